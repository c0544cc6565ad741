package com.landicorp.bluetooth;

/**
 * Reports a frame of an unexpected kind while a reply was awaited.
 */
class RecvErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	RecvErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(6, "unexpected frame while receiving");
		}
	}
}
