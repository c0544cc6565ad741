/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): what the EMV read of a chip card gives: PAN a(), track 2 b() (encrypted, hex), card sequence number c(). */
package com.landicorp.h.a.a;

public class n {
	private final String pan;
	private final String track2;
	private final String sequence;

	public n(String pan, String track2, String sequence) {
		this.pan = pan;
		this.track2 = track2;
		this.sequence = sequence;
	}

	public String a() {
		return pan;
	}

	public String b() {
		return track2;
	}

	public String c() {
		return sequence;
	}
}
