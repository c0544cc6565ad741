package com.landicorp.bluetooth;

/**
 * Hands a message frame received during a master-slave exchange to the listener.
 */
class ExchangeMessageReceivedThread extends Thread {
	final CtrlHandler ctrlHandler;
	final byte[] data;

	ExchangeMessageReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
		this.ctrlHandler = ctrlHandler;
		this.data = data;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onMessage(data);
		}
	}
}
