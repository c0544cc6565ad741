/*
 * Dismisses the card screen's application-selection dialog if one is showing, then clears the
 * reference to it.
 */
package com.midario.ui;

import com.midario.framework.AppLog;

class DismissSelectAppRunnable implements Runnable {
	final SwipeCard card;
	
	DismissSelectAppRunnable(SwipeCard a) {
		this.card = a;
	}
	
	@Override
	public void run() {
		try {
			if (card.selectICAppDialog != null) {
				AppLog.debug("", "actually dismiss mSelectICApp dialog");
				card.selectICAppDialog.dismiss();
				card.selectICAppDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The reference is also cleared when dismissal throws, so a later run does not try the
			// same dialog again.
			card.selectICAppDialog = null;
		}
	}
}
