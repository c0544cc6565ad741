package com.landicorp.bluetooth;

/**
 * Reports a download ended by a confirmed cancel.
 */
class DownloadCancelThread extends EventThread {
	DownloadCancelThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 40, "download: cancelled");
	}
}
