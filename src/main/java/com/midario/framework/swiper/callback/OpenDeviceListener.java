/*
 * Records the result of the open request from LandiSwiper's constructor in deviceReady, which
 * isSwiperReady returns. No tag is signalled, so callers must poll that flag.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.landicorp.h.a.bb;

class OpenDeviceListener implements bb {
  OpenDeviceListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }

  @Override
  public void a() {
    AppLog.debug("landiSwiperM35", "打开设备成功: " + this.swiper.deviceInfo.a());

    this.swiper.deviceReady = true;
  }

  @Override
  public void a(int aFail, String aMsg) {
    this.swiper.deviceReady = false;
    AppLog.warn("landiSwiperM35", "打开设备失败: " + aFail + " : " + aMsg);
  }

  final LandiSwiper swiper;
}
