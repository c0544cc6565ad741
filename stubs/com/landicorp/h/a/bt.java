/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): which cards the reader waits for. */
package com.landicorp.h.a;

public enum bt {
	MAGNETIC_IC_CARD
}
