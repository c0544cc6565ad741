/*
 * Declining to print leaves the transfer result screen through exitPage, which it reaches via the
 * print click listener.
 */
package com.midario.ui;

import android.content.DialogInterface;

class TransferPrintCancelListener implements DialogInterface.OnClickListener {

	final TransferPrintClickListener parent;
	
	TransferPrintCancelListener(TransferPrintClickListener a) {
		this.parent = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.successActivity.exitPage();
	}
}
