package com.beltenor.aucma.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The picker's wheel, named by its listener interfaces; the app shows no picker, so it draws
 * nothing.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
