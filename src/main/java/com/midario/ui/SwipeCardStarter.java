/*
 * Run by the card-reading flow of ModifyCashCardSwipeClickListener; opens SwipeCard from that
 * listener's activity with request code 1, the code its result comes back under.
 */
package com.midario.ui;

import android.content.Intent;

class SwipeCardStarter implements Runnable{
	final ModifyCashCardSwipeClickListener listener;
	
	SwipeCardStarter(ModifyCashCardSwipeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// 执行超级交易,自动读取银行卡信息
		Intent swipeIntent = new Intent(listener.activity, SwipeCard.class);
		listener.activity.startActivityForResult(swipeIntent, 1);
	}
	
}
