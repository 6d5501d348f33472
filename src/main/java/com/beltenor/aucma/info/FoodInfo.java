package com.beltenor.aucma.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A food kept in one room of a fridge or freezer. deviceId is the room's label (device id plus
 * room type), imagePath the asset file under eats/, saveTime and outTime "yyyy-MM-dd" (outTime
 * becomes "已过期" once expired), matchOutTime the expiry in epoch milliseconds.
 */
@Table(name = "foodInfo")
public class FoodInfo {

	private int id;// 主键Id
	private String deviceId;
	private String foodName;
	private String imagePath;
	private String saveTime;
	private String outTime;
	private String matchOutTime;
	private String type;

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
	public String getFoodName() {
		return foodName;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public String getOutTime() {
		return outTime;
	}
	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}
	public String getMatchOutTime() {
		return matchOutTime;
	}
	public void setMatchOutTime(String matchOutTime) {
		this.matchOutTime = matchOutTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
