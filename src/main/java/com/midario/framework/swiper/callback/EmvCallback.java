/*
 * Receives the outcome of an EMV step through the aa interface. On error, it stores the mapped
 * error code in the owner's swipeResult.status and signals the owner's waiter with 15. On success,
 * it copies the result's values into swipeResult.pan and the owner's fields map and does not
 * signal the waiter.
 */
package com.midario.framework.swiper.callback;

import android.text.TextUtils;

import com.midario.framework.AppLog;
import com.landicorp.h.a.aa;
import com.landicorp.h.a.a.n;

import java.util.Locale;

/**
 * Collects PAN, IC sequence number and track 2 from the EMV process.
 */
class EmvCallback implements aa {

    final LandiSwiper owner;

    EmvCallback(LandiSwiper s) {
        owner = s;
    }
    
    @Override
    public void a(int errorCode, String errorMessage) {
        AppLog.debug("landiSwiperM35", "startPBOCOnError 读取二磁道失败:" + errorMessage);
        owner.swipeResult.status = owner.mapErrorCode(errorCode);
        owner.waiter.signal(15);
    }

    @Override
    public void a(n emvResult) {
        AppLog.debug("landiSwiperM35", "onEMVProcessSucc 成功");
        String pan = emvResult.a();
        owner.swipeResult.pan = pan;
        owner.fields.put("PlainAccountKey", pan.toUpperCase(Locale.US));

        String icNumber = emvResult.c();
        // A null or empty value leaves the icnumber key unset.
        if (!TextUtils.isEmpty(icNumber)) {
            // pad to three digits with leading zeros
            while (icNumber.length() < 3) {
                // For example, "1" goes through the loop twice and becomes "001". A value of three
                // or more characters is stored as it is.
                icNumber = "0" + icNumber;
            }
            owner.fields.put("icnumber", icNumber);
        }

        String track2 = emvResult.b();
        if (!TextUtils.isEmpty(track2)) {
            owner.fields.put("track2", track2.toUpperCase(Locale.US));
        }
    }

}
