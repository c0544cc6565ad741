package com.landicorp.bluetooth;

/**
 * Base of the one-shot threads that hand one event to the listener, if one is set:
 * by default the error given here, else what report() does.
 */
class EventThread extends Thread {
	final CtrlHandler ctrlHandler;
	final int errorCode;
	final String message;

	EventThread(CtrlHandler ctrlHandler, int errorCode, String message) {
		this.ctrlHandler = ctrlHandler;
		this.errorCode = errorCode;
		this.message = message;
	}

	public void run() {
		CommListener listener = ctrlHandler.ctrlThread.manager.listener;
		if (listener != null) {
			report(listener);
		}
	}

	void report(CommListener listener) {
		listener.onError(errorCode, message);
	}
}
