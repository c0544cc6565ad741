/*
 * Dialog button handler that releases the application's resources first, because no code runs
 * after System.exit ends the process with status 0.
 */
package com.midario.ui;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener{
	final HpAboutActivity activity;
	ExitAppClickListener(HpAboutActivity aboutActivity){
		this.activity = aboutActivity;
	}
	public void onClick(DialogInterface dialog, int which) {
		ZZTApplication.getInstance().releaseResources();
		System.exit(0);
	}
}
