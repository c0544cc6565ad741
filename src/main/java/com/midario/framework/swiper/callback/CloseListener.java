/*
 * Handles the result of the close request from closeDevice. On success it drops the swiper's
 * context and reader and sets success, which closeDevice reads after its timed wait.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;

class CloseListener implements com.landicorp.h.a.r {
  CloseListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }

  @Override
  public void a() {
    AppLog.debug("landiSwiperM35", "closeDevice success");
    this.swiper.context = null;
    this.swiper.reader = null;
    this.swiper.success = true;
  }

  final LandiSwiper swiper;
}
