package com.landicorp.bluetooth;

/**
 * Reports a download whose cancel the device did not confirm.
 */
class DownloadCancelFailedThread extends EventThread {
	DownloadCancelFailedThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 41, "download: cancel failed");
	}
}
