/*
 * On click, asks the activity to run a SwipeCardStarter with the SUPER_TRANS transaction type
 * through runWithSwiper, to read the card automatically.
 */
package com.midario.ui;

import android.view.View;

import com.midario.framework.swiper.TransType;

//自动读卡
class ModifyCashCardSwipeClickListener implements View.OnClickListener {

	final ModifyCashCard activity;
	
	ModifyCashCardSwipeClickListener(ModifyCashCard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 执行刷卡操作
		activity.runWithSwiper(TransType.SUPER_TRANS, new SwipeCardStarter(this));
	}
}
