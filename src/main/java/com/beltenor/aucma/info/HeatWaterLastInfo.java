/*
 * Holds a row that xUtils maps to the heatWaterLastInfo table, recording the last known
 * water-heater state for one deviceId. Unlike the other state classes, every value here is a
 * String, including the temperatures. Callers must therefore parse these values before comparing
 * or computing with them.
 */
package com.beltenor.aucma.info;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "heatWaterLastInfo")
public class HeatWaterLastInfo {

	private int id;// 主键Id
	
	private String deviceId;
	/**
	 * OrderNum and OrderTime start with a capital letter, so their setters assign the field
	 * directly without this. The accessors still follow the usual getOrderNum and setOrderNum
	 * form.
	 */
	private String OrderNum;
	private String OrderTime;   // 当前定时时间
	/**
	 * The stored text is kept as given, so a null or non-numeric value persists unchanged until a
	 * caller parses it.
	 */
	private String currentTem;  // 当前实际温度
	private String setTem; // 当前设置温度
	private String mode;  // 热水器的工作模式
	private String bottomSel;
	
	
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
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
	public String getCurrentTem() {
		return currentTem;
	}
	public void setCurrentTem(String currentTem) {
		this.currentTem = currentTem;
	}
	public String getSetTem() {
		return setTem;
	}
	public void setSetTem(String setTem) {
		this.setTem = setTem;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getBottomSel() {
		return bottomSel;
	}
	public void setBottomSel(String bottomSel) {
		this.bottomSel = bottomSel;
	}
	
	
}
