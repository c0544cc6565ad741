/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of waiting for a card (36368 timeout, 36369 cancel). */
package com.landicorp.h.a;

public interface bu {
	void a(k cardType);

	void a(int code, String message);
}
