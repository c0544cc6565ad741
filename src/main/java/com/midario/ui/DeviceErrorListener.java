/*
 * Listens to a dialog button and calls leaveTransaction on the activity, whichever button is
 * pressed.
 */
package com.midario.ui;

import android.content.DialogInterface;

/**
 * The reader failed: leave the transaction.
 */
class DeviceErrorListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	DeviceErrorListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.leaveTransaction();
	}
}
