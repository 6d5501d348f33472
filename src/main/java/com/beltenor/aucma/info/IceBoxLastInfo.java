/*
 * Holds a row that xUtils maps to the iceBoxLastInfo table, recording the last known state for one
 * deviceId across three compartments: cold, change and ice. Each compartment has a current value
 * and a slide value stored as ints. bottomSel is kept as a String. The class has only plain
 * getters and setters with no range checks.
 */
package com.beltenor.aucma.info;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "iceBoxLastInfo")
public class IceBoxLastInfo {

	private int id;// 主键Id
	private String deviceId;
	/**
	 * Fields come in current and slide pairs per compartment, so adding a compartment means adding
	 * both fields and their four accessors.
	 */
	private int coldCurrentTem;
	private int coldSlideTem;
	private int changeCurrentTem;
	private int changeSlideTem;
	private int iceCurrentTem;
	private int iceSlideTem;
	/**
	 * This is a String here but an int in AirConditionLastInfo, so values moved between the two
	 * classes need converting.
	 */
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
	public int getColdCurrentTem() {
		return coldCurrentTem;
	}
	public void setColdCurrentTem(int coldCurrentTem) {
		this.coldCurrentTem = coldCurrentTem;
	}
	public int getColdSlideTem() {
		return coldSlideTem;
	}
	public void setColdSlideTem(int coldSlideTem) {
		this.coldSlideTem = coldSlideTem;
	}
	public int getChangeCurrentTem() {
		return changeCurrentTem;
	}
	public void setChangeCurrentTem(int changeCurrentTem) {
		this.changeCurrentTem = changeCurrentTem;
	}
	public int getChangeSlideTem() {
		return changeSlideTem;
	}
	public void setChangeSlideTem(int changeSlideTem) {
		this.changeSlideTem = changeSlideTem;
	}
	public int getIceCurrentTem() {
		return iceCurrentTem;
	}
	public void setIceCurrentTem(int iceCurrentTem) {
		this.iceCurrentTem = iceCurrentTem;
	}
	public int getIceSlideTem() {
		return iceSlideTem;
	}
	public void setIceSlideTem(int iceSlideTem) {
		this.iceSlideTem = iceSlideTem;
	}
	public String getBottomSel() {
		return bottomSel;
	}
	public void setBottomSel(String bottomSel) {
		this.bottomSel = bottomSel;
	}
	
	
	
	
	
}
