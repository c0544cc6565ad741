package com.landicorp.bluetooth;

/**
 * Reports a download ended by too many NAKs.
 */
class DownloadNakErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadNakErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(33, "download: NAK received too many times");
		}
	}
}
