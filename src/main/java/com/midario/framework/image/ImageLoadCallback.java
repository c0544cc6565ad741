package com.midario.framework.image;

import android.graphics.Bitmap;

/** Result of ImageLoader.load; bmp is null when the image could not be loaded. */
public interface ImageLoadCallback {
    void imageLoaded(Bitmap bmp, String key);
}
