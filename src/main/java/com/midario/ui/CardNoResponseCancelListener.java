package com.midario.ui;

import android.content.DialogInterface;

/**
 * The card did not answer: give up the transaction.
 */
class CardNoResponseCancelListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	CardNoResponseCancelListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.leaveTransaction();
	}
}
