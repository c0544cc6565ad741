/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of reading user data (CSN, random number). */
package com.landicorp.h.a;

public interface ap {
	void a(String data);

	void a(int code, String message);
}
