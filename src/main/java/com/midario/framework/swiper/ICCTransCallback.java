/*
 * Passes the application index chosen during a multi-application IC card read to the reader SDK's
 * startICCTrans on the given swiper's device.
 */
package com.midario.framework.swiper;

import com.midario.framework.swiper.listener.ApplicationSelectListener;

class ICCTransCallback implements ApplicationSelectListener {

    final CMsetCardSwiper device;

    ICCTransCallback(CMsetCardSwiper device){
        this.device = device;
    }

    @Override
    public void onApplicationSelected(int index){
        device.device .startICCTrans(index);
    }
}
