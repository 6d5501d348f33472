package com.beltenor.aucma.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Set-point ring of the later fridge models: 300 degrees with a small gap at the bottom,
 * progress 0..100 by default; each layout sets its own android:max.
 */
public class RoomTemSeekArcLast extends BaseSeekArc {

	public interface OnRoomTemSeekArcChangeListener {
		void onProgressChanged(RoomTemSeekArcLast seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(RoomTemSeekArcLast seekArc);

		void onStopTrackingTouch(RoomTemSeekArcLast seekArc);
	}

	private static final int COLOR = Color.rgb(0x21, 0x96, 0xF3);
	private OnRoomTemSeekArcChangeListener mListener;

	public RoomTemSeekArcLast(Context context) {
		this(context, null);
	}

	public RoomTemSeekArcLast(Context context, AttributeSet attrs) {
		super(context, attrs, 100, 120, 300);
		setProgressColor(COLOR);
	}

	public RoomTemSeekArcLast(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setOnSeekArcChangeListener(OnRoomTemSeekArcChangeListener l) {
		mListener = l;
	}

	/** The new ice box's rooms are drawn in its light ice blue. */
	public void setIsNewIceBox(boolean isNew) {
		setProgressColor(isNew ? Color.rgb(0x4D, 0xD0, 0xE1) : COLOR);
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
