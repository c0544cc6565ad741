package com.midario.ui;

import android.content.DialogInterface;

/**
 * Prints the voucher once more after a failed print.
 */
class PrintRetryListener implements DialogInterface.OnClickListener {

	final PrintVoucherTask task;

	PrintRetryListener(PrintVoucherTask t) {
		this.task = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new PrintVoucherTask(task.activity, task.callback).execute();
	}
}
