package com.landicorp.bluetooth;

/**
 * Hands a message frame received in duplex mode to the listener.
 */
class DuplexMessageReceivedThread extends Thread {
	final CtrlHandler ctrlHandler;
	final byte[] data;

	DuplexMessageReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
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
