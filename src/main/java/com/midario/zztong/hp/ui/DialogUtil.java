package com.midario.zztong.hp.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain tip: title, message and an OK button that closes it.
 */
public class DialogUtil {

	public static void showTip(Context context, String title, String message, boolean cancelable) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
