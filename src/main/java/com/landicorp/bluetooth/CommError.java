package com.landicorp.bluetooth;

/**
 * An error of the link: a code, the code of the event behind it, and a text.
 */
class CommError {
	int errorCode;
	int detailCode;
	final String message;

	CommError(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	void setDetailCode(int detailCode) {
		this.detailCode = detailCode;
	}
}
