/*
 * One callback for a low reader battery; SwiperManager relays it to listeners.
 */
package com.midario.framework.swiper;

public interface BatteryLowListener {
    void onBatteryLow();
}
