package com.midario.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Once the fee dialog is laid out, widens it to nine tenths of the screen, once.
 */
class ConfirmDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final VPOS activity;
	final View view;
	final AlertDialog dialog;

	ConfirmDialogLayoutListener(VPOS a, View v, AlertDialog d) {
		this.activity = a;
		this.view = v;
		this.dialog = d;
	}

	@Override
	public void onGlobalLayout() {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
		dialog.getWindow().setAttributes(params);
	}
}
