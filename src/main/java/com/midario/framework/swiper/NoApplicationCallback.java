package com.midario.framework.swiper;

/**
 * Runs after callback.post when the chip card has no usable application: cancels the reader's
 * application selection. close() may have nulled the controller by then.
 */
class NoApplicationCallback implements Runnable {

    final BbposM368Swiper swiper;

    NoApplicationCallback(BbposM368Swiper swiper) {
        this.swiper = swiper;
    }

    @Override
    public void run() {
        if (swiper.controller != null) {
            swiper.controller.cancelSelectApplication();
        }
    }
}
