package com.landicorp.bluetooth;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Runs on the resolve thread and turns the bytes the read thread passes on (what 0) into frames:
 * STX, command, frame number (2 bytes), length (2 bytes), data, ETX, LRC (XOR of command to ETX).
 * A whole frame goes to the control thread with arg1 0, a malformed one as error 7.
 */
class ThreadHandler extends Handler {
	final LooperThread looperThread;

	ThreadHandler(LooperThread looperThread) {
		super();
		this.looperThread = looperThread;
	}

	@Override
	public void handleMessage(Message message) {
		BluetoothCommManager manager = looperThread.manager;
		for (byte b : (byte[]) message.obj) {
			CommandMessage frame = null;
			boolean formatError = false;
			synchronized (manager.resolveLock) {
				if (manager.resolveState != FrameState.STX && manager.resolveState != FrameState.LRC)
					manager.frameBuffer.add(b);
				switch (manager.resolveState) {
				case STX:
					if (b == BluetoothCommManager.STX) {
						manager.frameBuffer.clear();
						manager.dataBuffer.clear();
						manager.recvFrame = new RecvFrame();
						manager.recvLength = 0;
						manager.resolveState = FrameState.COMMAND;
					}
					break;
				case COMMAND:
					manager.recvFrame.command = b;
					manager.resolveState = FrameState.FRAME_NUM_HIGH;
					break;
				case FRAME_NUM_HIGH:
					manager.recvFrame.frameNum = (b & 0xff) << 8;
					manager.resolveState = FrameState.FRAME_NUM_LOW;
					break;
				case FRAME_NUM_LOW:
					manager.recvFrame.frameNum |= b & 0xff;
					manager.resolveState = FrameState.LENGTH_HIGH;
					break;
				case LENGTH_HIGH:
					manager.recvFrame.length = (b & 0xff) << 8;
					manager.resolveState = FrameState.LENGTH_LOW;
					break;
				case LENGTH_LOW:
					manager.recvFrame.length |= b & 0xff;
					manager.resolveState = manager.recvFrame.length == 0 ? FrameState.ETX : FrameState.DATA;
					break;
				case DATA:
					manager.dataBuffer.add(b);
					manager.recvLength++;
					if (manager.recvLength == manager.recvFrame.length)
						manager.resolveState = FrameState.ETX;
					break;
				case ETX:
					if (b == BluetoothCommManager.ETX) {
						manager.resolveState = FrameState.LRC;
					} else {
						manager.resolveState = FrameState.STX;
						formatError = true;
					}
					break;
				case LRC:
					manager.resolveState = FrameState.STX;
					if (b == BluetoothCommManager.lrc(manager.frameBuffer)) {
						frame = new CommandMessage(manager.recvFrame.command, new ArrayList<Byte>(manager.dataBuffer));
						frame.frameNum = manager.recvFrame.frameNum;
					} else {
						manager.lrcError = true;
						formatError = true;
					}
					break;
				}
			}
			// recvFrame keeps the bad frame's number; the control thread reads it for the NAK.
			Handler ctrl = manager.ctrlHandler;
			if (ctrl != null && frame != null)
				ctrl.obtainMessage(0, 0, 0, frame).sendToTarget();
			else if (ctrl != null && formatError)
				ctrl.obtainMessage(0, BluetoothCommManager.ERROR_FRAME_FORMAT, 0).sendToTarget();
		}
	}
}
