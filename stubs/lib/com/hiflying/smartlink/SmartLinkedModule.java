/*
 * Stand-in for HF SmartLink's SmartLinkedModule (com.hiflying.smartlink, not served by any
 * registry): the device that answered, by the MAC in its answer and the address it answered from.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {
	private final String mac;
	private final String moduleIP;

	public SmartLinkedModule(String mac, String moduleIP) {
		this.mac = mac;
		this.moduleIP = moduleIP;
	}

	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}
}
