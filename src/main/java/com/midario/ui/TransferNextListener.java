/*
 * Moves on from the transfer result screen by calling its requestFundIndex for any dialog button.
 */
package com.midario.ui;

import android.content.DialogInterface;

class TransferNextListener implements DialogInterface.OnClickListener {
	final TransferSuccessed activity;
	TransferNextListener(TransferSuccessed a) {
		this.activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.requestFundIndex();
	}
}
