package com.midario.framework.swiper;

import com.midario.framework.swiper.listener.ApplicationSelectListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screens that use the reader. request codes: 0 device/CSN, 1 card read, 2 PIN/submit,
 * 3 finished, 4 amount, 5 encrypt/MAC. result codes: 0 ok, 1 cancel, 2 timeout, 3 error,
 * 4 reader connected, 5 reader unplugged. A manager call carries getStartTime(), and its results go
 * to the listener with that token.
 */
public interface SwiperListener extends BatteryLowListener {
    void onSwiperStatusText(int request, int result, String text);

    void onSwiperEncryptResult(int request, int result, String alg, String encrypted, String plain);

    void onSwiperStatusChanged(int request, int result, String plainAccount, boolean fallback);

    void onSwiperStatusMap(int request, int result, HashMap<String, String> map);

    void onSwiperReady(Runnable runnable);

    void onSwiperConnected();

    /** the PIN is being entered on the reader's own keypad */
    void onSwiperBattery();

    void onSwiperList(ArrayList<String> names, ApplicationSelectListener listener);

    long getStartTime();
}
