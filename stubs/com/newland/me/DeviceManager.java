/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;

/** Connects the reader over the audio jack. */
public class DeviceManager {
	public enum DeviceConnState {
		CONNECTED, DISCONNECTED
	}

	private Device device;
	private DeviceEventListener listener;
	private boolean initialized;

	/**
	 * Ignores context, driver and params in this stub, so connect only creates a Device object and
	 * no reader is reached over the audio jack.
	 */
	public synchronized void init(Context context, String driver, DeviceConnParams params, DeviceEventListener listener) {
		this.listener = listener;
		initialized = true;
	}

	public synchronized void connect() {
		if (!initialized) {
			throw new DeviceOutofLineException("not initialized");
		}
		if (device == null) {
			device = new Device();
		}
	}

	public synchronized Device getDevice() {
		return device;
	}

	public synchronized DeviceConnState getDeviceConnState() {
		return device != null ? DeviceConnState.CONNECTED : DeviceConnState.DISCONNECTED;
	}

	public synchronized void destroy() {
		initialized = false;
		if (device != null) {
			device.cancelCurrentExecute();
			device = null;
			if (listener != null) {
				listener.onEvent(new ConnectionCloseEvent());
			}
		}
	}
}
