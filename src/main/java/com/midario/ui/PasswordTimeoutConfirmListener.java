package com.midario.ui;

import android.content.DialogInterface;

/**
 * The PIN was not entered in time: ask for it again.
 */
class PasswordTimeoutConfirmListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	PasswordTimeoutConfirmListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.resumePinEntry();
	}
}
