/*
 * Dialog button handler whose only effect is dismissing the dialog; its activity field is never
 * read.
 */
package com.midario.ui;

import android.content.DialogInterface;

class DismissDialogClickListener2 implements
		DialogInterface.OnClickListener {

	final ZZTong activity;

	DismissDialogClickListener2(final ZZTong activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
