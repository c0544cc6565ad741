package com.landicorp.bluetooth;

/**
 * Where the parser stands in a frame: STX, command, frame number (2 bytes), length (2 bytes),
 * data, ETX, LRC.
 */
enum FrameState {
	STX, COMMAND, FRAME_NUM_HIGH, FRAME_NUM_LOW, LENGTH_HIGH, LENGTH_LOW, DATA, ETX, LRC
}
