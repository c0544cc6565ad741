/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.pin;

import simreader.SimulatedCard;

/** The reader's crypto module: data, MAC and PIN under the reader key. */
public class PinInput {
	/** data (zero-padded BCD digits or ASCII hex) encrypted as the text it stands for */
	public byte[] encrypt(WorkingKey key, EncryptType type, byte[] data, byte[] iv) {
		return SimulatedCard.unhex(SimulatedCard.encrypt(SimulatedCard.plainOf(SimulatedCard.hex(data))));
	}

	public byte[] calcMac(MacAlgorithm algorithm, PinManageType type, WorkingKey key, byte[] data) {
		return SimulatedCard.unhex(SimulatedCard.mac(SimulatedCard.hex(data)));
	}

	/** the PIN digits given as bytes, encrypted */
	public PinInputEvent startPinInputWithoutKeyboard(WorkingKey key, PinManageType type, AccountInputType accountType,
			String account, byte[] accountData, int maxLength, byte[] extra, byte[] pinNumber) {
		return new PinInputEvent(SimulatedCard.unhex(SimulatedCard.encrypt(new String(pinNumber, java.nio.charset.StandardCharsets.US_ASCII))));
	}
}
