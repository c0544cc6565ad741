/*
 * Dialog button handler that finishes the owning activity; the dialog itself is not dismissed
 * here.
 */
package com.midario.ui;

import android.content.DialogInterface;

class FinishActivityClickListener implements
        DialogInterface.OnClickListener {

    final ZZTong activity;

    FinishActivityClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}
