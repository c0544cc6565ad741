/*
 * Tells the card screen to skip swiping when a dialog button is clicked.
 */
package com.midario.ui;

import android.content.DialogInterface;

class SwipeCardSkipListener implements DialogInterface.OnClickListener {
	final SwipeCard card;
	
	SwipeCardSkipListener(SwipeCard a) {
		this.card = a;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		card.skipSwipe();
	}
}
