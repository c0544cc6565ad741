package com.landicorp.bluetooth;

/**
 * Reports a download ended because the device did not answer in time.
 */
class DownloadRecvTimeoutThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadRecvTimeoutThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(37, "download: wait data timeout");
		}
	}
}
