/*
 * Dialog button handler that disconnects the current card reader through the device layer; its
 * activity field is not used.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.zztong.hp.device.DeviceInfo2;

class SwiperDisconnectClickListener implements DialogInterface.OnClickListener {
    final ZZTong activity;

    SwiperDisconnectClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DeviceInfo2.disconnect();
    }
}
