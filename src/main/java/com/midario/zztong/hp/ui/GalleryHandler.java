/*
 * Handles auto-scroll messages on the handler's thread by simulating D-pad presses: right to
 * advance one item, or, at the last position, a jump to the middle of the large virtual count
 * followed by a left press.
 */
package com.midario.zztong.hp.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

class GalleryHandler extends Handler {

    final AdGallery gallery;

    GalleryHandler(AdGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (gallery.getSelectedItemPosition() >= gallery.getCount() - 1) {
            gallery.setSelection(gallery.getCount() / 2, true);
            gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    }

}
