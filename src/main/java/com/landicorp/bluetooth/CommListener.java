package com.landicorp.bluetooth;

/**
 * What the link reports to its user. Every call comes on a thread of its own.
 */
public interface CommListener {
	/** The device acknowledged the frame just sent. */
	void onSendOK();

	/** A data frame from the device: the reply of an exchange. */
	void onReceive(byte[] data);

	/** A message frame from the device. */
	void onMessage(byte[] data);

	/** The device confirmed a cancel. */
	void onCancelOK();

	/** The link failed; code 20 means the channel dropped. */
	void onError(int code, String message);
}
