package com.landicorp.bluetooth;

/**
 * Reports a send given up after the resends timed out and the reconnect failed.
 */
class SendTimeoutThread extends Thread {
	final CtrlHandler ctrlHandler;

	SendTimeoutThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(3, "send timeout, reconnect failed");
		}
	}
}
