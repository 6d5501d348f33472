package com.beltenor.aucma.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Water heater temperature arc: 270 degrees open at the bottom, progress 0..45 by default
 * (the old heater shows progress + 30 ℃); the layout may set another android:max.
 * getMode(5) draws the progress as on (orange), getMode(4) as off (grey).
 */
public class SeekArc extends BaseSeekArc {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	private OnSeekArcChangeListener mListener;

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs, 45, 135, 270);
	}

	public SeekArc(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
		mListener = l;
	}

	/** 5: the heater is on, 4: it is off. */
	public void getMode(int mode) {
		setProgressColor(mode == 4 ? Color.rgb(0x9E, 0x9E, 0x9E) : Color.rgb(0xFF, 0x8C, 0x00));
	}

	@Override
	protected void notifyStart() {
		if (mListener != null) {
			mListener.onStartTrackingTouch(this);
		}
	}

	@Override
	protected void notifyProgress(int progress, boolean fromUser) {
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, fromUser);
		}
	}

	@Override
	protected void notifyStop() {
		if (mListener != null) {
			mListener.onStopTrackingTouch(this);
		}
	}
}
