package com.landicorp.bluetooth;

/**
 * Reports a download ended by too many NAKs.
 */
class DownloadNakErrorThread extends EventThread {
	DownloadNakErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 33, "download: NAK received too many times");
	}
}
