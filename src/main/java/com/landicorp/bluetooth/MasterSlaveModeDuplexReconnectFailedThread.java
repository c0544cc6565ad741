package com.landicorp.bluetooth;

/**
 * Reports that the channel dropped and the reconnect failed.
 */
class MasterSlaveModeDuplexReconnectFailedThread extends Thread {
	final CtrlHandler ctrlHandler;

	MasterSlaveModeDuplexReconnectFailedThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(21, "Bluetooth channel disconnected, reconnect failed");
		}
	}
}
