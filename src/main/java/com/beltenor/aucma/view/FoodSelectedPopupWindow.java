/*
 * Builds a full-width popup whose inflated panel is sized to 80% of the screen height, over a
 * translucent black backdrop, with the AnimBottom animation style. The constructor does all setup.
 * A touch that lifts above the panel's top edge dismisses the popup, and callers fill the panel
 * through the root view returned by getPopuWindowView.
 */
package com.beltenor.aucma.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.beltenor.aucma.activity.R;

public class FoodSelectedPopupWindow extends PopupWindow {
	private View mMenuView;
	private Context mContext;
	private LinearLayout layout_foodSelected;
	private DisplayMetrics dm;

	public FoodSelectedPopupWindow(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popuwindow_food_seleced, null);
		layout_foodSelected = (LinearLayout) mMenuView
				.findViewById(R.id.layout_foodSelected);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// The context is cast to Activity to read the display metrics, so passing any other kind
		// of Context throws ClassCastException. Example: a 1920-pixel-high screen gives a panel of
		// (int)(1920 * 0.8) = 1536 pixels.
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// content panel takes 80% of the screen height
		layout_foodSelected.getLayoutParams().height = (int) (dm.heightPixels * 0.8);

		// The window covers the whole screen, so the strip above the panel shows the dim backdrop
		// and still sends its touches to the root view's listener below.
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// dismiss when touched above the content panel
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.layout_foodSelected)
						.getTop();
				int y = (int) event.getY();
				// Only the finger lift is compared. getTop is measured in the root view's
				// coordinates, and event.getY on a listener attached to that root uses the same
				// coordinates.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						FoodSelectedPopupWindow.this.dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root, so touches above the
				// panel never pass through to the activity underneath.
				return true;
			}
		});
	}

	/**
	 * Returns the inflated root so callers can look up and fill the views inside the panel.
	 */
	public View getPopuWindowView() {
		return mMenuView;

	}

}
