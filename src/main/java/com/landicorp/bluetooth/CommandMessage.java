package com.landicorp.bluetooth;

import java.util.List;

/**
 * One frame of the link: the command byte (65 ACK, 67 cancel, 68 data, 77 message, 78 NAK,
 * 80 parameters, 83 shutdown), its data and, for a received frame, its frame number.
 */
class CommandMessage {
	private final byte command;
	private final List<Byte> data;
	int frameNum;

	CommandMessage(byte command, List<Byte> data) {
		this.command = command;
		this.data = data;
	}

	byte getCommand() {
		return command;
	}

	List<Byte> getData() {
		return data;
	}

	int getFrameNum() {
		return frameNum;
	}
}
