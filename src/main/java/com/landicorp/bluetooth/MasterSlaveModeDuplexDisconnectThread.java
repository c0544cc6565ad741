package com.landicorp.bluetooth;

/**
 * Reports that the Bluetooth channel dropped and was not reconnected.
 */
class MasterSlaveModeDuplexDisconnectThread extends EventThread {
	MasterSlaveModeDuplexDisconnectThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 20, "Bluetooth channel disconnected");
	}
}
