package com.landicorp.bluetooth;

/**
 * Reports a confirmed cancel; the link is idle again.
 */
class CancelSuccessThread extends EventThread {
	CancelSuccessThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 0, null);
	}

	void report(CommListener listener) {
		ctrlHandler.ctrlThread.manager.setDeviceState(2);
		listener.onCancelOK();
	}
}
