package com.landicorp.bluetooth;

/**
 * Hands a data frame that arrived in duplex mode while our own frame awaited its ACK to the listener.
 */
class SendingDuplexDataThread extends DuplexDataReceivedThread {
	SendingDuplexDataThread(CtrlHandler ctrlHandler, byte[] data) {
		super(ctrlHandler, data);
	}
}
