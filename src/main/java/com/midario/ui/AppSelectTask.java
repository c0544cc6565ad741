/*
 * Shows a dialog listing the card's applications, which cannot be dismissed without a choice, and
 * reports the choice to the reader's listener. The dialog is stored in activity.alertDialog while
 * open and cleared on any click.
 */
package com.midario.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.midario.framework.swiper.listener.ApplicationSelectListener;

import java.util.ArrayList;

/**
 * A chip card holds several applications: the user picks one (or cancels, -1) and the reader is
 * told.
 */
class AppSelectTask implements Runnable, DialogInterface.OnClickListener {

	final VPOS activity;
	final ArrayList<String> appList;
	final ApplicationSelectListener listener;

	AppSelectTask(VPOS a, ArrayList<String> list, ApplicationSelectListener l) {
		this.activity = a;
		this.appList = list;
		this.listener = l;
	}

	@Override
	public void run() {
		activity.alertDialog = new AlertDialog.Builder(activity)
				.setTitle(StringRes.pay_select_app)
				.setItems(appList.toArray(new String[appList.size()]), this)
				.setNegativeButton(StringRes.cancel, this)
				.setCancelable(false)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.alertDialog = null;
		// An item keeps its index; the cancel button's BUTTON_NEGATIVE maps to -1.
		listener.onApplicationSelected(which == DialogInterface.BUTTON_NEGATIVE ? -1 : which);
	}
}
