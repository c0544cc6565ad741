/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): listener of reading the tracks (track 2 encrypted, hex). */
package com.landicorp.h.a;

public interface an {
	void a(String track1, String encTrack2, String track3);

	void a(int code, String message);
}
