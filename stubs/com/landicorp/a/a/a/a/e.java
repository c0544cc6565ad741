/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): the input of starting a chip (PBOC) transaction: transaction type, amount and other amount
 * (12 digits), date (yyMMdd), time (HHmmss) and four option flags that the reader keeps. */
package com.landicorp.a.a.a.a;

public class e {
	public byte type;
	public String amount;
	public String otherAmount;
	public String date;
	public String time;
	public boolean[] flags = new boolean[4];

	public void a(byte type) {
		this.type = type;
	}

	public void a(String amount) {
		this.amount = amount;
	}

	public void b(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public void c(String date) {
		this.date = date;
	}

	public void d(String time) {
		this.time = time;
	}

	public void a(boolean flag) {
		flags[0] = flag;
	}

	public void b(boolean flag) {
		flags[1] = flag;
	}

	public void c(boolean flag) {
		flags[2] = flag;
	}

	public void d(boolean flag) {
		flags[3] = flag;
	}
}
