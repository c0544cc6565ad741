/*
 * Timer task that, while autoScrolling is on, sends the gallery's handler a message holding the
 * next position, wrapping to 0 at the last; it runs on the timer thread, so the handler does the
 * view work.
 */
package com.midario.zztong.hp.ui;

import android.os.Message;

import java.util.TimerTask;

class GalleryAutoScrollTask extends TimerTask {

    final AdGallery gallery;

    GalleryAutoScrollTask(AdGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        if (gallery.autoScrolling) {
            Message msg = new Message();
            if (gallery.getSelectedItemPosition() < gallery.getCount() - 1) {
                msg.what = gallery.getSelectedItemPosition() + 1;
            } else {
                msg.what = 0;
            }
            gallery.galleryHandler.sendMessage(msg);
        }
    }
}
