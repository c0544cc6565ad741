/*
 * Opens the card-swipe screen from the super transfer screen and asks for a result under request
 * code 1, which arrives in the caller's result handling.
 */
package com.midario.ui;

import android.content.Intent;

class SuperTransferSwipeRunnable implements Runnable {

	final SuperTransferAccounts accounts;

	SuperTransferSwipeRunnable(SuperTransferAccounts a) {
		this.accounts = a;
	}

	@Override
	public void run() {
		Intent intent = new Intent(this.accounts, SwipeCard.class);
		this.accounts.startActivityForResult(intent,
				1);
	}
}
