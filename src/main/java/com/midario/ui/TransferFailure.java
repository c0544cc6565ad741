package com.midario.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.model.TransResult;

/**
 * A transfer that failed: card, amount, time, serial number and the reason the server gave.
 */
public class TransferFailure extends ZZTong {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.transfer_failure);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(StringRes.trans_details);
		TransResult bill = (TransResult) getIntent().getSerializableExtra("bill");
		((TextView) findViewById(ViewIds.transfer_card_no)).setText(bill.getCardNo());
		((TextView) findViewById(ViewIds.amount_no)).setText(HexUtil.formatMoney(bill.getAmount() / (double) 100));
		if (!TextUtils.isEmpty(bill.getTransTime())) {
			((TextView) findViewById(ViewIds.date_time)).setText(DateUtil.format(
					DateUtil.parse(bill.getTransTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
		}
		((TextView) findViewById(ViewIds.transSn)).setText(bill.getTransSn());
		((TextView) findViewById(ViewIds.trans_fail_reason)).setText(bill.getFailReason());
		findViewById(ViewIds.goBackButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v != null && v.getId() == ViewIds.goBackButton) {
			// After a payment (VPOS hands on its "action") the screens before are gone: back goes to
			// the transfer tab, as the receipt does. A bill from the bill list just closes.
			if (getIntent().hasExtra("action")) {
				onTransferTab(null);
			} else {
				goBack();
			}
		}
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
