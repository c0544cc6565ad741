package com.landicorp.bluetooth;

/**
 * The number the next frame goes out with, 0 to 65535. Each frame sent moves it on by 8.
 */
class FrameCounter {
	private static int frameNum;

	static synchronized int getFrameNum() {
		return frameNum;
	}

	static synchronized void setFrameNum(short num) {
		frameNum = num & 0xffff;
	}
}
