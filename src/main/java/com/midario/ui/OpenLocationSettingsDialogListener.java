/*
 * Opens the system location settings from a dialog button, dismissing the dialog only after the
 * launch succeeds.
 */
package com.midario.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenLocationSettingsDialogListener implements
		DialogInterface.OnClickListener {

	final ZZTong activity;

	OpenLocationSettingsDialogListener(final ZZTong activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivity(intent);
			dialog.dismiss();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
