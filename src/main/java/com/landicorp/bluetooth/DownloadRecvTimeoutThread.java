package com.landicorp.bluetooth;

/**
 * Reports a download ended because the device did not answer in time.
 */
class DownloadRecvTimeoutThread extends EventThread {
	DownloadRecvTimeoutThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 37, "download: wait data timeout");
	}
}
