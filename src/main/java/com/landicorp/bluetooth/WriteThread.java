package com.landicorp.bluetooth;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the encoded frames to the socket in the order they were queued, so that every frame
 * leaves from this one thread.
 */
class WriteThread extends Thread {
	private final OutputStream out;
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	private volatile boolean cancelled;

	WriteThread(OutputStream out) {
		this.out = out;
	}

	void write(byte[] frame) {
		queue.add(frame);
	}

	void cancel() {
		cancelled = true;
		interrupt();
	}

	public void run() {
		try {
			while (!cancelled) {
				byte[] frame = queue.take();
				out.write(frame);
				out.flush();
			}
		} catch (InterruptedException e) {
			Log.d("BluetoothCommManager", "WriteThread stopped");
		} catch (IOException e) {
			Log.e("BluetoothCommManager", "write failed", e);
		}
	}
}
