/*
 * Holds a row that xUtils maps to the airConditionLastInfo table, recording the last known
 * air-conditioner state for one deviceId. It stores on and off timer strings, two temperature
 * ints, left and right choice-item indexes, a strong value and bottomSel. It has only plain
 * getters and setters with no validation, so callers must enforce any ranges.
 */
package com.beltenor.aucma.info;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "airConditionLastInfo")
public class AirConditionLastInfo {

	private int id;// 主键Id
	
	/**
	 * deviceId links the row to a device; nothing in this class limits a device to a single row.
	 */
	private String deviceId;
	private String onTime;   // 定时开机
	private String offTime;  // 定时关机
	private int currentTem;  // 当前温度
	private int slideTem;
	
	private int leftChoiceItem; // 左滑动条
	private int rightChoiceItem; // 右滑动条
	
	private int strong;  // 强劲
	
	/**
	 * bottomSel is an int here but a String in HeatWaterLastInfo and IceBoxLastInfo, so code that
	 * shares it across device types must convert it.
	 */
	private int bottomSel;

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

	public String getOnTime() {
		return onTime;
	}

	public void setOnTime(String onTime) {
		this.onTime = onTime;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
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

	public int getLeftChoiceItem() {
		return leftChoiceItem;
	}

	public void setLeftChoiceItem(int leftChoiceItem) {
		this.leftChoiceItem = leftChoiceItem;
	}

	public int getRightChoiceItem() {
		return rightChoiceItem;
	}

	public void setRightChoiceItem(int rightChoiceItem) {
		this.rightChoiceItem = rightChoiceItem;
	}

	public int getStrong() {
		return strong;
	}

	public void setStrong(int strong) {
		this.strong = strong;
	}

	public int getBottomSel() {
		return bottomSel;
	}

	public void setBottomSel(int bottomSel) {
		this.bottomSel = bottomSel;
	}
	
}
