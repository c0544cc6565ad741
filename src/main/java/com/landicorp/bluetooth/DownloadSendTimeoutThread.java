package com.landicorp.bluetooth;

/**
 * Reports a download ended because the resends timed out and the reconnect failed.
 */
class DownloadSendTimeoutThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadSendTimeoutThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(38, "download: send timeout");
		}
	}
}
