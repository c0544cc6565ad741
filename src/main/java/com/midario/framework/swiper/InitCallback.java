package com.midario.framework.swiper;

import com.midario.framework.AppLog;
import com.newland.mtype.event.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;

/**
 * The reader's device events: when its connection closes the reader is no longer ready.
 */
class InitCallback implements DeviceEventListener {

    final NewlandSwiperME11 owner;

    InitCallback(NewlandSwiperME11 owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(ConnectionCloseEvent event) {
        AppLog.info("NewlandSwiperME11", "device connection closed");
        owner.initialized = false;
    }
}
