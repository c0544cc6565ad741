package com.landicorp.bluetooth;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Fires when the frame just sent got no ACK in time; the control thread then resends it.
 */
class AckTimeoutTask extends TimerTask {
	final BluetoothCommManager manager;

	AckTimeoutTask(BluetoothCommManager manager) {
		this.manager = manager;
	}

	public void run() {
		Handler handler = manager.ctrlHandler;
		if (handler != null)
			handler.obtainMessage(0, BluetoothCommManager.ERROR_ACK_TIMEOUT, 0).sendToTarget();
	}
}
