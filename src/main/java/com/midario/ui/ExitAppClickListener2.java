/*
 * Dialog button handler that releases application resources and then terminates the process; the
 * release must come first because System.exit does not return.
 */
package com.midario.ui;

import android.content.DialogInterface;

class ExitAppClickListener2 implements DialogInterface.OnClickListener {
    final ZZTong activity;

    ExitAppClickListener2(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ZZTApplication.getInstance().releaseResources();
        System.exit(0);
    }
}
