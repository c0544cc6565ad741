package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Bluetooth link to a device: opens the RFCOMM channel through ConnectThread, frames every
 * command (STX, command, frame number, length, data, ETX, LRC), waits for the ACK of each frame and
 * resends it on a NAK, a wrong ACK or a timeout, and hands the device's replies to the listener.
 * Device states: 0 closed, 1 connecting, 2 connected, 3 sending, 4 receiving, 5 cancelling,
 * 6 shutting down. Frames and errors are acted on by CtrlHandler on the control thread.
 */
public class BluetoothCommManager {
	static final String PARAMETERS_FILE = "landi_bluetooth_parameters";
	static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	static final byte STX = 0x02;
	static final byte ETX = 0x03;
	/** arg1 codes of the control thread besides 0 (a frame). */
	static final int ERROR_FRAME_FORMAT = 7;
	static final int ERROR_ACK_TIMEOUT = 13;
	static final int ERROR_RECV_TIMEOUT = 14;
	static final int DISCONNECTED = 20;

	static int connectedMethod;
	static int needPairSaved;
	static volatile boolean readBlockFlag;
	static volatile BluetoothSocket currentSocket;
	static Context context;
	static BroadcastReceiver connectStateReceiver;
	static boolean connectStateReceiverRegistered;

	// connection
	int rfCommMethod;
	int sleepTime;
	int needPair;
	final BaseTable baseTable = new BaseTable();
	boolean bondedLastTime;
	volatile boolean userBreakOpen;
	volatile boolean openFailedReturned;
	volatile boolean abortFlag;
	volatile boolean connected;
	volatile boolean connecting;
	volatile boolean deviceOpened;

	// threads and handlers
	volatile ConnectThread connectThread;
	ConnectedThread connectedThread;
	ConnectedThread readThread;
	WriteThread writeThread;
	LooperThread resolveThread;
	Handler resolveHandler;
	volatile ThreadHandler threadHandler;
	volatile CtrlHandler ctrlHandler;
	HandlerThread broadcastThreadConnect;

	final ConditionVariable openCondition = new ConditionVariable();
	final ConditionVariable sendCondition = new ConditionVariable();
	final ConditionVariable connectCondition = new ConditionVariable();
	final ConditionVariable shutdownCondition = new ConditionVariable();
	final ConditionVariable downLoadCondition = new ConditionVariable();

	final ReentrantLock stateLock = new ReentrantLock();
	final ReentrantLock socketObjectLock = new ReentrantLock();
	final Object reconnectLock = new Object();
	final Object resolveLock = new Object();

	// timers (ms)
	Timer sendTimer;
	Timer recvTimer;
	long ackTimeout = 2000L;
	boolean recvTimeout;
	long sendStartTime;

	// frames
	int frameNum;
	int lastFrameNum = -1;
	CommandMessage lastSendData;
	int resendCount;
	int wrongAckCount;
	int reconnectResendCount;
	boolean reconnected;
	int cancelCount;
	int shutdownCount;
	boolean waitingForAck;
	volatile boolean isExchanging;
	/** 0 master-slave: one reply per exchange; 1 duplex. */
	int commMode;
	int deviceStateTemp;
	boolean lrcError;

	// download mode
	boolean downloadFlag;
	boolean downloadWaiting;
	DownloadState downloadState;
	byte[] downloadBuffer;
	int downloadLength;

	// parser, guarded by resolveLock
	RecvFrame recvFrame = new RecvFrame();
	int recvLength;
	FrameState resolveState = FrameState.STX;
	final List<Byte> frameBuffer = new ArrayList<Byte>();
	final List<Byte> dataBuffer = new ArrayList<Byte>();

	String deviceAddress;
	BluetoothDevice currentDevice;
	CommListener listener;
	private volatile int deviceState;

	public BluetoothCommManager(Context ctx) {
		context = ctx.getApplicationContext();
	}

	int getDeviceState() {
		return deviceState;
	}

	void setDeviceState(int state) {
		deviceState = state;
	}

	public boolean isConnected() {
		return deviceOpened && deviceState >= 2;
	}

	/**
	 * Opens the channel to the device with this address; blocks until it is open or failed.
	 * Returns 0 when open, -1 otherwise.
	 */
	public int openDevice(String address, CommListener commListener) {
		listener = commListener;
		deviceAddress = address;
		userBreakOpen = false;
		openFailedReturned = false;
		abortFlag = false;
		setDeviceState(1);
		connecting = true;
		int result = openChannel(address);
		connecting = false;
		if (result < 0) {
			closeResource();
			return -1;
		}
		registerConnectStateReceiver();
		deviceOpened = true;
		setDeviceState(2);
		return 0;
	}

