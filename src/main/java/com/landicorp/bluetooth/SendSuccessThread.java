package com.landicorp.bluetooth;

/**
 * Reports that the device acknowledged the frame just sent.
 */
class SendSuccessThread extends Thread {
	final CtrlHandler ctrlHandler;

	SendSuccessThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onSendOK();
		}
	}
}
