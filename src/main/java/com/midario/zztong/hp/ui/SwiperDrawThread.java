/*
 * Draws for SwiperCardView: it loads the bitmaps once, then calls lockAndDraw until stop clears
 * the volatile running flag.
 */
package com.midario.zztong.hp.ui;

/**
 * 动画线程
 */
class SwiperDrawThread extends Thread {

    public volatile boolean running = true;
    final SwiperCardView view;

    public SwiperDrawThread(SwiperCardView view) {
        super("SwiperCardView");
        this.view = view;
    }

    @Override
    public void run() {
        view.loadBitmaps();
        while (running) {
            view.lockAndDraw();
        }
    }
}
