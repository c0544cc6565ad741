/*
 * On error, it stores the mapped error status and signals the owner's waiter with 15. On success,
 * it stores the PIN block as hex under "pin" and the hex of b() as dcData and "dcdata", and sets
 * SWIPE_OK. It then passes dcData to owner.reader.a with an OnlineCallback, which signals the
 * waiter, so the success path signals only through that callback.
 */
package com.midario.framework.swiper.callback;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.SwipeStatus;
import com.midario.framework.util.HexUtil;
import com.landicorp.a.a.a.l;
import com.landicorp.a.a.a.a.d;
import com.landicorp.a.a.a.a.f;

import java.util.Locale;

/**
 * Stores PIN block and IC data after the PBOC start and begins online processing.
 */
class PbocStartCallback implements l {

    final LandiSwiper owner;

    PbocStartCallback(LandiSwiper s) {
        owner = s;
    }
    
    @Override
    public void a(int errorCode, String errorMessage) {
        AppLog.debug("landiSwiperM35", "onPBOCStartOnError 交易失败:" + errorMessage);
        owner.swipeResult.status = owner.mapErrorCode(errorCode);
        owner.waiter.signal(15);
    }

    @Override
    public void a(f startResult) {
        byte[] pinBlock = startResult.a();
        // an all-F PIN block is stored as empty
        if (pinBlock != null && "FFFFFFFFFFFFFFFF".equalsIgnoreCase(HexUtil.bytesToHex(pinBlock))) {
            // Clearing the block here routes it into the branch that stores an empty string, the
            // same as a missing block.
            pinBlock = null;
        }

        if (pinBlock != null) {
            owner.fields.put("pin", HexUtil.bytesToHex(pinBlock).toUpperCase(Locale.US));
        } else {
            owner.fields.put("pin", "");
        }

        owner.dcData = HexUtil.bytesToHex(startResult.b()).toUpperCase(Locale.US);
        AppLog.debug("landiSwiperM35", "onPBOCStartSuccess");
        owner.fields.put("dcdata", owner.dcData);
        // The status is set before the online step starts, and OnlineCallback's error branch does
        // not change it.
        owner.swipeResult.status = SwipeStatus.SWIPE_OK;

        // 联机处理
        d onlinePara = new d();
        onlinePara.a("00".getBytes());
        // dcData, stored as an upper-case hex string, is turned back into bytes for the online
        // parameters.
        onlinePara.b(HexUtil.hexToBytes(owner.dcData));
        owner.reader.a(onlinePara, new OnlineCallback(this));
    }

}
