/*
 * Closes the clicked dialog and leaves the transfer result screen's state untouched.
 */
package com.midario.ui;

import android.content.DialogInterface;

class TransferDismissListener implements DialogInterface.OnClickListener {
	final TransferSuccessed activity;
	TransferDismissListener(TransferSuccessed a) {
		this.activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
