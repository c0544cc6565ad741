package com.landicorp.bluetooth;

/**
 * Reports a download ended because the channel dropped and the reconnect failed.
 */
class MasterSlaveModeDownloadReconnectFailedThread extends Thread {
	final CtrlHandler ctrlHandler;

	MasterSlaveModeDownloadReconnectFailedThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(31, "download: reconnect failed");
		}
	}
}
