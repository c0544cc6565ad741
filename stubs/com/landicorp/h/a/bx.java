/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of encrypting data blocks (slot to hex cipher text). */
package com.landicorp.h.a;

public interface bx {
	void a(java.util.Map<Byte, String> result);

	void a(int code, String message);
}
