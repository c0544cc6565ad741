/*
 * On any dialog button, opens LoginActivity and finishes ModifyLoginPassword, so going back from
 * the login screen does not return here.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;

class ModifyLoginPasswordDialogListener implements
		DialogInterface.OnClickListener {

	final ModifyLoginPassword activity;
	ModifyLoginPasswordDialogListener(ModifyLoginPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
