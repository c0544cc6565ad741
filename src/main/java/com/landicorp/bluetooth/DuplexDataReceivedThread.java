package com.landicorp.bluetooth;

/**
 * Hands a data frame received in duplex mode to the listener.
 */
class DuplexDataReceivedThread extends EventThread {
	final byte[] data;

	DuplexDataReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
		super(ctrlHandler, 0, null);
		this.data = data;
	}

	void report(CommListener listener) {
		listener.onReceive(data);
	}
}
