/*
 * Holds app-wide settings as mutable public static fields: a database name and version,
 * device-type tag strings with display labels, boolean flags that all start true, key names for
 * refrigerator food records, and two host names. None of the fields are final, so any code can
 * reassign them at runtime, and every reader then sees the new value.
 */
package com.beltenor.aucma.utils;

public class MyAppConfig {

	public static String DBName = "aucma";
	public static int VERSION = 1;
	public static String key = "KEY_PLACEHOLDER";

	/**
	 * Each tag wraps a four-digit code in '#' characters; each NEW_ variant differs from its base
	 * tag only in the last digit, for example 0301 becoming 0302.
	 */
	public static String HEAT_WATER = "#au0301#";
	public static String NEW_HEAT_WATER = "#au0302#";
	public static String ICE_BOX = "#au0201#";
	public static String NEW_ICE_BOX = "#au0202#";
	public static String FIRST_FREEZER = "#au0501#";
	public static String AIRCONDITION = "#au0101#";
	public static String WASHER = "#au0401#";
	public static String RANGEHOOD = "#au0601#";

	public static String STR_HEAT_WATER = "热水器";
	public static String STR_ICE_BOX = "冰箱";
	public static String STR_AIRCONDITION = "空调";

	public static int capatity = -1; // 热水器容量

	public static boolean isSlide = true;
	public static boolean NewHeatWaterisSlide = true;
	public static boolean iceBoxIsSlide = true;
	public static boolean airConditionIsSlide = true;
	public static boolean washerOrderIsSlide = true;
	public static boolean waterLevelIsSlide = true;
	public static boolean programIsSlide = true;
	public static boolean isEnableSlide = true;

	/**
	 * These three flags start true like the ones above, and nothing here changes them.
	 */
	public static boolean isFreezerSlide = true;
	public static boolean iceBoxIsSlide21 = true;
	public static boolean iceBoxIsSlide32 = true;
	
	
	
	
	
/*******************保存和冰箱相关*****************/

	public static String DEVICE_LAB = "deviceLab";
	/**
	 * Plain string names grouped under the refrigerator banner above: a device label, a type, an
	 * image, a food name and two times.
	 */
	public static String ICE_TYPE = "icebox_type";
	public static String FOOD_IMAGE = "image";
	public static String FOOD_NAME = "foodName";
	public static String SAVE_TIME = "saveTime";
	public static String OUT_TIME = "outTime";
	
	public static String DOMAIN_DEVICE = "device.appliance.example";
	public static String DOMAIN = "cloud.appliance.example";

}
