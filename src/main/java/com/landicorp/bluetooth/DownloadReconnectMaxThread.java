package com.landicorp.bluetooth;

/**
 * Reports a download ended because the resends after a reconnect timed out.
 */
class DownloadReconnectMaxThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadReconnectMaxThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(39, "download: send timeout after reconnect");
		}
	}
}
