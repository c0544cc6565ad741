/*
 * Dialog button handler that binds the card reader whose serial number the device layer currently
 * reports, or shows a no-device toast and disconnects when there is none.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.midario.framework.AppLog;
import com.midario.zztong.hp.device.DeviceInfo2;

class BindSwiperClickListener implements DialogInterface.OnClickListener {

    final ZZTong activity;
    final ZZTong toastContext;

    BindSwiperClickListener(final ZZTong activity, final ZZTong toastContext) {
        this.activity = activity;
        this.toastContext = toastContext;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        String address = DeviceInfo2.getCsn();
        // Null and empty serials are treated alike here; the toast uses toastContext while its
        // text comes from the activity's resources.
        if (TextUtils.isEmpty(address)) {
            AppLog.d("ZZTong", "checkVpos  showBindSwiperDialog:csn  is null");
            Toast.makeText(toastContext,
                    activity.getString(StringRes.no_device),
                    Toast.LENGTH_LONG).show();
            DeviceInfo2.disconnect();
        } else {
            activity.bindSwiper(address);
        }
    }
}
