package com.landicorp.bluetooth;

/**
 * Reports that the Bluetooth channel dropped and was not reconnected.
 */
class MasterSlaveModeDuplexDisconnectThread extends Thread {
	final CtrlHandler ctrlHandler;

	MasterSlaveModeDuplexDisconnectThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(20, "Bluetooth channel disconnected");
		}
	}
}
