package com.landicorp.bluetooth;

/**
 * Reports a download ended by a frame of an unexpected kind.
 */
class DownloadRecvErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadRecvErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(35, "download: unexpected frame");
		}
	}
}
