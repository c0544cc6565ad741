/*
 * Re-uploads the signature with the screen's stored bitmap and phone, reaching both through the
 * response listener.
 */
package com.midario.ui;

class TransferRetryRunnable implements Runnable {
	final TransferResponseListener parent;
	
	TransferRetryRunnable(TransferResponseListener t) {
		this.parent = t;
	}
	
	@Override
	public void run() {
		this.parent.activity.uploadSignature(this.parent.activity.signatureBitmap,
				this.parent.activity.phone);
	}
}
