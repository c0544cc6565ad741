package com.landicorp.bluetooth;

/**
 * Reports a cancel given up after three failed attempts.
 */
class CancelErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	CancelErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(9, "cancel error");
		}
	}
}
