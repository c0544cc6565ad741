/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): the input of the online step: the host's answer code a() and the chip data b(). */
package com.landicorp.a.a.a.a;

public class d {
	public byte[] answerCode;
	public byte[] icData;

	public void a(byte[] answerCode) {
		this.answerCode = answerCode;
	}

	public void b(byte[] icData) {
		this.icData = icData;
	}
}
