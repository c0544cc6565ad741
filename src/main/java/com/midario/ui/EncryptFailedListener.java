package com.midario.ui;

import android.content.DialogInterface;

/**
 * The reader could not encrypt the card data: leave the transaction.
 */
class EncryptFailedListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	EncryptFailedListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.leaveTransaction();
	}
}
