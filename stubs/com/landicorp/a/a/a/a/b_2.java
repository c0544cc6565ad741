/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): the result of the online step of a chip transaction. */
package com.landicorp.a.a.a.a;

public class b_2 {
	private final byte[] result;

	public b_2(byte[] result) {
		this.result = result;
	}

	public byte[] a() {
		return result;
	}
}
