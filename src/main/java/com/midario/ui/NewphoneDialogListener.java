/*
 * On any dialog button, returns to BaseInfo; FLAG_ACTIVITY_CLEAR_TOP closes the activities above
 * BaseInfo when it is already in the task.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;

class NewphoneDialogListener implements DialogInterface.OnClickListener {

	final Newphone activity;
	
	NewphoneDialogListener(Newphone activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent home = new Intent(activity, BaseInfo.class);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(home);
	}
	
}
