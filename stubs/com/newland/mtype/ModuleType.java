/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype;

public enum ModuleType {
	COMMON_CARDREADER, COMMON_SWIPER, COMMON_ICCARD, COMMON_ME11EMV, COMMON_PININPUT
}
