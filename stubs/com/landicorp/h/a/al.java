/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of reading the card number. */
package com.landicorp.h.a;

public interface al {
	void a(String pan);

	void a(int code, String message);
}
