/*
 * Dialog button handler that opens the system location-source settings screen and then dismisses
 * the dialog.
 */
package com.midario.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenLocationSettingsClickListener implements
        DialogInterface.OnClickListener {

    final ZZTong activity;

    OpenLocationSettingsClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
