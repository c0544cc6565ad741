package com.landicorp.bluetooth;

/**
 * Reports a send given up after too many NAKs.
 */
class NakErrorThread extends EventThread {
	NakErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 2, "NAK received too many times");
	}
}
