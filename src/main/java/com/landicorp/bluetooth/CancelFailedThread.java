package com.landicorp.bluetooth;

/**
 * Reports a cancel that the device did not confirm after three attempts.
 */
class CancelFailedThread extends Thread {
	final CtrlHandler ctrlHandler;

	CancelFailedThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(9, "cancel failed");
		}
	}
}
