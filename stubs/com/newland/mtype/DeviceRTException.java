/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
	public int code;

	public DeviceRTException(int code, String message) {
		super(message);
		this.code = code;
	}
}
