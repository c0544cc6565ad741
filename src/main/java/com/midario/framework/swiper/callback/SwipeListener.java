/*
 * Completes startSwipeListening's wait on tag 3. A detected card produces an OK result and sets
 * cardType.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.SwipeResult;
import com.midario.framework.swiper.SwipeStatus;
import com.landicorp.h.a.bu;

class SwipeListener implements bu {
  SwipeListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }

  @Override
  public void a(int aCode, String aFail) {
    // Only codes 36368 (SWIPE_TIMEOUT) and 36369 (SWIPE_CANCEL) replace swipeResult. Any other
    // code keeps the preset SWIPE_ERROR, and cardType stays null.
    switch (aCode) {
    case 36368:
      this.swiper.swipeResult = new SwipeResult(SwipeStatus.SWIPE_TIMEOUT);
      break;
    case 36369:
      this.swiper.swipeResult = new SwipeResult(SwipeStatus.SWIPE_CANCEL);
      break;
    }
    AppLog.warn("landiSwiperM35", "错误：" + aFail);

    this.swiper.waiter.signal(3);
  }

  @Override
  public void a(com.landicorp.h.a.k cardType) {
    this.swiper.swipeResult = new SwipeResult(SwipeStatus.SWIPE_OK);
    this.swiper.cardType = cardType;
    AppLog.debug("landiSwiperM35", "卡片类型：" + this.swiper.cardType.name());
    this.swiper.waiter.signal(3);
  }

  final LandiSwiper swiper;
}
