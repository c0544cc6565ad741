/*
 * Dialog button handler that only dismisses the dialog; the stored activity is not used by the
 * click.
 */
package com.midario.ui;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final ZZTong activity;

    CancelDialogClickListener(final ZZTong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

    }

}
