package com.beltenor.aucma.utils;

/**
 * Application-wide constants.
 */
public class Constants {
	// Name of the preferences file.
	public static final String PREFS_NAME = "preferences";

	// Debug flag to disable the root check.
	public static final boolean DEBUG_DISABLE_ROOT_CHECK = false;
	
	// Log tag.
	public static final String TAG = "NTPSync";
}
