/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.pin;

/** a key index on the reader and the data it is diversified with */
public class WorkingKey {
	public final int index;
	public final byte[] data;

	public WorkingKey(int index, byte[] data) {
		this.index = index;
		this.data = data;
	}
}
