/*
 * Reports whether importing a diversify key into the reader worked. It sets the swiper's success
 * flag and signals tag 13, and importDiversifyKey waits on that tag before it reads the flag.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.landicorp.h.a.ax;

class DiversifyListener implements ax {
  DiversifyListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }

  @Override
  public void a() {
    this.swiper.success = true;
    AppLog.debug("landiSwiperM35", "导入分散因子成功");
    this.swiper.waiter.signal(13);
  }

  @Override
  public void a(int code, String msg) {
    this.swiper.success = false;
    AppLog.debug("landiSwiperM35", "导入分散因子失败" + msg);
    this.swiper.waiter.signal(13);
  }

  final LandiSwiper swiper;
}
