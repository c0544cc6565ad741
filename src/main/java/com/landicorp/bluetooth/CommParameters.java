package com.landicorp.bluetooth;

/**
 * The tuning that last connected on this phone: socket-creation method, wait before connect (ms)
 * and whether the device needs pairing (1).
 */
class CommParameters {
	private final int rfCommMethod;
	private final int sleepTime;
	private final int needPair;

	CommParameters(int rfCommMethod, int sleepTime, int needPair) {
		this.rfCommMethod = rfCommMethod;
		this.sleepTime = sleepTime;
		this.needPair = needPair;
	}

	int getRfCommMethod() {
		return rfCommMethod;
	}

	int getSleepTime() {
		return sleepTime;
	}

	int getNeedPair() {
		return needPair;
	}
}
