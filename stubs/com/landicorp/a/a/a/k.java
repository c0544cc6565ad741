/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of the online step of a chip transaction. */
package com.landicorp.a.a.a;

public interface k {
	void a(com.landicorp.a.a.a.a.b_2 result);

	void a(int code, String message);
}
