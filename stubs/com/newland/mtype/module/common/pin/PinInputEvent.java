/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.pin;

public class PinInputEvent {
	private final byte[] pinblock;

	public PinInputEvent(byte[] pinblock) {
		this.pinblock = pinblock;
	}

	public byte[] getPinblock() {
		return pinblock;
	}
}
