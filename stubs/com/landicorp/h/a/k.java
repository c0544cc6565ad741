/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): the kind of card the reader found. */
package com.landicorp.h.a;

public enum k {
	MAGNETIC_CARD, IC_CARD
}
