package com.landicorp.bluetooth;

/**
 * Reports a send given up after too many ACKs with the wrong frame number.
 */
class WrongAckErrorThread extends EventThread {
	WrongAckErrorThread(CtrlHandler ctrlHandler) {
		super(ctrlHandler, 1, "wrong ACK received too many times");
	}
}
