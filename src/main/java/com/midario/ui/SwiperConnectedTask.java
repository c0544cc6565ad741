package com.midario.ui;

/**
 * A reader got connected while the transaction page is open: wait for the card again.
 */
class SwiperConnectedTask implements Runnable {

	final VPOS activity;

	SwiperConnectedTask(VPOS a) {
		this.activity = a;
	}

	@Override
	public void run() {
		activity.sendStatus(1);
	}
}
