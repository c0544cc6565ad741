/*
 * Receives the result of getCSN's reader query. Success stores the string in csn, and failure
 * marks the device not ready. Both paths signal tag 1, which releases getCSN's wait.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.landicorp.h.a.ap;

class CsnListener implements ap {
  CsnListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }

  @Override
  public void a(int aCode, String aFail) {
    AppLog.debug("landiSwiperM35", "读取CSN号失败" + aFail);
    this.swiper.deviceReady = false;
    this.swiper.waiter.signal(1);
  }

  @Override
  public void a(String result) {
    AppLog.debug("landiSwiperM35", "onGetUserDataSucc" + result);
    this.swiper.csn = result;
    this.swiper.waiter.signal(1);
  }

  final LandiSwiper swiper;
}
