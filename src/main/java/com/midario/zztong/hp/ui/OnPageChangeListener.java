package com.midario.zztong.hp.ui;

/**
 * on change page listener
 *
 */
public interface OnPageChangeListener {
    /**
     * Receives the new page position; GalleryPopupPageListener uses it as a dot index.
     */
    void onPageChanged(int newPagePosition);
}
