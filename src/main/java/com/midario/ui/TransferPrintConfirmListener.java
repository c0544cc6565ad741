/*
 * Dismisses the question dialog, then asks the screen to check the swiper and print, passing a
 * runnable that calls exitPage.
 */
package com.midario.ui;

import android.content.DialogInterface;

class TransferPrintConfirmListener implements DialogInterface.OnClickListener {

	final TransferPrintClickListener parent;
	
	TransferPrintConfirmListener(TransferPrintClickListener a) {
		this.parent = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.successActivity.checkSwiperAndPrint(
				new TransferPrintRunnable(this));
	}
}
