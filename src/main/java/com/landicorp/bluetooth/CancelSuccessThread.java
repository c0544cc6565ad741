package com.landicorp.bluetooth;

/**
 * Reports a confirmed cancel; the link is idle again.
 */
class CancelSuccessThread extends Thread {
	final CtrlHandler ctrlHandler;

	CancelSuccessThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			ctrlHandler.ctrlThread.manager.setDeviceState(2);
			listener.onCancelOK();
		}
	}
}
