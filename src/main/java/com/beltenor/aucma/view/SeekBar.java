/*
 * Draws a vertical slider and turns touches into a progress value: a drag maps the finger's y
 * position onto the track between the thumb's top and bottom limits, and both drags and
 * setProgress go through one clamping setter. That setter stores the value, redraws, and calls the
 * listener only when the value really changes, passing fromUser true for touches. The thumb radius
 * sets the track ends, so drawing and touch mapping share the same geometry.
 */
package com.beltenor.aucma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical seek bar, progress 0 (top) to 100 (bottom). A drag sets it; a disabled bar is grey
 * and takes no touches. setProgress tells the listener (fromUser false) when the value changes.
 */
public class SeekBar extends View {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}

	private static final int MAX = 100;
	private int mProgress;
	private boolean mTracking;
	private OnSeekBarChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SeekBar(Context context) {
		this(context, null);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public SeekBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int progress, boolean fromUser) {
		// Clamps before comparing, so 130 becomes 100 and -5 becomes 0; a repeated or
		// clamped-equal value calls no listener.
		progress = Math.max(0, Math.min(MAX, progress));
		if (progress != mProgress) {
			mProgress = progress;
			invalidate();
			if (mListener != null) {
				mListener.onProgressChanged(this, progress, fromUser);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	/** Public: the screens call it to redraw the thumb after setProgress. */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
	}

	/**
	 * Half the content width, capped at 14dp and at least 2px; e.g. a 40px-wide bar at density 3
	 * gets min(20, 42) = 20.
	 */
	private float thumbRadius() {
		float half = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		return Math.max(2, Math.min(half, 14 * getResources().getDisplayMetrics().density));
	}

	private float trackTop() {
		return getPaddingTop() + thumbRadius();
	}

	private float trackBottom() {
		// Kept at or below trackTop so a view shorter than two thumb radii gives an empty track,
		// not an inverted one.
		return Math.max(trackTop(), getHeight() - getPaddingBottom() - thumbRadius());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = thumbRadius();
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float top = trackTop(), bottom = trackBottom();
		// For example top 20, bottom 220 and progress 50 put the thumb at y 120; the coloured part
		// runs from the top down to it.
		float y = top + (bottom - top) * mProgress / MAX;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(r * 0.5f);
		mPaint.setColor(Color.rgb(0xD0, 0xD0, 0xD0));
		canvas.drawLine(cx, top, cx, bottom, mPaint);
		mPaint.setColor(isEnabled() ? Color.rgb(0x21, 0x96, 0xF3) : Color.rgb(0x9E, 0x9E, 0x9E));
		canvas.drawLine(cx, top, cx, y, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, y, r * 0.9f, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(r * 0.2f);
		mPaint.setColor(Color.rgb(0x44, 0x44, 0x44));
		canvas.drawCircle(cx, y, r * 0.9f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the vertical drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mTracking = true;
			setPressed(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				trackTouch(event);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				mTracking = false;
				setPressed(false);
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void trackTouch(MotionEvent event) {
		float top = trackTop(), bottom = trackBottom();
		// A zero-length track maps to 0; y 170 with top 20 and bottom 220 gives 0.75, so progress
		// 75, and a touch above the top goes negative and is clamped to 0.
		float f = bottom > top ? (event.getY() - top) / (bottom - top) : 0;
		setProgress(Math.round(f * MAX), true);
	}
}
