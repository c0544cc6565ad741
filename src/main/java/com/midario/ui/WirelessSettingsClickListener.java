/*
 * Dialog button handler that opens the system wireless settings through the given base activity,
 * then writes a debug log line.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.midario.framework.AppLog;
import com.midario.framework.BaseActivity;

class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
	final ZZTong activity;
	final BaseActivity baseActivity;

	WirelessSettingsClickListener(final ZZTong activity,
			final BaseActivity baseActivity) {
		this.activity = activity;
		this.baseActivity = baseActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The launch goes through baseActivity; the stored ZZTong activity is not used by the
		// click.
		baseActivity
				.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		AppLog.d("Test------mzhao",
				" 音频口已链接-------------无线网----------");
	}
}
