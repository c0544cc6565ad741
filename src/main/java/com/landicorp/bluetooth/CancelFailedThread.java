package com.landicorp.bluetooth;

/**
 * Reports a cancel that the device did not confirm after three attempts.
 */
class CancelFailedThread extends EventThread {
	CancelFailedThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 9, "cancel failed");
	}
}
