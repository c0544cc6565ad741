package com.midario.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel of the super transfer fee dialog: the transaction ends.
 */
class ConfirmCancelListener implements View.OnClickListener {

	final VPOS activity;
	final AlertDialog dialog;

	ConfirmCancelListener(VPOS a, AlertDialog d) {
		this.activity = a;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.leaveTransaction();
	}
}
