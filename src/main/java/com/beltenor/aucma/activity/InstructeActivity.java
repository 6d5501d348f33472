/*
 * Shows the instructions screen in the activity_message_record layout and restyles its included
 * top bar with a colored background, white title text and a back arrow that closes the activity.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;

public class InstructeActivity extends Activity {

	private ImageView iv_back;
	private RelativeLayout relayoutTop,relayout_topbg;
	private TextView tv_topTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_record);
		init();
	}

	/**
	 * All top-bar views are looked up inside the included include_messageRecord layout rather than
	 * the whole content view, so the ids resolve within that bar.
	 */
	private void init() {
		relayoutTop = (RelativeLayout) findViewById(R.id.include_messageRecord);
		relayout_topbg=(RelativeLayout) relayoutTop.findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(R.color.login_fontColor));
		iv_back = (ImageView) relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop.findViewById(R.id.tv_top_title);
		tv_topTitle.setTextColor(getResources().getColor(R.color.white_backgroug));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setImageResource(R.drawable.back_white);
		tv_topTitle.setText(getResources().getString(R.string.instructions));
		iv_back.setOnClickListener(click);
	}

	/**
	 * Only the back arrow uses this listener; any other id falls to default and does nothing.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_top_back:
				InstructeActivity.this.finish();

				break;

			default:
				break;
			}
		}
	};

}
