package com.landicorp.bluetooth;

/**
 * Hands a message frame received in duplex mode to the listener.
 */
class DuplexMessageReceivedThread extends DuplexDataReceivedThread {
	DuplexMessageReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
		super(ctrlHandler, data);
	}

	void report(CommListener listener) {
		listener.onMessage(data);
	}
}
