/*
 * Forwards a back action from the swipe layout to the card screen's onSwipeBack method.
 */
package com.midario.ui;

class SwipeCardBackListener implements SwipeBackListener {

	final SwipeCardHandler handler;
	final SwipeCard card;
	
	SwipeCardBackListener(SwipeCardHandler h, SwipeCard a) {
		this.handler = h;
		this.card = a;
	}

	@Override
	public void onBack() {
		card.onSwipeBack();
	}
}
