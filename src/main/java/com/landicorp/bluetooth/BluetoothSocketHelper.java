package com.landicorp.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

/**
 * Creates RFCOMM sockets through BluetoothDevice methods that older systems hide: method 1 an
 * insecure socket to the service record, method 2 a socket on a fixed channel.
 */
class BluetoothSocketHelper {
	static BluetoothSocket createSocket(Class<?> deviceClass, BluetoothDevice device, UUID uuid)
			throws IOException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		return invoke(deviceClass.getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class), device, uuid);
	}

	static BluetoothSocket createSocket(Class<?> deviceClass, BluetoothDevice device, int channel)
			throws IOException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		return invoke(deviceClass.getMethod("createRfcommSocket", int.class), device, channel);
	}

	// An IOException of the method itself is passed on as it is.
	private static BluetoothSocket invoke(java.lang.reflect.Method method, BluetoothDevice device, Object arg)
			throws IOException, IllegalAccessException, InvocationTargetException {
		try {
			return (BluetoothSocket) method.invoke(device, arg);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			throw e;
		}
	}
}
