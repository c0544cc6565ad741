package com.landicorp.bluetooth;

/**
 * Hands a data frame received in duplex mode to the listener.
 */
class DuplexDataReceivedThread extends Thread {
	final CtrlHandler ctrlHandler;
	final byte[] data;

	DuplexDataReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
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
