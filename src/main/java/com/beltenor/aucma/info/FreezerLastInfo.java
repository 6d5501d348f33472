/*
 * Holds a row that xUtils maps to the freezerLastInfo table, recording the last known freezer
 * state for one deviceId. It stores the actual and set temperatures, mode and lock as ints, with
 * plain accessors and no checks.
 */
package com.beltenor.aucma.info;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "freezerLastInfo")
public class FreezerLastInfo {

	private int id;// 主键Id
	
	private String deviceId;
	private int currentTem;  // 实际温度
	private int slideTem;   // 设置温度
	/**
	 * mode and lock are bare ints with no constants defined here, so their meaning is set entirely
	 * by the code that writes them.
	 */
	private int mode;
	private int lock;
	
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
	public int getCurrentTem() {
		return currentTem;
	}
	public void setCurrentTem(int currentTem) {
		this.currentTem = currentTem;
	}
	public int getSlideTem() {
		return slideTem;
	}
	public void setSlideTem(int slideTem) {
		this.slideTem = slideTem;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getLock() {
		return lock;
	}
	public void setLock(int lock) {
		this.lock = lock;
	}
	
}
