package com.beltenor.aucma.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Set-point arc of the fridge rooms, freezer, air conditioner and washer: 240 degrees open at
 * the bottom, progress 0..100 by default; each layout sets its own android:max (the screens add
 * their offset to the progress). getMode colours the progress by air-conditioner mode:
 * 1 cold, 2 heat, 3 dry, 4 fan, 5 auto.
 */
public class RoomTemSeekArc extends BaseSeekArc {

	public interface OnRoomTemSeekArcChangeListener {
		void onProgressChanged(RoomTemSeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(RoomTemSeekArc seekArc);

		void onStopTrackingTouch(RoomTemSeekArc seekArc);
	}

	private static final int[] MODE_COLORS = { Color.rgb(0x21, 0x96, 0xF3), Color.rgb(0xF4, 0x43, 0x36),
			Color.rgb(0x00, 0x96, 0x88), Color.rgb(0x8B, 0xC3, 0x4A), Color.rgb(0x9C, 0x27, 0xB0) };

	private OnRoomTemSeekArcChangeListener mListener;

	public RoomTemSeekArc(Context context) {
		this(context, null);
	}

	public RoomTemSeekArc(Context context, AttributeSet attrs) {
		super(context, attrs, 100, 150, 240);
		setProgressColor(MODE_COLORS[0]);
	}

	public RoomTemSeekArc(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setOnSeekArcChangeListener(OnRoomTemSeekArcChangeListener l) {
		mListener = l;
	}

	/** Air-conditioner mode 1..5, see the class comment; other values are ignored. */
	public void getMode(int mode) {
		if (mode >= 1 && mode <= MODE_COLORS.length) {
			setProgressColor(MODE_COLORS[mode - 1]);
		}
	}

	/** The new ice box's rooms are drawn in its light ice blue. */
	public void setIsNewIceBox(boolean isNew) {
		setProgressColor(isNew ? Color.rgb(0x4D, 0xD0, 0xE1) : MODE_COLORS[0]);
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
