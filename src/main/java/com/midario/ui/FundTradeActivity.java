/*
 * Holds what the purchase and redemption screens share; each subclass passes in its action name
 * and result page. showData reads the "data" extra into data, which setDate and setMoney then
 * format. money turns typed text into 元, and trade sends it in fen, encrypted. The reply to the
 * action arrives in handleResponseError. A missing purchaseStatus shows a tip; otherwise the
 * result page opens with request code 105.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.model.PurchaseStatus;

import java.util.Hashtable;

/**
 * What the purchase and redemption screens share: the figures of extra "data", the order of an amount
 * through their action and the result page of its reply (opened for 105).
 */
abstract class FundTradeActivity extends ZZTong {

	/**
	 * Null until showData runs, so setDate and setMoney must be called after it.
	 */
	RecordMap data;
	private final String action;
	private final Class<?> resultPage;

	FundTradeActivity(String action, Class<?> resultPage) {
		this.action = action;
		this.resultPage = resultPage;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	void showData(int title) {
		((TextView) findViewById(ViewIds.title)).setText(getString(title));
		data = ResponseParser.parse(getIntent().getByteArrayExtra("data"), encryptedResponse);
	}

	/**
	 * The field must be a yyyyMMdd string; it is shown as yyyy-MM-dd.
	 */
	void setDate(int id, String key) {
		((TextView) findViewById(id)).setText(DateUtil.format(DateUtil.parse((String) data.get(key), "yyyyMMdd"), "yyyy-MM-dd"));
	}

	/**
	 * The field must be a Double in fen. For example, 12345.0 is shown as 123.45.
	 */
	void setMoney(int id, String key) {
		((TextView) findViewById(id)).setText(HexUtil.formatAmount((Double) data.get(key) / 100));
	}

	/** The typed sum (元, at most two decimals), 0 when the text is none. */
	static double money(String text) {
		// "12" and "12.5" are accepted. "12.", ".5", "12.345" and "" give 0, so callers treat 0 as
		// "no valid amount".
		return text.matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(text) : 0;
	}

	void tip(String message) {
		showTip(this, getString(StringRes.tip), message, true, null);
	}

	/** Orders money (元) through the screen's action. */
	void trade(double money) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("channel", SessionParams.channel);
		params.put("clientChannel", ZZTConfig.clientChannel);
		params.put("productCode", "HLC");
		// Rounding avoids float error: 0.29 * 100 is 28.999999999999996, which rounds to 29 where
		// a cast would give 28.
		params.put("amount", SecureManager.getInstance().crypt(Math.round(money * 100) + "", 1, null));
		requestWithDialog(this, action, params);
	}

	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> data, boolean showError,
			DialogInterface.OnClickListener listener) {
		if (super.handleResponseError(action, data, showError, listener)) {
			return true;
		}
		// Only replies to this screen's own action are handled; others fall through to false.
		if (this.action.equals(action)) {
			RecordMap result = ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse);
			PurchaseStatus status = PurchaseStatus.from((RecordMap) result.get("purchaseStatus"));
			if (status == null) {
				String message = (String) result.get("errMessage");
				tip(message != null ? message : getString(StringRes.guangfa_system_error));
			} else {
				// The status goes with the intent as an extra, and request code 105 marks the
				// result page's answer.
				Intent intent = new Intent(this, resultPage);
				intent.putExtra("purchaseStatus", status);
				startActivityForResult(intent, 105);
			}
		}
		return false;
	}
}
