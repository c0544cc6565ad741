package com.midario.ui;

import android.content.DialogInterface;

/**
 * A chip card was swiped as magstripe: read the card again (insert the chip).
 */
class DowngradeConfirmListener implements DialogInterface.OnClickListener {

	final VPOS activity;

	DowngradeConfirmListener(VPOS a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendStatus(1);
	}
}
