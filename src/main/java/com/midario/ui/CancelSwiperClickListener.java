/*
 * Dialog button handler that drops the current card reader connection through the device layer;
 * the stored activity is not consulted.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.zztong.hp.device.DeviceInfo2;

class CancelSwiperClickListener implements DialogInterface.OnClickListener {

    final ZZTong activity;

    CancelSwiperClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DeviceInfo2.disconnect();
    }
}
