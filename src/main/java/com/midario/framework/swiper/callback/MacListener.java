/*
 * Completes calculateMac's wait on tag 6. Failure clears success, and a result is hex-encoded with
 * only its first 8 hex characters kept as mac.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.midario.framework.util.HexUtil;
import com.landicorp.h.a.i;

class MacListener implements i {
  MacListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }
  
	@Override
	public void a(int code, String msg) {
		AppLog.debug("landiSwiperM35", "计算mac失败" + msg);
		this.swiper.success = false;
		this.swiper.waiter.signal(6);
	}
  
	@Override
	public void a(byte[] bytes) {
		AppLog.debug("landiSwiperM35", "计算mac结果" + HexUtil.bytesToHex(bytes));
		// Keeps the first 4 result bytes; for example, an 8-byte MAC gives 16 hex characters, of
		// which 8 are kept.
		this.swiper.mac = HexUtil.bytesToHex(bytes).substring(0, 8);
		this.swiper.success = true;
		this.swiper.waiter.signal(6);
	}

  final LandiSwiper swiper;
}
