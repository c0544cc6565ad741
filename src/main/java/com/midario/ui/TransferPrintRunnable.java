/*
 * Exits the transfer result screen, reaching it through the confirm and click listener chain.
 */
package com.midario.ui;

class TransferPrintRunnable implements Runnable {

	final TransferPrintConfirmListener parent;
	
	TransferPrintRunnable(TransferPrintConfirmListener a) {
		this.parent = a;
	}
	
	@Override
	public void run() {
		parent.parent.successActivity.exitPage();
	}
}
