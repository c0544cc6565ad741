package com.landicorp.bluetooth;

/**
 * Reports that the Bluetooth channel dropped and was not reconnected.
 */
class MasterSlaveModeExchangeDisconnectThread extends EventThread {
	MasterSlaveModeExchangeDisconnectThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 20, "Bluetooth channel disconnected");
	}
}
