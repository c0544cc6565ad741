package com.landicorp.bluetooth;

/**
 * The header of the frame being parsed.
 */
class RecvFrame {
	byte command;
	int frameNum;
	int length;

	int getFrameNum() {
		return frameNum;
	}
}
