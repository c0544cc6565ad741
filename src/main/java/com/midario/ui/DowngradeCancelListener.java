package com.midario.ui;

import android.content.DialogInterface;

/**
 * A chip card was swiped as magstripe: give up the transaction.
 */
class DowngradeCancelListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	DowngradeCancelListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.leaveTransaction();
	}
}
