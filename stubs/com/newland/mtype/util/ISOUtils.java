/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.util;

public class ISOUtils {
	public static String hexString(byte[] data) {
		return data == null ? "" : simreader.SimulatedCard.hex(data);
	}
}
