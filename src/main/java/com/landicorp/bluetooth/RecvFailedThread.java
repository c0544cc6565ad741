package com.landicorp.bluetooth;

/**
 * Reports an error that ended a receive, with its code.
 */
class RecvFailedThread extends Thread {
	final CtrlHandler ctrlHandler;
	final CommError commError;

	RecvFailedThread(CtrlHandler ctrlHandler, CommError commError) {
		this.ctrlHandler = ctrlHandler;
		this.commError = commError;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			listener.onError(commError.errorCode, commError.message + " (" + commError.detailCode + ")");
		}
	}
}
