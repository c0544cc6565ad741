package com.midario.ui;

import android.content.DialogInterface;

/**
 * The server refused the request: leave the transaction.
 */
class ResponseErrorCallback implements DialogInterface.OnClickListener {

	final VPOS activity;

	ResponseErrorCallback(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.leaveTransaction();
	}
}
