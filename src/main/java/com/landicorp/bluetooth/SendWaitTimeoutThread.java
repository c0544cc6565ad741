package com.landicorp.bluetooth;

/**
 * Reports that the wait for the reply ran out while the frame was still unacknowledged.
 */
class SendWaitTimeoutThread extends EventThread {
	SendWaitTimeoutThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 5, "wait data timeout while sending");
	}
}
