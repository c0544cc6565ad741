package com.landicorp.bluetooth;

/**
 * Reports a send given up after too many NAKs.
 */
class NakErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	NakErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(2, "NAK received too many times");
		}
	}
}
