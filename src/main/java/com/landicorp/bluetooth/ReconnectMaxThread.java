package com.landicorp.bluetooth;

/**
 * Reports a send given up after the resends that follow a reconnect timed out too.
 */
class ReconnectMaxThread extends EventThread {
	ReconnectMaxThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 4, "send timeout after reconnect");
	}
}
