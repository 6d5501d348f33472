package com.beltenor.aucma.pickerview.lib;

import android.util.Log;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;

	// values
	private int minValue;
	private int maxValue;

	// format
	private String format;
	private boolean mIsSetHour;

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param isSetHour
	 *            true for hour values, false for minute steps of ten
	 */
	public NumericWheelAdapter(int minValue, int maxValue, boolean isSetHour) {
		this(minValue, maxValue, null, isSetHour);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 * @param IsSethour
	 *            true for hour values, false for minute steps of ten
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format, boolean IsSethour) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.mIsSetHour = IsSethour;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			String showString = null;
			if(mIsSetHour){
				int hour = minValue + index;
				Log.i("info", "------------>" + (format != null ? String.format(format, hour) : Integer.toString(hour)));
				showString = (format != null ? String.format(format, hour) : Integer.toString(hour)) ;
			}else{
				int min = index * 10;
				showString = (format != null ? String.format(format, min) : Integer.toString(min));
			}
			return showString;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
