/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype;

public class ProcessTimeoutException extends RuntimeException {
	public ProcessTimeoutException(String message) {
		super(message);
	}
}
