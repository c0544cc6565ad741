/*
 * Runnable that calls submitLogin on the login screen it holds.
 */
package com.midario.ui;

class PerformLoginRunnable implements Runnable{
	final LoginActivity activity;
	PerformLoginRunnable(LoginActivity loginActivity){
		this.activity = loginActivity;
	}
	public void run() {
		activity.submitLogin();
	}
}
