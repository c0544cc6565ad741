package com.midario.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * OK of the super transfer fee dialog: the total (amount and fee) goes to the reader, which then
 * asks for the PIN.
 */
class ConfirmOkListener implements View.OnClickListener {

	final VPOS activity;
	final AlertDialog dialog;

	ConfirmOkListener(VPOS a, AlertDialog d) {
		this.activity = a;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.refreshAmount();
	}
}
