package com.midario.ui;

import android.content.DialogInterface;

/**
 * Cancels printing on a reader that cannot print; the page goes on as after a print.
 */
class SwiperCancelListener implements DialogInterface.OnClickListener {

	final TransferSuccessed activity;
	final Runnable runnable;

	SwiperCancelListener(TransferSuccessed a, Runnable r) {
		this.activity = a;
		this.runnable = r;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (runnable != null) {
			runnable.run();
		}
	}
}
