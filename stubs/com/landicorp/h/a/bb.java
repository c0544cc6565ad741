/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of opening the device. */
package com.landicorp.h.a;

public interface bb {
	void a();

	void a(int code, String message);
}
