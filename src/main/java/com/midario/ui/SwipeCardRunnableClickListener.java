/*
 * Runs the supplied Runnable when any dialog button is clicked; the dialog is not dismissed here.
 */
package com.midario.ui;

import android.content.DialogInterface;

class SwipeCardRunnableClickListener implements DialogInterface.OnClickListener {

	final SwipeCard card;
	final Runnable runnable;
	
	SwipeCardRunnableClickListener(SwipeCard a, Runnable r) {
		this.card = a;
		this.runnable = r;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		runnable.run();
	}
}
