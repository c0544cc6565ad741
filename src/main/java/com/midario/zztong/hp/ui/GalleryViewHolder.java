/*
 * Tag-stored holder that lets AdGalleryAdapter reuse a recycled view's image view without looking
 * it up.
 */
package com.midario.zztong.hp.ui;

import android.widget.ImageView;

class GalleryViewHolder {
    ImageView imageView;
    final AdGallery gallery;

    GalleryViewHolder(AdGallery gallery) {
        this.gallery = gallery;
    }
}
