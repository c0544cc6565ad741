package com.landicorp.bluetooth;

/**
 * Reports that the device acknowledged the frame just sent.
 */
class SendSuccessThread extends EventThread {
	SendSuccessThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 0, null);
	}

	void report(CommListener listener) {
		listener.onSendOK();
	}
}
