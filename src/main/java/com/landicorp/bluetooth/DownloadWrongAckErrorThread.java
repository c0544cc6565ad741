package com.landicorp.bluetooth;

/**
 * Reports a download ended by too many ACKs with the wrong frame number.
 */
class DownloadWrongAckErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	DownloadWrongAckErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(32, "download: wrong ACK received too many times");
		}
	}
}
