package com.landicorp.bluetooth;

/**
 * Reports a download whose cancel the device did not confirm.
 */
class DownloadCancelFailedThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadCancelFailedThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(41, "download: cancel failed");
		}
	}
}
