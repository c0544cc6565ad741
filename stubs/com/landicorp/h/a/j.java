/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of cancel (success, or failure with code and text). */
package com.landicorp.h.a;

public interface j {
	void a();

	void a(int code, String message);
}
