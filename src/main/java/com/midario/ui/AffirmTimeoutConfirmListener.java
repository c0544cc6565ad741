package com.midario.ui;

import android.content.DialogInterface;

/**
 * The amount was not confirmed in time: send it to the reader again.
 */
class AffirmTimeoutConfirmListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	AffirmTimeoutConfirmListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.refreshAmount();
	}
}
