/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of PIN entry on the reader's keypad (encrypted PIN block). */
package com.landicorp.h.a;

public interface aq {
	void a(byte[] pinBlock);

	void a(int code, String message);
}
