package com.landicorp.bluetooth;

/**
 * Reports a download whose cancel was given up after three attempts.
 */
class DownloadCancelErrorThread extends EventThread {
	DownloadCancelErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 41, "download: cancel error");
	}
}
