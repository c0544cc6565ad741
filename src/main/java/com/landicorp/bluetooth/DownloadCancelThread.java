package com.landicorp.bluetooth;

/**
 * Reports a download ended by a confirmed cancel.
 */
class DownloadCancelThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadCancelThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(40, "download: cancelled");
		}
	}
}
