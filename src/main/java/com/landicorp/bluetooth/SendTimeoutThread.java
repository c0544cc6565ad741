package com.landicorp.bluetooth;

/**
 * Reports a send given up after the resends timed out and the reconnect failed.
 */
class SendTimeoutThread extends EventThread {
	SendTimeoutThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 3, "send timeout, reconnect failed");
	}
}
