package com.landicorp.bluetooth;

/**
 * Reports that the wait for the reply ran out while the frame was still unacknowledged.
 */
class SendWaitTimeoutThread extends Thread {
	final CtrlHandler ctrlHandler;

	SendWaitTimeoutThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(5, "wait data timeout while sending");
		}
	}
}
