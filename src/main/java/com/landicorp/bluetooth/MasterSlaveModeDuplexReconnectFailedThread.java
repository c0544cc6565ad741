package com.landicorp.bluetooth;

/**
 * Reports that the channel dropped and the reconnect failed.
 */
class MasterSlaveModeDuplexReconnectFailedThread extends EventThread {
	MasterSlaveModeDuplexReconnectFailedThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 21, "Bluetooth channel disconnected, reconnect failed");
	}
}
