package com.midario.framework.swiper.listener;

import java.util.ArrayList;

/**
 * What a reader asks of the app while it reads a card. SwiperManager implements it.
 */
public interface AppSelector {
    /** runs r on the UI thread through the listener (e.g. after the "no usable application" alert) */
    void post(Runnable r);

    /** lets the user choose one of the chip card's applications */
    void selectApplication(ArrayList<String> names, ApplicationSelectListener listener);

    /** the reader no longer waits for a choice */
    void dismiss();
}
