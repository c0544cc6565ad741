/*
 * Dialog button handler that logs the click and then finishes the Welcome activity; the dialog is
 * not dismissed explicitly.
 */
package com.midario.ui;

import android.content.DialogInterface;

import com.midario.framework.AppLog;

class WelcomeExitClickListener implements DialogInterface.OnClickListener {
    final Welcome welcome;

    WelcomeExitClickListener(Welcome welcome) {
        this.welcome = welcome;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppLog.i("welcome", "onClick!");
        welcome.finish();
    }
}
