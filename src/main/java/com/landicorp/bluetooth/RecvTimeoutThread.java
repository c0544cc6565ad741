package com.landicorp.bluetooth;

/**
 * Reports that the wait for the reply of an exchange ran out.
 */
class RecvTimeoutThread extends EventThread {
	RecvTimeoutThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 5, "wait data timeout");
	}
}
