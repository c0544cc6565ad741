/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of starting a chip (PBOC) transaction: PIN block and chip data. */
package com.landicorp.a.a.a;

public interface l {
	void a(com.landicorp.a.a.a.a.f result);

	void a(int code, String message);
}
