package com.beltenor.aucma.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hour and minute wheels of the air conditioner's timer picker; a WheelView.
 */
public class WheelViewTiming extends WheelView {

	public WheelViewTiming(Context context) {
		super(context);
	}

	public WheelViewTiming(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelViewTiming(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
