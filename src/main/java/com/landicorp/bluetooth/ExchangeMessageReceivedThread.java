package com.landicorp.bluetooth;

/**
 * Hands a message frame received during a master-slave exchange to the listener.
 */
class ExchangeMessageReceivedThread extends DuplexMessageReceivedThread {
	ExchangeMessageReceivedThread(CtrlHandler ctrlHandler, byte[] data) {
		super(ctrlHandler, data);
	}
}
