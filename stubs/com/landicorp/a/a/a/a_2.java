/*
 * Stand-in for the Landi M35 reader SDK's reader object (obfuscated names kept). Every call becomes
 * one command sent to the reader over the app's Bluetooth link (com.landicorp.bluetooth), and the
 * reader's reply is handed to the call's listener on the link's own thread. Commands travel in data
 * frames as [command][parameters]; replies as [command][status, 2 bytes][result]. Status 0 is OK,
 * 36368 timeout, 36369 cancel; texts are ASCII, several fields separated by 0x1C.
 */
package com.landicorp.a.a.a;

import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.bluetooth.BluetoothCommManager;
import com.landicorp.bluetooth.CommListener;
import com.landicorp.h.a.aa;
import com.landicorp.h.a.al;
import com.landicorp.h.a.an;
import com.landicorp.h.a.ap;
import com.landicorp.h.a.aq;
import com.landicorp.h.a.ax;
import com.landicorp.h.a.bb;
import com.landicorp.h.a.bt;
import com.landicorp.h.a.bu;
import com.landicorp.h.a.bx;
import com.landicorp.h.a.i;
import com.landicorp.h.a.j;
import com.landicorp.h.a.r;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each call as one frame over the link and waits for its reply. A call waits up to 60 s for
 * any open still in progress. It then records its command byte and listener as the pending ones
 * and exchanges the frame. onReceive passes a reply only to a pending listener whose command byte
 * matches; deliver decodes the result for that command. A non-zero status, a link error or a
 * cancel goes instead to fail, which picks the failure method by the listener's type. A cancel
 * listener is answered when onCancelOK or onError arrives. The static factory reuses the instance
 * only while its link is connected and not closing.
 */
public class a_2 implements CommListener {
	static final byte USER_DATA = 0x10, DIVERSIFY = 0x11, WAIT_CARD = 0x12, READ_PAN = 0x13, READ_TRACKS = 0x14,
			ENCRYPT = 0x15, MAC = 0x16, PIN = 0x17, PBOC_START = 0x18, ONLINE = 0x19;
	static final char FS = 0x1C;
	static final int LINK_ERROR = 0x0F01;

	private static a_2 instance;
	private final BluetoothCommManager link;
	private final ConditionVariable openDone = new ConditionVariable(true);
	private byte pendingCommand;
	private Object pendingListener;
	private j cancelListener;
	private volatile boolean closing;

	private a_2(Context context) {
		link = new BluetoothCommManager(context);
	}

	/** The reader object; a new one (with a new link) unless the last one is connected and not closing. */
	public static synchronized a_2 a(Context context) {
		if (instance == null || instance.closing || !instance.link.isConnected())
			instance = new a_2(context);
		return instance;
	}

	/** Opens the link to the reader at the device's address; calls made meanwhile wait for it. */
	public void a(final DeviceInfo device, final bb listener) {
		openDone.close();
		new Thread("M35-open") {
			public void run() {
				int result = link.isConnected() ? 0 : link.openDevice(device.b(), a_2.this);
				openDone.open();
				if (result == 0)
					listener.a();
				else
					listener.a(LINK_ERROR, "open device failed");
			}
		}.start();
	}

	/** Whether the link to the reader is open. */
	public boolean a() {
		openDone.block(60000L);
		return link.isConnected();
	}

	/** Reads user data: type 3 the CSN, type 4 an 8-byte random number (hex). */
	public void a(int type, ap listener, int timeout) {
		send(USER_DATA, listener, timeout, new byte[]{(byte) type});
	}

	public void a(byte keyIndex, byte[] factor, ax listener) {
		send(DIVERSIFY, listener, 10, concat(new byte[]{keyIndex}, factor));
	}

	public void a(bt mode, String display, int timeout, bu listener) {
		send(WAIT_CARD, listener, timeout, new byte[]{(byte) mode.ordinal(), (byte) timeout});
	}

	public void a(al listener) {
		send(READ_PAN, listener, 10, new byte[0]);
	}

	public void a(an listener) {
		send(READ_TRACKS, listener, 10, new byte[0]);
	}

