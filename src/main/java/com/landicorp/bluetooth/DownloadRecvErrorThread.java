package com.landicorp.bluetooth;

/**
 * Reports a download ended by a frame of an unexpected kind.
 */
class DownloadRecvErrorThread extends EventThread {
	DownloadRecvErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 35, "download: unexpected frame");
	}
}
