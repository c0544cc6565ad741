package com.landicorp.bluetooth;

/**
 * Hands the reply of a master-slave exchange to the listener.
 */
class ExchangeDataReceivedThread extends DuplexDataReceivedThread {
	ExchangeDataReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
		super(ctrlHandler, data);
	}
}
