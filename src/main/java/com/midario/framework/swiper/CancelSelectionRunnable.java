/*
 * Posted through callback.post when no credit or debit application is offered; calls the reader's
 * d() unless closeDevice has already cleared the reader.
 */
package com.midario.framework.swiper;

class CancelSelectionRunnable implements Runnable {

    final SwipeCardController swiper ;

    CancelSelectionRunnable(SwipeCardController swiper) {
        this.swiper = swiper ;
    }

    @Override
    public void run() {

        if (swiper.bbposDevice != null) {
            swiper.bbposDevice.d();
        }
    }
}
