package com.midario.zztong.hp.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** A waiting dialog that the user cannot cancel. */
public class ProgressHelper {

    public static ProgressDialog show(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }
}
