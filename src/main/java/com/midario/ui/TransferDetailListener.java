/*
 * Asks the transfer result screen to request the fund index when a dialog button is clicked.
 */
package com.midario.ui;

import android.content.DialogInterface;

class TransferDetailListener implements DialogInterface.OnClickListener {
	final TransferSuccessed activity;
	TransferDetailListener(TransferSuccessed a) {
		this.activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.requestFundIndex();
	}
}
