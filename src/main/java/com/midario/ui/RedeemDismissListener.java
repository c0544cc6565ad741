/*
 * Closes the clicked dialog and takes no other action on the redeem screen.
 */
package com.midario.ui;

import android.content.DialogInterface;

class RedeemDismissListener implements DialogInterface.OnClickListener {
	final RedeemFundActivity activity;

	RedeemDismissListener(RedeemFundActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
