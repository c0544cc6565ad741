/*
 * Completes getRandomNumber's wait on tag 5. Success stores the reader's random string in
 * randomNumber, and failure leaves the previous value in place.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.landicorp.h.a.ap;

class RandomListener  implements ap {
  RandomListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }
  @Override
  public void a(int code, String msg) {
    AppLog.debug("landiSwiperM35", "读取随机数失败" + msg);
    this.swiper.waiter.signal(5);
  }

  @Override
  public void a(String randomNumber) {
    AppLog.debug("landiSwiperM35", "读取随机数成功" + randomNumber);
    this.swiper.randomNumber = randomNumber;
    this.swiper.waiter.signal(5);
  }

  final LandiSwiper swiper;
}
