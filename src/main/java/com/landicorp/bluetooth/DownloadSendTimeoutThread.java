package com.landicorp.bluetooth;

/**
 * Reports a download ended because the resends timed out and the reconnect failed.
 */
class DownloadSendTimeoutThread extends EventThread {
	DownloadSendTimeoutThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 38, "download: send timeout");
	}
}
