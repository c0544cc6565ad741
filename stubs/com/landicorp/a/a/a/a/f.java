/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): the result of starting a chip transaction: PIN block a() (all 0xFF without PIN), chip data b(). */
package com.landicorp.a.a.a.a;

public class f {
	private final byte[] pinBlock;
	private final byte[] icData;

	public f(byte[] pinBlock, byte[] icData) {
		this.pinBlock = pinBlock;
		this.icData = icData;
	}

	public byte[] a() {
		return pinBlock;
	}

	public byte[] b() {
		return icData;
	}
}
