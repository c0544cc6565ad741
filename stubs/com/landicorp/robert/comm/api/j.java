/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): the kind of link a device is reached by. */
package com.landicorp.robert.comm.api;

public enum j {
	BLUETOOTH
}
