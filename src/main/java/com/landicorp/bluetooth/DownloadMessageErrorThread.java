package com.landicorp.bluetooth;

/**
 * Reports a download ended by a message frame from the device.
 */
class DownloadMessageErrorThread extends EventThread {
	DownloadMessageErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 34, "download: message frame received");
	}
}
