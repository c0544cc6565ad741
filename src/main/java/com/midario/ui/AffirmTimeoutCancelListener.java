package com.midario.ui;

import android.content.DialogInterface;

/**
 * The amount was not confirmed in time: give up the transaction.
 */
class AffirmTimeoutCancelListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	AffirmTimeoutCancelListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.leaveTransaction();
	}
}
