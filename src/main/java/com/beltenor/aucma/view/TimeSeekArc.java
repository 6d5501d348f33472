package com.beltenor.aucma.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Order time ring: a full circle starting at 12 o'clock, progress 0..143 by default (ten-minute
 * steps of one day, as the old heater counts); the layout may set another android:max, e.g.
 * 1439 for minutes.
 */
public class TimeSeekArc extends BaseSeekArc {

	public interface OnTimeSeekArcChangeListener {
		void onProgressChanged(TimeSeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(TimeSeekArc seekArc);

		void onStopTrackingTouch(TimeSeekArc seekArc);
	}

	private OnTimeSeekArcChangeListener mListener;

	public TimeSeekArc(Context context) {
		this(context, null);
	}

	public TimeSeekArc(Context context, AttributeSet attrs) {
		super(context, attrs, 143, -90, 360);
		setProgressColor(Color.rgb(0x21, 0x96, 0xF3));
	}

	public TimeSeekArc(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setOnSeekArcChangeListener(OnTimeSeekArcChangeListener l) {
		mListener = l;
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
