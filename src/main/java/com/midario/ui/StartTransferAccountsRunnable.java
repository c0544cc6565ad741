/*
 * Runnable that starts the transfer screen from the function screen, passing the stored byte under
 * the "action" extra, so the receiver reads it as a byte.
 */
package com.midario.ui;

import android.content.Intent;

class StartTransferAccountsRunnable implements Runnable{
	final HpFunctionActivity activity;
	final byte action;
	StartTransferAccountsRunnable(HpFunctionActivity functionActivity,byte actionCode){
		this.activity = functionActivity;
		this.action = actionCode;
	}
	public void run() {
		Intent intent = new Intent(activity,SuperTransferAccounts.class);
		intent.putExtra("action", action);
		activity.startActivity(intent);
	}
	
}
