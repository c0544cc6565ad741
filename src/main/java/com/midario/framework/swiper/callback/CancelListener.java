/*
 * Reports the outcome of the reader's cancel request, which stopOperation starts. Success sets the
 * swiper's shared success flag and signals tag 11. Failure only clears the flag.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;

class CancelListener implements com.landicorp.h.a.j {
  CancelListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }
  @Override
  public void a() {
    AppLog.debug("landiSwiperM35", "cancleTrade success");
    this.swiper.success = true;
    // stopOperation does not wait on tag 11; it sleeps on lock instead.
    this.swiper.waiter.signal(11);
  }

  @Override
  public void a(int code, String aFail) {
    AppLog.debug("landiSwiperM35", "cancleTrade fail");
    this.swiper.success = false;
  }

  final LandiSwiper swiper;
}
