/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of importing the diversify factor. */
package com.landicorp.h.a;

public interface ax {
	void a();

	void a(int code, String message);
}
