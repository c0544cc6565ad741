package com.landicorp.bluetooth;

/**
 * Reports a download ended by a message frame from the device.
 */
class DownloadMessageErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadMessageErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(34, "download: message frame received");
		}
	}
}
