/*
 * Dialog button handler that dismisses the dialog and, only when shown from the Welcome screen,
 * opens the login screen; from any other activity it just dismisses.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;

class ContinueLoginClickListener implements DialogInterface.OnClickListener {
    final ZZTong activity;

    ContinueLoginClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (activity instanceof Welcome) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }
}
