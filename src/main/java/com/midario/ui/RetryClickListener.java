/*
 * Dialog button handler that sends the owning activity down its goToLogin path; the dialog is not
 * touched.
 */
package com.midario.ui;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ZZTong activity;

    RetryClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.goToLogin();
    }
}
