/*
 * Scrolls the transfer result screen to its bottom, then starts uploading the stored signature
 * with the stored phone number.
 */
package com.midario.ui;

import android.widget.ScrollView;

class TransferScrollRunnable implements Runnable {
	final TransferSuccessed activity;
	
	TransferScrollRunnable(TransferSuccessed a) {
		this.activity = a;
	}
	
	@Override
	public void run() {
        this.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        this.activity.uploadSignature(this.activity.signatureBitmap, this.activity.phone);
	}
}
