/*
 * Completes encryptBlock's wait on tag 7. Failure clears success, and in a result map the entry
 * under key 0 becomes mac and sets success.
 */
package com.midario.framework.swiper.callback;

import android.util.Log;

import com.midario.framework.AppLog;
import com.landicorp.h.a.bx;

import java.util.Map;

class EncryptListener implements bx {
  EncryptListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }

  @Override
  public void a(int aCode, String aFail) {
    AppLog.debug("landiSwiperM35", "13加密失败: " + aFail);
    this.swiper.success = false;
    this.swiper.waiter.signal(7);
  }
  
  @Override
  public void a(Map<Byte, String> enc) {
    for (Byte index : enc.keySet()) {
      String data = enc.get(index);
      // Only key 0 is handled, which is the one key encryptBlock submits. A map without it sends
      // no signal, so encryptBlock's wait runs to its 30 s timeout.
      switch (index) {
      case 0x00:
        this.swiper.mac = data;
        Log.e("landiSwiperM35", "13加密成功");
        this.swiper.success = true;
        this.swiper.waiter.signal(7);
        break;
      }
    }
  }

  final LandiSwiper swiper;
}
