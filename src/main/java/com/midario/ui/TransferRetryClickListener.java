/*
 * Retries the signature upload with the screen's current signature bitmap and phone when a dialog
 * button is clicked.
 */
package com.midario.ui;

import android.content.DialogInterface;

class TransferRetryClickListener implements DialogInterface.OnClickListener {
	final TransferSuccessed activity;
	TransferRetryClickListener(TransferSuccessed t) {
		this.activity = t;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.uploadSignature(this.activity.signatureBitmap, this.activity.phone);
	}
}
