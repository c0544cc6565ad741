/*
 * Runnable that calls goToRegister on the login screen it holds.
 */
package com.midario.ui;

class PrepareLoginRunnable implements Runnable{
	final LoginActivity activity;
	PrepareLoginRunnable(LoginActivity loginActivity){
		this.activity = loginActivity;
	}
	public void run() {
		activity.goToRegister();
	}
}
