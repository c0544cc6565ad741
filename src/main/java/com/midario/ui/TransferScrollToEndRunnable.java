/*
 * Smoothly scrolls to the bottom using the first child's height, so the scroll view must hold at
 * least one child.
 */
package com.midario.ui;

class TransferScrollToEndRunnable implements Runnable {
	final TransferSuccessed activity;
	
	TransferScrollToEndRunnable(TransferSuccessed a) {
		this.activity = a;
	}
	
	@Override
	public void run() {
		this.activity.scrollView.smoothScrollTo(0, this.activity.scrollView.getChildAt(0).getHeight());
	}
}