	// Starts the control and resolve threads and runs ConnectThread; 0 when connected.
	private int openChannel(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address))
			return -1;
		adapter.cancelDiscovery();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		bondedLastTime = device.getBondState() == BluetoothDevice.BOND_BONDED;
		ctrlHandler = null;
		threadHandler = null;
		new CtrlThread(this).start();
		resolveThread = new LooperThread(this);
		resolveThread.start();
		while (ctrlHandler == null || threadHandler == null)
			Thread.yield();
		resolveHandler = threadHandler;
		stopResolve();
		connected = false;
		openCondition.close();
		connectThread = new ConnectThread(this, device);
		connectThread.start();
		if (!openCondition.block(40000L)) {
			openFailedReturned = true;
			abortFlag = true;
			return -1;
		}
		return connected ? 0 : -1;
	}

	private void registerConnectStateReceiver() {
		if (connectStateReceiverRegistered)
			return;
		connectStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Handler ctrl = ctrlHandler;
				if (device != null && device.getAddress().equals(deviceAddress) && ctrl != null)
					ctrl.obtainMessage(0, DISCONNECTED, 0).sendToTarget();
			}
		};
		broadcastThreadConnect = new HandlerThread("BluetoothConnectState");
		broadcastThreadConnect.start();
		context.registerReceiver(connectStateReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), null,
				new Handler(broadcastThreadConnect.getLooper()));
		connectStateReceiverRegistered = true;
	}

	/**
	 * Sends data to the device as one data frame (master-slave); blocks until the frame is
	 * acknowledged or given up. The reply comes to the listener's onReceive, or onError after
	 * timeout ms. Returns 0 when acknowledged, -1 otherwise.
	 */
	public int exchangeData(byte[] data, long timeout) {
		stateLock.lock();
		try {
			int state = getDeviceState();
			if (!deviceOpened || (state != 2 && state != 4))
				return -1;
			List<Byte> list = new ArrayList<Byte>();
			for (byte b : data)
				list.add(b);
			lastSendData = new CommandMessage((byte) 68, list);
			resendCount = 0;
			wrongAckCount = 0;
			reconnected = false;
			reconnectResendCount = 0;
			recvTimeout = false;
			waitingForAck = true;
			isExchanging = true;
			setDeviceState(3);
			sendCondition.close();
			sendStartTime = System.currentTimeMillis();
			startTimer(true, new AckTimeoutTask(this), ackTimeout);
			startTimer(false, new TimerTask() {
				public void run() {
					Handler ctrl = ctrlHandler;
					if (ctrl != null)
						ctrl.obtainMessage(0, ERROR_RECV_TIMEOUT, 0).sendToTarget();
				}
			}, timeout);
			sendCommData(lastSendData);
		} finally {
			stateLock.unlock();
		}
		sendCondition.block();
		return getDeviceState() == 4 ? 0 : -1;
	}

	/** Asks the device to drop the running command; the answer comes to onCancelOK or onError. */
	public void cancelExchange() {
		stateLock.lock();
		try {
			if (!deviceOpened)
				return;
			cancelCount = 0;
			isExchanging = false;
			if (recvTimer != null) {
				recvTimer.cancel();
				recvTimer = null;
			}
			setDeviceState(5);
			startTimer(true, new AckTimeoutTask(this), ackTimeout);
			sendCommData(new CommandMessage((byte) 67, null));
		} finally {
			stateLock.unlock();
		}
	}

	/** Tells the device the link ends (shutdown frame, up to 3 tries) and closes everything. */
	public void closeDevice() {
		stateLock.lock();
		try {
			if (deviceOpened && getDeviceState() >= 2) {
				shutdownCount = 0;
				shutdownCondition.close();
				setDeviceState(6);
				startTimer(true, new AckTimeoutTask(this), ackTimeout);
				sendCommData(new CommandMessage((byte) 83, null));
			} else {
				shutdownCondition.open();
			}
		} finally {
			stateLock.unlock();
		}
		shutdownCondition.block(4 * ackTimeout);
		closeResource();
	}

	private void startTimer(boolean send, TimerTask task, long delay) {
		Timer timer = new Timer();
		timer.schedule(task, delay);
		if (send) {
			if (sendTimer != null)
				sendTimer.cancel();
			sendTimer = timer;
		} else {
			if (recvTimer != null)
				recvTimer.cancel();
			recvTimer = timer;
		}
	}

	/**
	 * Queues one frame numbered with the frame counter, which then moves on by 8.
	 */
	void sendCommData(CommandMessage message) {
		int num = FrameCounter.getFrameNum();
		FrameCounter.setFrameNum((short) (num + 8));
		List<Byte> data = message.getData();
		int length = data == null ? 0 : data.size();
		byte[] frame = new byte[length + 8];
		frame[0] = STX;
		frame[1] = message.getCommand();
		frame[2] = (byte) (num >> 8);
		frame[3] = (byte) num;
		frame[4] = (byte) (length >> 8);
		frame[5] = (byte) length;
		for (int i = 0; i < length; i++)
			frame[6 + i] = data.get(i);
		frame[6 + length] = ETX;
		byte lrc = 0;
		for (int i = 1; i < frame.length - 1; i++)
			lrc ^= frame[i];
		frame[7 + length] = lrc;
		WriteThread writer = writeThread;
		if (writer != null)
			writer.write(frame);
	}

	static void sendMessage(BluetoothCommManager manager, CommandMessage message) {
		manager.sendCommData(message);
	}

	static byte lrc(List<Byte> bytes) {
		byte lrc = 0;
		for (Byte b : bytes)
			lrc ^= b;
		return lrc;
	}

	/** Ends the frame being parsed; the parser waits for the next STX. */
	void stopResolve() {
		synchronized (resolveLock) {
			resolveState = FrameState.STX;
			frameBuffer.clear();
			dataBuffer.clear();
			recvFrame = new RecvFrame();
			recvLength = 0;
		}
	}

	/** Drops the channel but keeps address and listener for reconnect(). */
	void resetConnection() {
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		readThread = null;
		if (writeThread != null) {
			writeThread.cancel();
			writeThread = null;
		}
		currentSocket = null;
		if (resolveHandler != null) {
			resolveHandler.removeMessages(0);
			resolveHandler.getLooper().quit();
			resolveHandler = null;
			resolveThread = null;
		}
		// The control thread may be the caller: its current message still runs to the end.
		if (ctrlHandler != null) {
			ctrlHandler.getLooper().quitSafely();
			ctrlHandler = null;
		}
	}

	/** Opens the channel again after a drop; 0 when connected, -1 otherwise. */
	int reconnect(String address) {
		Log.d("BluetoothCommManager", "reconnect " + address);
		userBreakOpen = false;
		openFailedReturned = false;
		abortFlag = false;
		return openChannel(address);
	}

	/** Closes the channel and every thread, timer and receiver of the link. */
	void closeResource() {
		stateLock.lock();
		try {
			if (sendTimer != null) {
				sendTimer.cancel();
				sendTimer = null;
			}
			if (recvTimer != null) {
				recvTimer.cancel();
				recvTimer = null;
			}
			deviceOpened = false;
			connected = false;
			isExchanging = false;
			setDeviceState(0);
			resetConnection();
			currentDevice = null;
			if (broadcastThreadConnect != null) {
				broadcastThreadConnect.quit();
				broadcastThreadConnect = null;
			}
			if (connectStateReceiverRegistered) {
				try {
					context.unregisterReceiver(connectStateReceiver);
				} catch (IllegalArgumentException e) {
					Log.d("BluetoothCommManager", "Receiver not registered");
				}
				connectStateReceiverRegistered = false;
			}
		} finally {
			stateLock.unlock();
		}
		sendCondition.open();
	}

	static CommParameters loadParameters(BluetoothCommManager manager, String fileName) {
		if (context == null)
			return null;
		byte[] buffer = new byte[64];
		try {
			FileInputStream in = new FileInputStream(new File(context.getFilesDir(), fileName));
			int n = in.read(buffer);
			in.close();
			String[] values = new String(buffer, 0, Math.max(n, 0), "US-ASCII").trim().split(",");
			return new CommParameters(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			Log.e("BluetoothCommManager", "bad parameter file", e);
			return null;
		}
	}

	static boolean saveParameters(BluetoothCommManager manager, String fileName, CommParameters parameters) {
		if (context == null)
			return false;
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			out.write((parameters.getRfCommMethod() + "," + parameters.getSleepTime() + "," + parameters.getNeedPair())
					.getBytes("US-ASCII"));
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
