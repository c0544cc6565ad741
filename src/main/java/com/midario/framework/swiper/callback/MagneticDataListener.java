/*
 * Completes readTrackData's wait on tag 7, the same tag encryptBlock uses. Success stores all
 * three track strings, encrypted track 2 included, and sets success; failure clears success.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.landicorp.h.a.an;

class MagneticDataListener implements an {
  MagneticDataListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }
  
  @Override
  public void a(int aCode, String aFail) {
    AppLog.debug("landiSwiperM35", "获取磁道失败" + aFail);
    this.swiper.success = false;
    this.swiper.waiter.signal(7);
  }

  @Override
  public void a(String track1, String encTrack2, String track3) {
    AppLog.debug("landiSwiperM35", "获取磁道密文成功");
    this.swiper.track1 = track1;
    this.swiper.encTrack2 = encTrack2;
    this.swiper.track3 = track3;
    this.swiper.success = true;
    this.swiper.waiter.signal(7);
  }

  final LandiSwiper swiper;
}
