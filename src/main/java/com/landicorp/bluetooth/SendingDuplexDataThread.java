package com.landicorp.bluetooth;

/**
 * Hands a data frame that arrived in duplex mode while our own frame awaited its ACK to the listener.
 */
class SendingDuplexDataThread extends Thread {
	final CtrlHandler ctrlHandler;
	final byte[] data;

	SendingDuplexDataThread(CtrlHandler ctrlHandler, byte[] data) {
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
