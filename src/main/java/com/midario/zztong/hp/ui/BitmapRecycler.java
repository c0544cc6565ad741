/*
 * Recycles and nulls the card and device bitmaps of a SwiperCardView once its animation is
 * stopped, so drawFrame's null and isRecycled checks skip drawing afterwards; it then requests
 * garbage collection.
 */
package com.midario.zztong.hp.ui;

class BitmapRecycler implements Runnable {

    final SwiperCardView swiperView;

    BitmapRecycler(SwiperCardView swiperView) {
        this.swiperView = swiperView;
    }

    @Override
    public void run() {
        if (swiperView.cardBitmap != null && !swiperView.cardBitmap.isRecycled()) {
            swiperView.cardBitmap.recycle();
            swiperView.cardBitmap = null;
        }
        if (swiperView.equipmentBitmap != null && !swiperView.equipmentBitmap.isRecycled()) {
            swiperView.equipmentBitmap.recycle();
            swiperView.equipmentBitmap = null;
        }
	    System.gc();
    }

}
