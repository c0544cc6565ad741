package com.midario.ui;

import android.content.DialogInterface;

/**
 * The card did not answer: read it again.
 */
class CardNoResponseConfirmListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	CardNoResponseConfirmListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendStatus(1);
	}
}
