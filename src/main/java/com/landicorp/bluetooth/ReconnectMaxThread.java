package com.landicorp.bluetooth;

/**
 * Reports a send given up after the resends that follow a reconnect timed out too.
 */
class ReconnectMaxThread extends Thread {
	final CtrlHandler ctrlHandler;

	ReconnectMaxThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(4, "send timeout after reconnect");
		}
	}
}