	public void a(Map<Byte, byte[]> blocks, bx listener) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<Byte, byte[]> block : blocks.entrySet()) {
			out.write(block.getKey());
			out.write(block.getValue().length >> 8);
			out.write(block.getValue().length);
			out.write(block.getValue(), 0, block.getValue().length);
		}
		send(ENCRYPT, listener, 10, out.toByteArray());
	}

	public void a(byte[] data, i listener) {
		send(MAC, listener, 10, data);
	}

	public void a(com.landicorp.a.a.a.a.a_2 pinParameter, aq listener) {
		int timeout = (int) pinParameter.timeout;
		send(PIN, listener, timeout, concat(new byte[]{(byte) timeout}, ascii(pinParameter.pan)));
	}

	public void a(com.landicorp.a.a.a.a.e start, aa emvListener, l startListener) {
		String text = start.amount + FS + start.otherAmount + FS + start.date + FS + start.time;
		send(PBOC_START, new Object[]{emvListener, startListener}, 60, concat(new byte[]{start.type}, ascii(text)));
	}

	public void a(com.landicorp.a.a.a.a.d online, k listener) {
		String text = new String(online.answerCode, StandardCharsets.US_ASCII) + FS + hex(online.icData);
		send(ONLINE, listener, 30, ascii(text));
	}

	/** Cancels the running command; the command's listener then gets 36369. */
	public void a(j listener) {
		boolean running;
		synchronized (this) {
			running = pendingListener != null;
			cancelListener = running ? listener : null;
		}
		if (running)
			link.cancelExchange();
		else
			listener.a();
	}

	/** Ends the link to the reader. */
	public void a(final r listener) {
		closing = true;
		new Thread("M35-close") {
			public void run() {
				link.closeDevice();
				listener.a();
			}
		}.start();
	}

	private void send(byte command, Object listener, int timeoutSeconds, byte[] parameters) {
		openDone.block(60000L);
		synchronized (this) {
			pendingCommand = command;
			pendingListener = listener;
		}
		// The reader answers a timeout itself; the link waits a little longer.
		if (link.exchangeData(concat(new byte[]{command}, parameters), timeoutSeconds * 1000L + 5000L) != 0)
			onError(LINK_ERROR, "send failed");
	}

	private synchronized Object takePending(byte command) {
		if (pendingListener == null || command != pendingCommand)
			return null;
		Object listener = pendingListener;
		pendingListener = null;
		return listener;
	}

	public void onReceive(byte[] reply) {
		if (reply.length < 3)
			return;
		Object listener = takePending(reply[0]);
		if (listener == null)
			return;
		int status = ((reply[1] & 0xff) << 8) | (reply[2] & 0xff);
		byte[] result = new byte[reply.length - 3];
		System.arraycopy(reply, 3, result, 0, result.length);
		if (status != 0)
			fail(listener, status, "reader error " + status);
		else
			deliver(reply[0], listener, result);
	}

	private void deliver(byte command, Object listener, byte[] result) {
		String text = new String(result, StandardCharsets.US_ASCII);
		String[] fields = text.split(String.valueOf(FS), -1);
		switch (command) {
		case USER_DATA:
			((ap) listener).a(text);
			break;
		case DIVERSIFY:
			((ax) listener).a();
			break;
		case WAIT_CARD:
			((bu) listener).a(com.landicorp.h.a.k.values()[result[0]]);
			break;
		case READ_PAN:
			((al) listener).a(text);
			break;
		case READ_TRACKS:
			((an) listener).a(fields[0], fields[1], fields[2]);
			break;
		case ENCRYPT:
			Map<Byte, String> encrypted = new HashMap<Byte, String>();
			for (int p = 0; p + 3 <= result.length; ) {
				int length = ((result[p + 1] & 0xff) << 8) | (result[p + 2] & 0xff);
				encrypted.put(result[p], new String(result, p + 3, length, StandardCharsets.US_ASCII));
				p += 3 + length;
			}
			((bx) listener).a(encrypted);
			break;
		case MAC:
			((i) listener).a(result);
			break;
		case PIN:
			((aq) listener).a(result);
			break;
		case PBOC_START:
			Object[] both = (Object[]) listener;
			((aa) both[0]).a(new com.landicorp.h.a.a.n(fields[0], fields[1], fields[2]));
			((l) both[1]).a(new com.landicorp.a.a.a.a.f(unhex(fields[3]), unhex(fields[4])));
			break;
		case ONLINE:
			((k) listener).a(new com.landicorp.a.a.a.a.b_2(result));
			break;
		}
	}

	public void onError(int code, String message) {
		Object listener;
		j cancel;
		synchronized (this) {
			listener = pendingListener;
			pendingListener = null;
			cancel = cancelListener;
			cancelListener = null;
		}
		if (listener != null)
			fail(listener, code, message);
		if (cancel != null)
			cancel.a(code, message);
	}

	public void onCancelOK() {
		Object listener;
		j cancel;
		synchronized (this) {
			listener = pendingListener;
			pendingListener = null;
			cancel = cancelListener;
			cancelListener = null;
		}
		if (listener != null)
			fail(listener, 36369, "cancelled");
		if (cancel != null)
			cancel.a();
	}

	public void onSendOK() {
	}

	public void onMessage(byte[] data) {
	}

	private static void fail(Object listener, int code, String message) {
		if (listener instanceof ap)
			((ap) listener).a(code, message);
		else if (listener instanceof ax)
			((ax) listener).a(code, message);
		else if (listener instanceof bu)
			((bu) listener).a(code, message);
		else if (listener instanceof al)
			((al) listener).a(code, message);
		else if (listener instanceof an)
			((an) listener).a(code, message);
		else if (listener instanceof bx)
			((bx) listener).a(code, message);
		else if (listener instanceof i)
			((i) listener).a(code, message);
		else if (listener instanceof aq)
			((aq) listener).a(code, message);
		else if (listener instanceof k)
			((k) listener).a(code, message);
		else if (listener instanceof Object[])
			((l) ((Object[]) listener)[1]).a(code, message);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static byte[] ascii(String text) {
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.US_ASCII);
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	private static byte[] unhex(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int n = 0; n < out.length; n++)
			out[n] = (byte) Integer.parseInt(hex.substring(2 * n, 2 * n + 2), 16);
		return out;
	}
}
