/*
 * Signals the waiter of the LandiSwiper that the PbocStartCallback owner refers to, with 15, on
 * both error and success. The waiting flow resumes either way. No status is written here, so the
 * status PbocStartCallback set stays in place.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.midario.framework.util.HexUtil;
import com.landicorp.a.a.a.k;
import com.landicorp.a.a.a.a.b_2;

/**
 * Wakes the waiting swipe flow once EMV online processing has finished.
 */
class OnlineCallback implements k {
    
    final PbocStartCallback owner;
    
    OnlineCallback(PbocStartCallback s){
        owner = s;
    }
    @Override
    public void a(int errorCode, String errorMessage) {
        AppLog.debug("landiSwiperM35", "交易失败" + errorMessage);
        owner.owner.waiter.signal(15);
    }

    @Override
    public void a(b_2 onlineResult) {
        AppLog.debug("landiSwiperM35", "emv联机处理成功" + HexUtil.bytesToHex(onlineResult.a()));
        owner.owner.waiter.signal(15);
    }

}
