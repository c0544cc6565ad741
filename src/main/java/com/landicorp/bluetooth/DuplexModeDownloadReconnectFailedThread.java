package com.landicorp.bluetooth;

/**
 * Reports a download ended because the channel dropped and the reconnect failed.
 */
class DuplexModeDownloadReconnectFailedThread extends EventThread {
	DuplexModeDownloadReconnectFailedThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 31, "download: reconnect failed");
	}
}
