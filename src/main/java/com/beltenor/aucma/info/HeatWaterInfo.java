package com.beltenor.aucma.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * The name kept for a device seen on the LAN (every device type uses it, not only water heaters).
 */
@Table(name = "heatWaterInfo")
public class HeatWaterInfo {

	private int id;// 主键Id
	private String deviceId;
	private String deviceName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
