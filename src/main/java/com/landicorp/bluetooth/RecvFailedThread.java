package com.landicorp.bluetooth;

/**
 * Reports an error that ended a receive, with its code.
 */
class RecvFailedThread extends EventThread {
	final CommError commError;

	RecvFailedThread(CtrlHandler ctrlHandler, CommError commError) {
		super(ctrlHandler, 0, null);
		this.commError = commError;
	}

	void report(CommListener listener) {
		listener.onError(commError.errorCode, commError.message + " (" + commError.detailCode + ")");
	}
}
