package com.landicorp.bluetooth;

/**
 * Reports a download ended by a receive error.
 */
class DownloadRecvFailedThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadRecvFailedThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(36, "download: receive failed");
		}
	}
}
