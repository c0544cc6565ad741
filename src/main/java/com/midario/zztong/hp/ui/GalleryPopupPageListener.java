/*
 * Keeps the popup's radio indicators in step with the gallery by checking the indicator child at
 * the new page index; with one item no indicators exist, so it does nothing.
 */
package com.midario.zztong.hp.ui;

import com.midario.zztong.hp.model.BankArea2;

class GalleryPopupPageListener implements OnPageChangeListener {

    final AdGalleryPopup popup;
    final BankArea2[] items;

    GalleryPopupPageListener(AdGalleryPopup popup, BankArea2[] items) {
        this.popup = popup;
        this.items = items;
    }

    @Override
    public void onPageChanged(int newPosition) {
        if( null != popup.indicatorGroup &&items.length>1 ){
            popup.indicatorGroup.check(popup.indicatorGroup.getChildAt(newPosition).getId());
        }
    }
}
