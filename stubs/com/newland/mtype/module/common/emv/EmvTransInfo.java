/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.emv;

import java.util.Map;

import simreader.SimulatedCard;

/** The chip card's data of one EMV run. */
public class EmvTransInfo {
	private final Map<String, String> tags;

	EmvTransInfo(Map<String, String> tags) {
		this.tags = tags;
	}

	private byte[] bytes(String tag) {
		String v = tags.get(tag);
		return v == null ? null : SimulatedCard.unhex(v);
	}

	public byte[] getApplicationInterchangeProfile() { return bytes("82"); }
	public byte[] getAppTransactionCounter() { return bytes("9F36"); }
	public byte[] getAppCryptogram() { return bytes("9F26"); }
	public byte getCryptogramInformationData() { return bytes("9F27")[0]; }
	public byte[] getTerminal_capabilities() { return bytes("9F33"); }
	public byte[] getTerminalVerificationResults() { return bytes("95"); }
	public byte[] getUnpredictableNumber() { return bytes("9F37"); }
	public byte[] getIssuerApplicationData() { return bytes("9F10"); }
	public String getAmountAuthorisedNumeric() { return tags.get("9F02"); }
	public String getAmountOtherNumeric() { return tags.get("9F03"); }
	public String getTerminalCountryCode() { return tags.get("9F1A"); }
	public String getTransactionCurrencyCode() { return tags.get("5F2A"); }
	public String getTransactionDate() { return tags.get("9A"); }
	public Integer getTransactionType() { return Integer.valueOf(tags.get("9C"), 16); }
	/**
	 * Taken from SimulatedCard rather than from this run's tag map, as are getCardNo and the PIN
	 * and track 2 getters below.
	 */
	public String getCardSequenceNumber() { return SimulatedCard.cardSequence; }
	public String getCardNo() { return SimulatedCard.pan; }

	/** the PIN block entered at the online request; all zero without a PIN */
	public byte[] getOnLinePin() {
		String pin = SimulatedCard.pin;
		return pin == null || pin.length() == 0 ? new byte[8] : SimulatedCard.unhex(SimulatedCard.encryptedPin());
	}

	public byte[] getTrack_2_eqv_data() {
		return SimulatedCard.unhex(SimulatedCard.encrypt(SimulatedCard.track2));
	}
}
