package com.landicorp.bluetooth;

/**
 * Reports that the wait for the reply of an exchange ran out.
 */
class RecvTimeoutThread extends Thread {
	final CtrlHandler ctrlHandler;

	RecvTimeoutThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(5, "wait data timeout");
		}
	}
}
