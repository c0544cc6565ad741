package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.midario.framework.util.HexUtil;

/**
 * 买入理财: shows the day's purchase figures of zztGFPaymentInfo.do (extra "data"), takes an amount
 * between the minimum and what is available and, once confirmed, buys through zztGFPayment.do. The
 * result page follows; coming back from it returns 104 so the index reloads.
 */
public class PurchaseFundActivity extends FundTradeActivity {

	String amount;
	private EditText inputAmount;
	private CheckBox riskCheck;

	public PurchaseFundActivity() {
		super("zztGFPayment.do", ApplyPurchaseResult.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.purchase_fund);
		super.onCreate(savedInstanceState);
		showData(StringRes.guangfa_purchase_title);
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

	@Override
	public void onClick(View v) {
		if (v == null || v.getId() != ViewIds.purchaseApply_bt) {
			super.onClick(v);
			return;
		}
		String text = inputAmount.getText().toString().trim();
		double money = money(text);
		if (!riskCheck.isChecked()) {
			tip(getString(StringRes.guangfa_risk_unchecked));
		} else if (money <= 0) {
			tip(getString(StringRes.guangfa_amount_invalid));
		} else if (money * 100 < (Double) data.get("minPurchaseAmount")) {
			tip(getString(StringRes.guangfa_purchase_min, HexUtil.formatAmount((Double) data.get("minPurchaseAmount") / 100)));
		} else if (money * 100 > (Double) data.get("currentAvailablePurchaseAmount")) {
			tip(getString(StringRes.guangfa_purchase_over));
		} else {
			amount = text;
			showTip(this, getString(StringRes.tip), getString(StringRes.guangfa_purchase_confirm, HexUtil.formatAmount(money)), true,
					new PurchaseFundConfirmListener(this), new PurchaseFundCancelListener(this));
		}
	}

	/** Buys money (元) through zztGFPayment.do, the action of the automatic buy after a transfer. */
	static void startPurchase(PurchaseFundActivity activity, double money) {
		activity.trade(money);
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
