/*
 * Builds the card-swipe view when a message with status 1 arrives. It picks a card view or a
 * layout from the swiper configuration and puts it alone into the card screen's swipe container.
 * The screen is held weakly, so messages that arrive after it has been collected are dropped.
 */
package com.midario.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.midario.framework.AppLog;
import com.midario.framework.BaseActivity;
import com.midario.framework.swiper.SwiperManager;
import com.midario.zztong.hp.klf.SwiperCardLayout;
import com.midario.zztong.hp.ui.SwiperCardView;

import java.lang.ref.WeakReference;

class SwipeCardHandler extends Handler {

	/**
	 * Held weakly so that a pending message does not keep the screen alive.
	 */
	private final WeakReference<SwipeCard> cardRef;
	
	public SwipeCardHandler(SwipeCard a) {
		this.cardRef = new WeakReference<SwipeCard>(a);
	}
	
	public BaseActivity getCard() {
		return this.cardRef.get();
	}
	
	@Override
	public void handleMessage(Message msg) {
		SwipeCard activity = (SwipeCard) getCard();
		if (activity == null) return;
		
		// The status comes from the message's data bundle, and any value other than 1 is ignored.
		switch (msg.getData().getInt("status")) {
			case 1:
				AppLog.debug("VPOS", "等待刷卡-------------");
				View swiperCardLayout;
				
				long start = SystemClock.elapsedRealtime();
				if (!SwiperManager.getInstance().getSwiperConfig().useCardView) {
					swiperCardLayout = new SwiperCardLayout(activity, null);
					swiperCardLayout.setVisibility(1);
					((SwiperCardLayout)swiperCardLayout).setIsSwiperOn(true);
					((SwiperCardLayout)swiperCardLayout).setBackListener(new SwipeCardBackListener(this,activity));
				} else {
					// Only this branch stores the view on the screen. The layout branch keeps its
					// view local and wires its own back listener.
					activity.swiperCardView = new SwiperCardView(activity, null);
					AppLog.debug("VPOS", "new SwiperCardView: " + (SystemClock.elapsedRealtime()-start));
					swiperCardLayout = activity.swiperCardView;
				}
				AppLog.debug("VPOS", "new SwiperCardView: " + (SystemClock.elapsedRealtime()-start));
				// Clearing the container first means it holds a single child after addView.
				if (activity.swipeContainer.getChildCount() != 0) {
					activity.swipeContainer.removeAllViews();
				}
				AppLog.debug("VPOS", "remove : " + (SystemClock.elapsedRealtime()-start));
				activity.swipeContainer.addView(swiperCardLayout);
				AppLog.debug("VPOS", "addView : " + (SystemClock.elapsedRealtime()-start));
				break;
		}
	}
}
