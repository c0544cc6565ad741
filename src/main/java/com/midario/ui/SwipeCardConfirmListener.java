/*
 * Dismisses the dialog, then reuses the card screen's click handler by calling onClick with a null
 * view.
 */
package com.midario.ui;

import android.content.DialogInterface;

class SwipeCardConfirmListener implements DialogInterface.OnClickListener {

	final SwipeCard card;
	
	SwipeCardConfirmListener(SwipeCard a) {
		this.card = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		card.onClick(null);
	}
}
