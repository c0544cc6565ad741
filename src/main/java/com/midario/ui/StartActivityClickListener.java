/*
 * Dialog button handler that runs the activity's version check with the flag set and, only when it
 * returns true, starts the intent built by buildBaseInfoIntent.
 */
package com.midario.ui;

import android.content.DialogInterface;

class StartActivityClickListener implements DialogInterface.OnClickListener {

    final ZZTong activity;

    StartActivityClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (activity.verifyVersionWithFlag(activity, true)) {
            activity.startActivity(activity.buildBaseInfoIntent());
        }
    }

}
