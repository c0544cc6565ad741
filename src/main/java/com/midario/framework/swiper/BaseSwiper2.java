package com.midario.framework.swiper;

import java.util.Hashtable;

/**
 * A raw reader without PIN or amount handling; EncryptingSwiper adds those.
 */
public interface BaseSwiper2 {
    SwipeResult swipeCard(String factor, int timeoutSec);

    boolean closeDevice();

    String getCSN();

    boolean isSwiperReady();

    boolean stopOperation();

    /** alg "13" encrypt, "14" PIN, "15" MAC; null or "" on failure */
    String encryptData(String data, String alg, String factor);

    boolean setTransType(TransType transType);

    DeviceType getSwiperModel();

    Hashtable<String, String> drainResults();
}
