package com.landicorp.bluetooth;

import android.os.Looper;

/**
 * The control thread: its Looper runs the CtrlHandler that acts on frames and errors.
 */
class CtrlThread extends Thread {
	final BluetoothCommManager manager;

	CtrlThread(BluetoothCommManager manager) {
		this.manager = manager;
	}

	public void run() {
		Looper.prepare();
		manager.ctrlHandler = new CtrlHandler(this);
		Looper.loop();
	}
}
