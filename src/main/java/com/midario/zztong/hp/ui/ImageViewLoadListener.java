/*
 * Image load callback that sets the loaded bitmap on an image view held only weakly, so a pending
 * load does not keep the view alive; a cleared view or a null bitmap leaves everything unchanged.
 */
package com.midario.zztong.hp.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.midario.framework.image.ImageLoadCallback;

import java.lang.ref.WeakReference;

class ImageViewLoadListener implements ImageLoadCallback {
    WeakReference<ImageView> imageRef;

    public ImageViewLoadListener(ImageView image) {
        this.imageRef = new WeakReference<>(image);
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String tag) {
        ImageView imageView = imageRef.get();
        if (imageView != null) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
