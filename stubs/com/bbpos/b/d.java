/* Stand-in for the BBPOS audio-jack card reader SDK (obfuscated names as the app calls them): no real device; it reads simreader.SimulatedCard. */
package com.bbpos.b;

public enum d {
	NONE, MCR, ICC, NO_RESPONSE
}
