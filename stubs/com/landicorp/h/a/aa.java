/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of the EMV (PBOC) read of a chip card. */
package com.landicorp.h.a;

public interface aa {
	void a(com.landicorp.h.a.a.n result);

	void a(int code, String message);
}
