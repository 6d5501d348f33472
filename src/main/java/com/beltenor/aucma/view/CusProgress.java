package com.beltenor.aucma.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "please wait" dialog: a spinner and a line of text on a dark panel.
 * The back key closes it; with type 1 a tap outside does not (the screen waits for a device
 * reply). A null message shows "请稍候...".
 */
public class CusProgress extends Dialog {

	public CusProgress(Context context) {
		this(context, 0, null);
	}

	public CusProgress(Context context, int type, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.argb(0xE0, 0x30, 0x30, 0x30));
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		layout.addView(spinner);
		TextView text = new TextView(context);
		text.setText(message != null ? message : "请稍候...");
		text.setTextColor(Color.WHITE);
		text.setTextSize(16);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCancelable(true);
		setCanceledOnTouchOutside(type != 1);
	}
}
