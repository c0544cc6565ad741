/*
 * Dialog button handler that closes its own dialog, whichever button was pressed.
 */
package com.midario.ui;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener{
	final HpAboutActivity activity;
	DismissDialogClickListener(HpAboutActivity aboutActivity){
		this.activity = aboutActivity;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
