/*
 * Completes readPinKey's wait on tag 4. Success stores the PIN block as hex and sets pinKeyResult
 * to OK.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.ActionResult;
import com.midario.framework.util.HexUtil;
import com.landicorp.h.a.aq;

class PinKeyListener implements aq {
  PinKeyListener(LandiSwiper swiper) {
    this.swiper = swiper;
  }

	@Override
	public void a(int code, String msg) {
		AppLog.debug("landiSwiperM35", "读取PIN密钥失败" + msg);
		// Code 36368 becomes TIMEOUT and 36369 becomes CANCEL. Any other code leaves the ERROR
		// that readPinKey preset, and every failure still signals.
		switch (code) {
		case 36368:
			this.swiper.pinKeyResult = ActionResult.TIMEOUT;
			break;
		case 36369:
			this.swiper.pinKeyResult = ActionResult.CANCEL;
			break;
		}
		this.swiper.waiter.signal(4);
	}

	@Override
	public void a(byte[] bytes) {
		AppLog.debug("landiSwiperM35", "读取PIN密钥成功");
		// Stored as hex; encryptAndSubmit treats an all-F value as no PIN.
		this.swiper.pinKey = HexUtil.bytesToHex(bytes);
		this.swiper.pinKeyResult = ActionResult.OK;
		this.swiper.waiter.signal(4);
	}

  final LandiSwiper swiper;
}
