/* Stand-in for the CMset audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.mset.cardswiper;

public class Convert {
	/** upper-case hex */
	public static String bytesToHexString(byte[] data) {
		return simreader.SimulatedCard.hex(data);
	}
}
