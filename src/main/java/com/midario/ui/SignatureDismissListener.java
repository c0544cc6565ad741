/*
 * Dismisses the clicked dialog and leaves the signature screen unchanged, whichever button was
 * pressed.
 */
package com.midario.ui;

import android.content.DialogInterface;

class SignatureDismissListener implements DialogInterface.OnClickListener {

	final SignatureActivity activity;
	
	SignatureDismissListener(SignatureActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
