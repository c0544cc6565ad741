/*
 * Runnable that calls goToFindPassword on the login screen it holds.
 */
package com.midario.ui;

class FinishLoginRunnable implements Runnable{
	final LoginActivity activity;
	FinishLoginRunnable(LoginActivity loginActivity){
		this.activity = loginActivity;
	}
	public void run() {
		activity.goToFindPassword();
	}
}
