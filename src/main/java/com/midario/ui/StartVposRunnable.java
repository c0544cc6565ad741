/*
 * Runnable that starts VPOS from the function screen, passing along the parameter table given at
 * construction.
 */
package com.midario.ui;

import java.util.Hashtable;

class StartVposRunnable implements Runnable{
	final HpFunctionActivity activity;
	final Hashtable params;
	StartVposRunnable(HpFunctionActivity functionActivity,Hashtable map){
		this.activity = functionActivity;
		this.params = map;
	}
	public void run() {
		activity.startActivityWithData(activity, VPOS.class,  params);
	}
}
