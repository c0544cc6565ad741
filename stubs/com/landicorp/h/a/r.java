/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of closing the device. */
package com.landicorp.h.a;

public interface r {
	void a();
}
