package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.landicorp.h.a.al;

/**
 * Receives the card number (PAN) read from the Landi reader and wakes the waiting swipe flow.
 */
class PanReadCallback implements al {

    final LandiSwiper owner;

    PanReadCallback(LandiSwiper s) {
        owner = s;
    }

    
    /**
     * Failure leaves cardNumber unchanged but still signals 14, so the waiter wakes either way and
     * must check cardNumber.
     */
    @Override
    public void a(int errorCode, String errorMessage) {
        AppLog.debug("landiSwiperM35", "读取pan失败" + errorMessage);
        owner.waiter.signal(14);
    }

    
    @Override
    public void a(String pan) {
        AppLog.debug("landiSwiperM35", "读取pan成功");
        owner.cardNumber = pan;
        owner.waiter.signal(14);
    }

}
