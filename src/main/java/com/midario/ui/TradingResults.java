/*
 * Reads the TransResult "bill" and the action byte from the intent. Status 1 counts as success and
 * action 16 as repayment, and together they choose the title, message and icon. The amount is
 * shown from 分, and the fail reason only on failure. The back button calls onFunctionTab before
 * leaving.
 */
package com.midario.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.model.TransResult;

/**
 * The result of a super transfer (action 15) or a credit card repayment (action 16), success or
 * failure alike.
 */
public class TradingResults extends ZZTong {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.trading_results);
		super.onCreate(savedInstanceState);
		TransResult bill = (TransResult) getIntent().getSerializableExtra("bill");
		// A missing action defaults to 15, so the page shows a super transfer.
		boolean repayment = getIntent().getByteExtra("action", (byte) 15) == 16;
		// Any status other than 1, including 0, is shown as a failure.
		boolean success = bill.getStatus() == 1;
		((TextView) findViewById(ViewIds.title)).setText(repayment ? StringRes.pay_repayment_title
				: StringRes.pay_super_transfer_title);
		((TextView) findViewById(ViewIds.tvDealResult)).setText(success
				? (repayment ? StringRes.pay_repayment_success : StringRes.pay_transfer_success)
				: (repayment ? StringRes.pay_repayment_fail : StringRes.pay_transfer_fail));
		((ImageView) findViewById(ViewIds.ivDealResult)).setImageResource(success ? DrawableRes.success
				: DrawableRes.warn);
		((TextView) findViewById(ViewIds.tv_cardNoIn)).setText(bill.getCardNo());
		((TextView) findViewById(ViewIds.tv_cardNoIn_name)).setText(getIntent().getStringExtra("card_in_name"));
		((TextView) findViewById(ViewIds.amount_no)).setText(HexUtil.formatMoney(bill.getAmount() / (double) 100));
		((TextView) findViewById(ViewIds.transSn)).setText(bill.getTransSn());
		((TextView) findViewById(ViewIds.trans_fail_reason)).setText(success ? "" : bill.getFailReason());
		findViewById(ViewIds.goBackButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v != null && v.getId() == ViewIds.goBackButton) {
			// onFunctionTab gets the button itself, and only then does goBack close this page.
			onFunctionTab(v);
			goBack();
		}
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
