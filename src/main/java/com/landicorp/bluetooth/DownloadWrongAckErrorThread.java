package com.landicorp.bluetooth;

/**
 * Reports a download ended by too many ACKs with the wrong frame number.
 */
class DownloadWrongAckErrorThread extends EventThread {
	DownloadWrongAckErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 32, "download: wrong ACK received too many times");
	}
}
