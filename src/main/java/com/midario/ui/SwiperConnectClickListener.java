/*
 * Dialog button handler that asks the session layer to open the URL for the stored device serial,
 * passing false as the last argument.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.framework.SessionParams;

class SwiperConnectClickListener implements DialogInterface.OnClickListener {
    final ZZTong activity;
    final ZZTong context;
    final String csn;

    SwiperConnectClickListener(final ZZTong activity, final ZZTong context,
            final String csn) {
        this.activity = activity;
        this.context = context;
        this.csn = csn;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            SessionParams.getInstance().openUrl(context, csn, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
