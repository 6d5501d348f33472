package com.beltenor.aucma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The arc slider the SeekArc views share: a grey track, a coloured progress arc from the start
 * angle and a white thumb. Progress runs from 0 to max (the layout's android:max, else the
 * subclass default); a drag along the ring sets it. Angles are in degrees, clockwise from
 * 3 o'clock. Values set from code are kept as given; only the drawing is held to 0..max.
 */
public abstract class BaseSeekArc extends View {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final float mStartAngle;
	private final float mSweepAngle;
	private int mMax;
	private int mProgress;
	private boolean mTracking;

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private float mCx, mCy, mRadius, mThumbRadius;

	protected BaseSeekArc(Context context, AttributeSet attrs, int defMax, float startAngle, float sweepAngle) {
		super(context, attrs);
		mMax = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "max", defMax) : defMax;
		if (mMax <= 0) {
			mMax = defMax;
		}
		mStartAngle = startAngle;
		mSweepAngle = sweepAngle;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
		mTrackPaint.setColor(Color.rgb(0xD0, 0xD0, 0xD0));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(Color.rgb(0xFF, 0x8C, 0x00));
		mThumbPaint.setStyle(Paint.Style.FILL);
	}

	/** Sets the progress and tells the listener (fromUser false) when it changed. */
	public void setProgress(int progress) {
		boolean changed = progress != mProgress;
		mProgress = progress;
		invalidate();
		if (changed) {
			notifyProgress(progress, false);
		}
	}

	/** Sets the progress read from a device frame; the listener is not told. */
	public void receProcess(int progress) {
		mProgress = progress;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	protected void setProgressColor(int color) {
		mProgressPaint.setColor(color);
		invalidate();
	}

	protected abstract void notifyStart();

	protected abstract void notifyProgress(int progress, boolean fromUser);

	protected abstract void notifyStop();

	private void measureArc() {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float outer = Math.max(1, Math.min(w, h) / 2);
		mCx = getPaddingLeft() + w / 2;
		mCy = getPaddingTop() + h / 2;
		mThumbRadius = outer * 0.09f;
		mRadius = outer - mThumbRadius;
		mTrackPaint.setStrokeWidth(outer * 0.08f);
		mProgressPaint.setStrokeWidth(outer * 0.08f);
		mArcRect.set(mCx - mRadius, mCy - mRadius, mCx + mRadius, mCy + mRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		measureArc();
		float fraction = Math.max(0, Math.min(mMax, mProgress)) / (float) mMax;
		canvas.drawArc(mArcRect, mStartAngle, mSweepAngle, false, mTrackPaint);
		if (fraction > 0) {
			canvas.drawArc(mArcRect, mStartAngle, mSweepAngle * fraction, false, mProgressPaint);
		}
		double a = Math.toRadians(mStartAngle + mSweepAngle * fraction);
		float tx = mCx + (float) (mRadius * Math.cos(a));
		float ty = mCy + (float) (mRadius * Math.sin(a));
		mThumbPaint.setStyle(Paint.Style.FILL);
		mThumbPaint.setColor(Color.WHITE);
		canvas.drawCircle(tx, ty, mThumbRadius, mThumbPaint);
		mThumbPaint.setStyle(Paint.Style.STROKE);
		mThumbPaint.setStrokeWidth(mThumbRadius * 0.25f);
		mThumbPaint.setColor(Color.rgb(0x44, 0x44, 0x44));
		canvas.drawCircle(tx, ty, mThumbRadius, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			measureArc();
			// a drag starts on the ring: rings drawn inside one another (the fridge rooms) each
			// take their own, and the centre is left to the views drawn over it
			if (Math.abs(Math.hypot(event.getX() - mCx, event.getY() - mCy) - mRadius) > mRadius * 0.15f) {
				return false;
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mTracking = true;
			setPressed(true);
			notifyStart();
			updateOnTouch(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				updateOnTouch(event);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				mTracking = false;
				setPressed(false);
				notifyStop();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void updateOnTouch(MotionEvent event) {
		double angle = Math.toDegrees(Math.atan2(event.getY() - mCy, event.getX() - mCx));
		double rel = ((angle - mStartAngle) % 360 + 360) % 360;
		if (rel > mSweepAngle) {
			// in the gap: the nearer end
			rel = rel - mSweepAngle < 360 - rel ? mSweepAngle : 0;
		}
		int progress = (int) Math.round(rel / mSweepAngle * mMax);
		// a full ring does not jump between its ends
		if (mSweepAngle >= 360 && Math.abs(progress - mProgress) > mMax / 2) {
			progress = mProgress > mMax / 2 ? mMax : 0;
		}
		if (progress != mProgress) {
			mProgress = progress;
			invalidate();
			notifyProgress(progress, true);
		}
	}
}
