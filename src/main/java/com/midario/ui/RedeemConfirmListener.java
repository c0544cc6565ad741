/*
 * On a dialog click, parses the activity's stored redeem amount text as a double and asks the
 * activity to redeem that sum.
 */
package com.midario.ui;

import android.content.DialogInterface;

class RedeemConfirmListener implements DialogInterface.OnClickListener {
	final RedeemFundActivity activity;

	RedeemConfirmListener(RedeemFundActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		double money = Double.parseDouble(activity.redeemAmount);
		activity.redeemFund(money);
	}
}
