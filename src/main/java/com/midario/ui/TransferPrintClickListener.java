/*
 * Handles the print button on the transfer result screen. On devices that can print, it asks
 * whether to print: confirm goes on to printing and cancel exits the page. Otherwise it exits the
 * page at once.
 */
package com.midario.ui;

import android.view.View;

import com.midario.zztong.hp.device.DeviceInfo2;

class TransferPrintClickListener implements View.OnClickListener {
	final TransferSuccessed successActivity;

	TransferPrintClickListener(TransferSuccessed a) {
		this.successActivity = a;
	}
	
	@Override
	public void onClick(View v) {
		if (DeviceInfo2.supportsPrint(successActivity)) {
			successActivity.showAlertDialog(successActivity,
					successActivity.getString(StringRes.tip),
					successActivity.getString(StringRes.isprint_tip), true,
					successActivity.getString(StringRes.dialog_print),
					new TransferPrintConfirmListener(this),
					successActivity.getString(StringRes.cancel),
					new TransferPrintCancelListener(this),
					null, null);
		} else {
			successActivity.exitPage();
		}
	}
}
