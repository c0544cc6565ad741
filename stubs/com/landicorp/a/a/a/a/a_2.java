/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): the input of PIN entry: timeout in seconds a(long), card number a(String). */
package com.landicorp.a.a.a.a;

public class a_2 {
	public long timeout;
	public String pan;

	public void a(long timeout) {
		this.timeout = timeout;
	}

	public void a(String pan) {
		this.pan = pan;
	}
}
