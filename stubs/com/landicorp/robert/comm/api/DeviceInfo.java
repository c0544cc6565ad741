/* Stand-in for the Landi M35 reader SDK (obfuscated names kept): a device found or chosen by the user: link kind, name a(), address b(). */
package com.landicorp.robert.comm.api;

public class DeviceInfo {
	private j link;
	private String name;
	private String address;

	public void a(j link) {
		this.link = link;
	}

	public void a(String name) {
		this.name = name;
	}

	public void b(String address) {
		this.address = address;
	}

	public String a() {
		return name;
	}

	public String b() {
		return address;
	}
}
