package com.landicorp.bluetooth;

/**
 * Reports a send given up after too many ACKs with the wrong frame number.
 */
class WrongAckErrorThread extends Thread {
	final CtrlHandler ctrlHandler;

	WrongAckErrorThread(CtrlHandler ctrlHandler) {
		this.ctrlHandler = ctrlHandler;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(1, "wrong ACK received too many times");
		}
	}
}
