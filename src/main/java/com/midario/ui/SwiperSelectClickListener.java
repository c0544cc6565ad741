/*
 * Dialog button handler that chooses a card reader: unless the default reader applies it opens the
 * device selection screen, otherwise it selects the first configured model directly.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.midario.framework.swiper.DeviceType;
import com.midario.zztong.hp.device.DeviceInfo2;

class SwiperSelectClickListener implements DialogInterface.OnClickListener {

    final ZZTong activity;

    SwiperSelectClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (!DeviceInfo2.useDefaultSwiper(activity)) {
            Intent intent = new Intent(activity, SwipeDevice.class);
            activity.startActivity(intent);
        } else {
            // Fall back to the first configured swiper model
            int[] swipeModels = activity.getResources().getIntArray(
                    IdResources.swipe_model);
            // The first swipe_model entry is an ordinal into DeviceType, e.g. a value of 2 picks
            // the third constant; it is paired with the first swipe_types name, so both arrays
            // must list models in the same order.
            DeviceType model = DeviceType.values()[swipeModels[0]];
            String ansName = activity.getResources().getStringArray(
                    IdResources.swipe_types)[0];
            activity.setSwiperTypeName(ansName);
            activity.selectSwiperType(model);
        }
    }
}
