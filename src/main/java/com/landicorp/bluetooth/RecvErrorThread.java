package com.landicorp.bluetooth;

/**
 * Reports a frame of an unexpected kind while a reply was awaited.
 */
class RecvErrorThread extends EventThread {
	RecvErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 6, "unexpected frame while receiving");
	}
}
