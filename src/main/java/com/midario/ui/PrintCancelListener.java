package com.midario.ui;

import android.content.DialogInterface;

/**
 * Gives up printing after a failed print; the page goes on as after a print.
 */
class PrintCancelListener implements DialogInterface.OnClickListener {

	final PrintVoucherTask task;

	PrintCancelListener(PrintVoucherTask t) {
		this.task = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (task.callback != null) {
			task.callback.run();
		}
	}
}
