/*
 * Dialog button handler that only dismisses its dialog; the activity reference is kept but never
 * read.
 */
package com.midario.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ZZTong activity;

    DismissClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
