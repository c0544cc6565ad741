package com.midario.framework.swiper;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * One reader. factor is the per-transaction token of SwiperManager.getSerial(). drainResults hands
 * out the card data set once (PlainAccountKey, account, pin, amount, track2, track3,
 * dynamicKeyData, dcdata, icnumber, mac, cardType, ksn, serviceCode, account_hash, merchantId,
 * orderId, terminalId, transAmount) and clears it.
 */
public interface Swiper extends BaseSwiper2 {
    SwipeResult swipeAlt(String factor, int timeoutSec);

    boolean printBitmap(int index, Bitmap bitmap);

    boolean printString(String text);

    ActionResult setAmount(String amount, int currency);

    void setPin(String pin);

    ActionResult encryptAndSubmit(String factor, int timeout);
}
