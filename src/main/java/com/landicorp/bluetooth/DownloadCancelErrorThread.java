package com.landicorp.bluetooth;

/**
 * Reports a download whose cancel was given up after three attempts.
 */
class DownloadCancelErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadCancelErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(41, "download: cancel error");
		}
	}
}
