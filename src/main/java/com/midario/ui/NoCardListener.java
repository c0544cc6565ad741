package com.midario.ui;

import android.content.DialogInterface;

/**
 * No usable card application was found: try the read again as the reader asks.
 */
class NoCardListener implements DialogInterface.OnClickListener {

	final VPOS activity;
	final Runnable tryAgainTask;

	NoCardListener(VPOS a, Runnable r) {
		this.activity = a;
		this.tryAgainTask = r;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tryAgainTask.run();
	}
}
