package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 卖出理财: shows what is held and what may be redeemed (zztRedemptionInfo.do, extra "data"), takes an
 * amount up to the redeemable sum and, once confirmed, redeems through zztGFRedemption.do. The result
 * page follows; coming back from it returns 104 so the index reloads.
 */
public class RedeemFundActivity extends ZZTong {

	String redeemAmount;
	private RecordMap data;
	private EditText inputRedeemAmount;

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.redeem_fund);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(getString(StringRes.guangfa_redeem_title));
		data = ResponseParser.parse(getIntent().getByteArrayExtra("data"), encryptedResponse);
		setDate(ViewIds.redeemDate, "redeemDate");
		setDate(ViewIds.estimateRedeemDate, "estimateRedeemDate");
		setMoney(ViewIds.currentRedeemAmount, "currentRedeemAmount");
		setMoney(ViewIds.availableRedeemAmount, "availableRedeemAmount");
		inputRedeemAmount = (EditText) findViewById(ViewIds.inputRedeemAmount);
		findViewById(ViewIds.redeem_bt).setOnClickListener(this);
	}

	private void setDate(int id, String key) {
		((TextView) findViewById(id)).setText(DateUtil.format(DateUtil.parse((String) data.get(key), "yyyyMMdd"), "yyyy-MM-dd"));
	}

	private void setMoney(int id, String key) {
		((TextView) findViewById(id)).setText(HexUtil.formatAmount((Double) data.get(key) / 100));
	}

	@Override
	public void onClick(View v) {
		if (v == null || v.getId() != ViewIds.redeem_bt) {
			super.onClick(v);
			return;
		}
		String text = inputRedeemAmount.getText().toString().trim();
		double money = text.matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(text) : 0;
		if (money <= 0) {
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_amount_invalid), true, null);
		} else if (money * 100 > (Double) data.get("availableRedeemAmount")) {
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_redeem_over), true, null);
		} else {
			redeemAmount = text;
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_redeem_confirm, HexUtil.formatAmount(money)), true,
					new RedeemConfirmListener(this), new RedeemDismissListener(this));
		}
	}

	/** Redeems money (元) through zztGFRedemption.do. */
	void redeemFund(double money) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("channel", SessionParams.channel);
		params.put("clientChannel", ZZTConfig.clientChannel);
		params.put("productCode", "HLC");
		params.put("amount", SecureManager.getInstance().crypt(Math.round(money * 100) + "", 1, null));
		requestWithDialog(this, "zztGFRedemption.do", params);
	}

	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> data, boolean showError,
			DialogInterface.OnClickListener listener) {
		if (super.handleResponseError(action, data, showError, listener)) {
			return true;
		}
		if ("zztGFRedemption.do".equals(action)) {
			RecordMap result = ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse);
			PurchaseStatus status = PurchaseStatus.from((RecordMap) result.get("purchaseStatus"));
			if (status == null) {
				String message = (String) result.get("errMessage");
				showTip_(this, getString(StringRes.tip), message != null ? message : getString(StringRes.guangfa_system_error), true, null);
			} else {
				Intent intent = new Intent(this, RedemptionResult.class);
				intent.putExtra("purchaseStatus", status);
				startActivityForResult(intent, 105);
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 105) {
			setResult(104);
			finish();
		}
	}
}
