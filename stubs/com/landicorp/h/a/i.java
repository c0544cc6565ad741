/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of computing a MAC. */
package com.landicorp.h.a;

public interface i {
	void a(byte[] mac);

	void a(int code, String message);
}
