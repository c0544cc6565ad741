/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.me;

public class ConnUtils {
	public static DeviceManager getDeviceManager() {
		return new DeviceManager();
	}
}
