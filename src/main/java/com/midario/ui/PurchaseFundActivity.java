package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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
 * 买入理财: shows the day's purchase figures of zztGFPaymentInfo.do (extra "data"), takes an amount
 * between the minimum and what is available and, once confirmed, buys through zztGFPayment.do. The
 * result page follows; coming back from it returns 104 so the index reloads.
 */
public class PurchaseFundActivity extends ZZTong {

	String amount;
	private RecordMap data;
	private EditText inputAmount;
	private CheckBox riskCheck;

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.purchase_fund);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(getString(StringRes.guangfa_purchase_title));
		data = ResponseParser.parse(getIntent().getByteArrayExtra("data"), encryptedResponse);
		setDate(ViewIds.applyDate, "applyDate");
		setDate(ViewIds.purchaseDate, "purchaseDate");
		setDate(ViewIds.generateRevenueDate, "generateRevenueDate");
		setMoney(ViewIds.todayPurchaseAmount, "todayPurchaseAmount");
		setMoney(ViewIds.todaySuccessPurchaseAmount, "todaySuccessPurchaseAmount");
		setMoney(ViewIds.currentAvailablePurchaseAmount, "currentAvailablePurchaseAmount");
		inputAmount = (EditText) findViewById(ViewIds.inputAmount);
		riskCheck = (CheckBox) findViewById(ViewIds.risk_cb);
		findViewById(ViewIds.purchaseApply_bt).setOnClickListener(this);
	}

	private void setDate(int id, String key) {
		((TextView) findViewById(id)).setText(DateUtil.format(DateUtil.parse((String) data.get(key), "yyyyMMdd"), "yyyy-MM-dd"));
	}

	private void setMoney(int id, String key) {
		((TextView) findViewById(id)).setText(HexUtil.formatAmount((Double) data.get(key) / 100));
	}

	@Override
	public void onClick(View v) {
		if (v == null || v.getId() != ViewIds.purchaseApply_bt) {
			super.onClick(v);
			return;
		}
		String text = inputAmount.getText().toString().trim();
		double money = text.matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(text) : 0;
		if (!riskCheck.isChecked()) {
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_risk_unchecked), true, null);
		} else if (money <= 0) {
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_amount_invalid), true, null);
		} else if (money * 100 < (Double) data.get("minPurchaseAmount")) {
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_purchase_min, HexUtil.formatAmount((Double) data.get("minPurchaseAmount") / 100)), true, null);
		} else if (money * 100 > (Double) data.get("currentAvailablePurchaseAmount")) {
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_purchase_over), true, null);
		} else {
			amount = text;
			showTip_(this, getString(StringRes.tip), getString(StringRes.guangfa_purchase_confirm, HexUtil.formatAmount(money)), true,
					new PurchaseFundConfirmListener(this), new PurchaseFundCancelListener(this));
		}
	}

	/** Buys money (元) through zztGFPayment.do, the action of the automatic buy after a transfer. */
	static void startPurchase(PurchaseFundActivity activity, double money) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("channel", SessionParams.channel);
		params.put("clientChannel", ZZTConfig.clientChannel);
		params.put("productCode", "HLC");
		params.put("amount", SecureManager.getInstance().crypt(Math.round(money * 100) + "", 1, null));
		activity.requestWithDialog(activity, "zztGFPayment.do", params);
	}

	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> data, boolean showError,
			DialogInterface.OnClickListener listener) {
		if (super.handleResponseError(action, data, showError, listener)) {
			return true;
		}
		if ("zztGFPayment.do".equals(action)) {
			RecordMap result = ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse);
			PurchaseStatus status = PurchaseStatus.from((RecordMap) result.get("purchaseStatus"));
			if (status == null) {
				String message = (String) result.get("errMessage");
				showTip_(this, getString(StringRes.tip), message != null ? message : getString(StringRes.guangfa_system_error), true, null);
			} else {
				Intent intent = new Intent(this, ApplyPurchaseResult.class);
				intent.putExtra("purchaseStatus", status);
				startActivityForResult(intent, 105);
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ApplyPurchaseResult answers 102 on back and on its left bar.
		if (requestCode == 105 && resultCode == 102) {
			setResult(104);
			finish();
		}
	}
}
