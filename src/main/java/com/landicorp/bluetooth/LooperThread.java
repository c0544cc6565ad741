/*
 * Runs a message loop on its own thread: it prepares a Looper, publishes a new ThreadHandler to
 * the manager, then blocks in Looper.loop().
 */
package com.landicorp.bluetooth;

import android.os.Looper;

class LooperThread extends Thread {

	final BluetoothCommManager manager;
	
	LooperThread(BluetoothCommManager manager){
		this.manager = manager;
	}
	
	public void run() {
		Looper.prepare(); 
		manager.threadHandler = new ThreadHandler(this);
		Looper.loop();
	}
}
