package com.landicorp.bluetooth;

/**
 * Reports a cancel given up after three failed attempts.
 */
class CancelErrorThread extends EventThread {
	CancelErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 9, "cancel error");
	}
}
