/*
 * Reports that application selection was cancelled by passing -1 to the selection callback instead
 * of a chosen index.
 */
package com.midario.ui;

import com.midario.framework.swiper.listener.ApplicationSelectListener;

class SwipeCardCancelRunnable implements Runnable {
	final SwipeCard card;
	final ApplicationSelectListener swipeCallback;
	
	SwipeCardCancelRunnable(SwipeCard a, ApplicationSelectListener cb) {
		this.card = a;
		this.swipeCallback = cb;
	}
	
	@Override
	public void run() {
		swipeCallback.onApplicationSelected(-1);
	}
}
