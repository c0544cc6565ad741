package com.midario.ui;

import android.content.DialogInterface;

/**
 * The PIN was not entered in time: give up the transaction.
 */
class PasswordTimeoutCancelListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	PasswordTimeoutCancelListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.leaveTransaction();
	}
}
