package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.midario.framework.util.HexUtil;

/**
 * 卖出理财: shows what is held and what may be redeemed (zztRedemptionInfo.do, extra "data"), takes an
 * amount up to the redeemable sum and, once confirmed, redeems through zztGFRedemption.do. The result
 * page follows; coming back from it returns 104 so the index reloads.
 */
public class RedeemFundActivity extends FundTradeActivity {

	String redeemAmount;
	private EditText inputRedeemAmount;

	public RedeemFundActivity() {
		super("zztGFRedemption.do", RedemptionResult.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.redeem_fund);
		super.onCreate(savedInstanceState);
		showData(StringRes.guangfa_redeem_title);
		setDate(ViewIds.redeemDate, "redeemDate");
		setDate(ViewIds.estimateRedeemDate, "estimateRedeemDate");
		setMoney(ViewIds.currentRedeemAmount, "currentRedeemAmount");
		setMoney(ViewIds.availableRedeemAmount, "availableRedeemAmount");
		inputRedeemAmount = (EditText) findViewById(ViewIds.inputRedeemAmount);
		findViewById(ViewIds.redeem_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == null || v.getId() != ViewIds.redeem_bt) {
			super.onClick(v);
			return;
		}
		String text = inputRedeemAmount.getText().toString().trim();
		double money = money(text);
		if (money <= 0) {
			tip(getString(StringRes.guangfa_amount_invalid));
		} else if (money * 100 > (Double) data.get("availableRedeemAmount")) {
			tip(getString(StringRes.guangfa_redeem_over));
		} else {
			redeemAmount = text;
			showTip(this, getString(StringRes.tip), getString(StringRes.guangfa_redeem_confirm, HexUtil.formatAmount(money)), true,
					new RedeemConfirmListener(this), new RedeemDismissListener(this));
		}
	}

	/** Redeems money (元) through zztGFRedemption.do. */
	void redeemFund(double money) {
		trade(money);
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
