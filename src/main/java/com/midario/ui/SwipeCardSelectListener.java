/*
 * Passes the which value of the clicked dialog entry straight to the application-selection
 * callback as the chosen index.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.framework.swiper.listener.ApplicationSelectListener;

class SwipeCardSelectListener implements DialogInterface.OnClickListener {
	final SwipeCard card;
	final ApplicationSelectListener swipeCallback;
	
	SwipeCardSelectListener(SwipeCard a, ApplicationSelectListener cb) {
		this.card = a;
		this.swipeCallback = cb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		swipeCallback.onApplicationSelected(which);
	}
}
