package com.landicorp.bluetooth;

/**
 * Reports a download ended by a receive error.
 */
class DownloadRecvFailedThread extends EventThread {
	DownloadRecvFailedThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 36, "download: receive failed");
	}
}
