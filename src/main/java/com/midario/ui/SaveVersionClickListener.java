/*
 * Dialog button handler that records a version string in the activity's preferences under
 * "VERSION", dismisses the dialog and, from the Welcome screen only, continues to login.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.midario.framework.AppLog;

class SaveVersionClickListener implements DialogInterface.OnClickListener {

    final ZZTong activity;
    final String version;

    SaveVersionClickListener(final ZZTong activity, final String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putString("VERSION", version);
        // commit writes synchronously, so the stored version is persisted before the login screen
        // is started.
        editor.commit();
        AppLog.i("mVersion", version);
        dialog.dismiss();
        if (activity instanceof Welcome) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

}
