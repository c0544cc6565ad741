/*
 * Dismisses the clicked dialog on the transfer result screen and does nothing more.
 */
package com.midario.ui;

import android.content.DialogInterface;

class TransferCloseListener implements DialogInterface.OnClickListener {
	final TransferSuccessed activity;
	TransferCloseListener(TransferSuccessed t) {
		this.activity = t;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
