package com.landicorp.bluetooth;

/**
 * Reports a download ended because the resends after a reconnect timed out.
 */
class DownloadReconnectMaxThread extends EventThread {
	DownloadReconnectMaxThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 39, "download: send timeout after reconnect");
	}
}
