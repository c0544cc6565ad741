package com.landicorp.bluetooth;

/**
 * Hands the reply of a master-slave exchange to the listener.
 */
class ExchangeDataReceivedThread extends Thread {
	final CtrlHandler ctrlHandler;
	final byte[] data;

	ExchangeDataReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
		this.ctrlHandler = ctrlHandler;
		this.data = data;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onReceive(data);
		}
	}
}
