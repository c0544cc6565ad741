/*
 * Retry handler with the same action as the connect handler: it calls openUrl on the session layer
 * with the stored serial and false.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.framework.SessionParams;

class SwiperConnectRetryClickListener implements
        DialogInterface.OnClickListener {
    final ZZTong activity;
    final ZZTong context;
    final String csn;

    SwiperConnectRetryClickListener(final ZZTong activity,
            final ZZTong context,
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
