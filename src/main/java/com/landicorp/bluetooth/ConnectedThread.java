/*
 * Holds one connected RFCOMM socket: the constructor gets its streams under socketObjectLock,
 * starts a WriteThread on the output stream and sets the manager's currentSocket, currentDevice
 * and readThread. run() reads up to 1024 bytes at a time and posts each chunk to the resolve
 * handler. cancel() sets the flag before closing the socket, so the read it breaks ends without a
 * report; any other failure or end of stream posts arg1 20 to the control handler.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Owns the connected socket: starts the write thread and reads the socket, passing what arrives to
 * the resolve thread. A read that fails without cancel() means the channel dropped (arg1 20).
 */
class ConnectedThread extends Thread {
	final BluetoothCommManager manager;
	private final BluetoothSocket socket;
	private InputStream in;
	private volatile boolean cancelled;

	ConnectedThread(BluetoothCommManager manager, BluetoothSocket socket) {
		this.manager = manager;
		this.socket = socket;
		manager.socketObjectLock.lock();
		try {
			in = socket.getInputStream();
			manager.writeThread = new WriteThread(socket.getOutputStream());
			manager.writeThread.start();
		} catch (IOException e) {
			Log.e("BluetoothCommManager", "socket streams not available", e);
		} finally {
			manager.socketObjectLock.unlock();
		}
		BluetoothCommManager.currentSocket = socket;
		manager.currentDevice = socket.getRemoteDevice();
		manager.readThread = this;
	}

	void cancel() {
		cancelled = true;
		try {
			socket.close();
		} catch (IOException e) {
			Log.e("BluetoothCommManager", "close() of connected socket failed", e);
		}
	}

	public void run() {
		byte[] buffer = new byte[1024];
		try {
			while (!cancelled) {
				// True only while read blocks; both exit paths reset it.
				BluetoothCommManager.readBlockFlag = true;
				int n = in.read(buffer);
				BluetoothCommManager.readBlockFlag = false;
				if (n < 0)
					throw new IOException("end of stream");
				// Copied because the next read reuses buffer.
				byte[] bytes = new byte[n];
				System.arraycopy(buffer, 0, bytes, 0, n);
				android.os.Handler resolve = manager.resolveHandler;
				if (resolve != null)
					resolve.obtainMessage(0, bytes).sendToTarget();
			}
		} catch (IOException e) {
			BluetoothCommManager.readBlockFlag = false;
			android.os.Handler ctrl = manager.ctrlHandler;
			if (!cancelled && ctrl != null) {
				Log.e("BluetoothCommManager", "read failed, channel lost", e);
				ctrl.obtainMessage(0, BluetoothCommManager.DISCONNECTED, 0).sendToTarget();
			}
		} catch (NullPointerException e) {
			// Reached when getInputStream failed and in stayed null; nothing is reported.
			Log.e("BluetoothCommManager", "no input stream", e);
		}
	}
}
