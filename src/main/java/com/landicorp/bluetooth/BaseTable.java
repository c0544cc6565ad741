package com.landicorp.bluetooth;

/**
 * The tuning used while no parameter file has been saved: method 1, 1 s before connect, no pairing.
 */
class BaseTable {
	int rfCommMethod() {
		return 1;
	}

	int sleepTime() {
		return 1000;
	}

	int needPair() {
		return 0;
	}
}
