/*
 * Routes a dialog button click to the real-name authentication screen's onConfirmClicked, logging
 * the click first. The button index is ignored.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.framework.AppLog;

class RealNameConfirmListener implements DialogInterface.OnClickListener {
	final RealNameAuthentication authentication;

	RealNameConfirmListener(RealNameAuthentication a) {
		this.authentication = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.debug("-------","onClick!");
		this.authentication.onConfirmClicked();
	}
}
