/*
 * Keeps an index into a WheelAdapter and draws the items around it, with a pixel offset that
 * follows the finger. Each drag step of more than half a row height moves the index one item and
 * takes a row height off the offset, so the text stays under the finger. Every index change goes
 * through setCurrentItem, which wraps or rejects the index and then calls the changing listeners.
 * The offset is reset to zero when the touch ends, without animation.
 */
package com.beltenor.aucma.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.beltenor.aucma.iPhonewheel.Interface.OnWheelChangedListener;
import com.beltenor.aucma.iPhonewheel.Interface.WheelAdapter;

/**
 * A vertical wheel of text items. The current item sits in the middle row (the upper one of an
 * even count) between two lines. Dragging turns it one item per row height, a tap on another row
 * moves there; each change of the current item, from a touch or setCurrentItem, is reported to
 * the changing listeners. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private boolean mNewIceBox;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	/**
	 * Kept within plus or minus half a row height while dragging.
	 */
	private float mOffset; // drag offset of the rows, in pixels
	/**
	 * mLastY gives the per-move delta; mDownY decides between a tap and a drag.
	 */
	private float mLastY, mDownY;
	private boolean mDragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/** The new ice box (two rooms) shows its current room in its ice blue instead of green. */
	public void isNewIceBox(boolean isNew) {
		mNewIceBox = isNew;
		invalidate();
	}

	public void setVisibleItems(int count) {
		// At least 1, so itemHeight and centerRow never divide by zero or go negative.
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mOffset = 0;
		// Brings the current item back into the new item count (0 for an empty adapter) without
		// calling the listeners.
		if (mCurrentItem >= count()) {
			mCurrentItem = Math.max(0, count() - 1);
		}
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		if (mCyclic) {
			// Cyclic wheels wrap, e.g. with 10 items -1 becomes 9 and 12 becomes 2; a non-cyclic
			// wheel ignores an out-of-range index.
			index = ((index % n) + n) % n;
		} else if (index < 0 || index >= n) {
			return;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			invalidate();
			// Iterates over a copy, so a listener may add listeners during the callback.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int centerRow() {
		// 5 rows give row 2, 4 rows give row 1, the upper of the two middle rows.
		return (mVisibleItems - 1) / 2;
	}

	private float itemHeight() {
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the height is 0, so two text heights per row are used instead.
		return h > 0 ? h / mVisibleItems : mTextPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Prefers two text heights per row and a width of text size times the longest item, at
		// least 3 characters.
		int height = (int) (mTextPaint.getTextSize() * 2 * mVisibleItems) + getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight() + (int) (mTextPaint.getTextSize()
				* Math.max(3, mAdapter == null ? 0 : mAdapter.getMaximumLength()));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float ih = itemHeight();
		float top = getPaddingTop();
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		int accent = mNewIceBox ? Color.rgb(0x21, 0x96, 0xF3) : Color.rgb(0x4C, 0xAF, 0x50);
		mLinePaint.setColor(accent);
		float bandTop = top + centerRow() * ih;
		canvas.drawLine(getPaddingLeft(), bandTop, getWidth() - getPaddingRight(), bandTop, mLinePaint);
		canvas.drawLine(getPaddingLeft(), bandTop + ih, getWidth() - getPaddingRight(), bandTop + ih, mLinePaint);
		if (n == 0) {
			return;
		}
		canvas.save();
		// Clips to the content area because the extra rows above and below are drawn too.
		canvas.clipRect(0, top, getWidth(), getHeight() - getPaddingBottom());
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Draws one row beyond each edge so rows sliding in during a drag are already there.
		for (int row = -1; row <= mVisibleItems; row++) {
			int index = mCurrentItem + row - centerRow();
			if (mCyclic) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			boolean current = row == centerRow();
			mTextPaint.setColor(current ? accent : Color.GRAY);
			mTextPaint.setFakeBoldText(current);
			// Subtracting half of ascent plus descent centres the text on the row's middle.
			float y = top + row * ih + mOffset + ih / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(text, cx, y, mTextPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		float ih = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mDownY = mLastY = event.getY();
			mDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves within the touch slop still count as a tap on release.
			if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragged = true;
			}
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// rows moving down bring earlier items to the middle
			while (mOffset > ih / 2 && (mCyclic || mCurrentItem > 0)) {
				mOffset -= ih;
				setCurrentItem(mCurrentItem - 1);
			}
			// Rows moving up bring later items to the middle; with a row height of 60, an offset
			// of -70 becomes -10 and the index goes up by one.
			while (mOffset < -ih / 2 && (mCyclic || mCurrentItem < count() - 1)) {
				mOffset += ih;
				setCurrentItem(mCurrentItem + 1);
			}
			// At a non-cyclic end the loops stop, so this holds the rows to half a row past the
			// first or last item.
			mOffset = Math.max(-ih / 2, Math.min(ih / 2, mOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragged) {
				// With a row height of 60 and no padding, y 230 gives row 3; with 5 rows that is
				// one item after the current one.
				int row = (int) Math.floor((event.getY() - getPaddingTop()) / ih);
				if (row >= 0 && row < mVisibleItems && row != centerRow()) {
					setCurrentItem(mCurrentItem + row - centerRow());
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
