package com.beltenor.base.weibolu.provider;

import java.io.Serializable;

/**
 * One client connected to a device, as listed in a connection-full notice.
 */
public class ClientConnectionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip;
	private String devicename;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
}
