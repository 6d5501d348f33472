/*
 * Lets the user pick which compartment of a fridge to manage. The device label comes from the
 * Intent, and its first 8 characters are compared with NEW_ICE_BOX and ICE_BOX. That choice sets
 * which views are visible and sizes them as fractions of the screen. Each visible view opens
 * FoodManageActivity with the full label and an ICE_TYPE of "1", "2" or "3".
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.utils.MyAppConfig;

/**
 * 进入冰箱后选择箱室界面
 */
public class TemRoomChoiceActivity extends Activity {

	private RelativeLayout relayoutTop,relayout_topbg;
	private ImageView iv_back,iv_freezerRoom;
	private TextView tv_topTitle,tv_clickChangeRoom,tv_clickIceRoom;
	private String deviceLab,header;
	private Intent intent;
	private Activity activity;
	/**
	 * Filled in init with the default display's size and used only to size the compartment views.
	 */
	private DisplayMetrics dm;
	private LinearLayout layout_clickColdRoom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_temroom_choice);
		init();
	}

	private void init() {
		activity = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intent = getIntent();
		deviceLab= intent.getStringExtra(MyAppConfig.DEVICE_LAB);
		//前8位为设备类型
		header = deviceLab.substring(0, 8);
		relayoutTop = (RelativeLayout)findViewById(R.id.include_about);
		iv_back = (ImageView)relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView)relayoutTop.findViewById(R.id.tv_top_title);
		relayout_topbg = (RelativeLayout)findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(R.color.transparency_bg));
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle.setText("选择");
		layout_clickColdRoom = (LinearLayout) findViewById(R.id.layout_clickColdRoom);
		tv_clickChangeRoom = (TextView) findViewById(R.id.tv_clickChangeTemRoom);
		tv_clickIceRoom = (TextView) findViewById(R.id.tv_clickIceRoom);
		iv_freezerRoom =(ImageView) findViewById(R.id.iv_freezerRoom);

		// Example on a 1080x1920 screen: here both views get height 1920*0.3 = 576 and width
		// 1080*0.55 = 594. The ICE_BOX branch uses 480 and 288 for heights. The last branch gives
		// the freezer image width 1080*0.65 = 702 and height 480.
		if(header.equals(MyAppConfig.NEW_ICE_BOX)){
			iv_freezerRoom.setVisibility(View.GONE);
			layout_clickColdRoom.setVisibility(View.VISIBLE);
			tv_clickChangeRoom.setVisibility(View.GONE);
			tv_clickIceRoom.setVisibility(View.VISIBLE);
			// Editing the layout params fields directly works here because the views have not been
			// laid out yet when onCreate runs.
			layout_clickColdRoom.getLayoutParams().height = (int)((dm.heightPixels)*0.3);
			layout_clickColdRoom.getLayoutParams().width = (int)((dm.widthPixels)*0.55);
			tv_clickIceRoom.getLayoutParams().height = (int)((dm.heightPixels)*0.3);
			tv_clickIceRoom.getLayoutParams().width = (int)((dm.widthPixels)*0.55);
		}else if(header.equals(MyAppConfig.ICE_BOX)){
			iv_freezerRoom.setVisibility(View.GONE);
			layout_clickColdRoom.setVisibility(View.VISIBLE);
			tv_clickChangeRoom.setVisibility(View.VISIBLE);
			tv_clickIceRoom.setVisibility(View.VISIBLE);
			layout_clickColdRoom.getLayoutParams().height = (int)((dm.heightPixels)*0.25);
			layout_clickColdRoom.getLayoutParams().width = (int)((dm.widthPixels)*0.55);
			tv_clickChangeRoom.getLayoutParams().height = (int)((dm.heightPixels)*0.15);
			tv_clickChangeRoom.getLayoutParams().width = (int)((dm.widthPixels)*0.55);
			tv_clickIceRoom.getLayoutParams().height = (int)((dm.heightPixels)*0.25);
			tv_clickIceRoom.getLayoutParams().width = (int)((dm.widthPixels)*0.55);
		}else{
			iv_freezerRoom.setVisibility(View.VISIBLE);
			layout_clickColdRoom.setVisibility(View.GONE);
			tv_clickChangeRoom.setVisibility(View.GONE);
			tv_clickIceRoom.setVisibility(View.GONE);
			iv_freezerRoom.getLayoutParams().width = (int)((dm.widthPixels)*0.65);
			iv_freezerRoom.getLayoutParams().height = (int)((dm.heightPixels)*0.25);
		}
		
		// Listeners go on all five views, but views set to GONE take no clicks, so only the views
		// the chosen branch shows can start FoodManageActivity.
		iv_back.setOnClickListener(click);
		layout_clickColdRoom.setOnClickListener(click);
		tv_clickChangeRoom.setOnClickListener(click);
		tv_clickIceRoom.setOnClickListener(click);
		iv_freezerRoom.setOnClickListener(click);
	}
	
	View.OnClickListener click =new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_top_back:
				finish();
				break;
			// This view and iv_freezerRoom both send "1", and only one of them is visible for any
			// given header.
			case R.id.layout_clickColdRoom: {
				Intent it = new Intent(activity,FoodManageActivity.class);
				it.putExtra(MyAppConfig.DEVICE_LAB, deviceLab);
				it.putExtra(MyAppConfig.ICE_TYPE, "1");
				startActivity(it);
				break;
			}
			// "2" can only be sent for an ICE_BOX header, the only branch that shows this view.
			case R.id.tv_clickChangeTemRoom: {
				Intent it = new Intent(activity,FoodManageActivity.class);
				it.putExtra(MyAppConfig.DEVICE_LAB, deviceLab);
				it.putExtra(MyAppConfig.ICE_TYPE, "2");
				startActivity(it);
				break;
			}
			// "3" is sent for either ice box header, since both of those branches show this view.
			case R.id.tv_clickIceRoom: {
				Intent it = new Intent(activity,FoodManageActivity.class);
				it.putExtra(MyAppConfig.DEVICE_LAB, deviceLab);
				it.putExtra(MyAppConfig.ICE_TYPE, "3");
				startActivity(it);
				break;
			}
			case R.id.iv_freezerRoom: {
				Intent it = new Intent(activity,FoodManageActivity.class);
				it.putExtra(MyAppConfig.DEVICE_LAB, deviceLab);
				it.putExtra(MyAppConfig.ICE_TYPE, "1");
				startActivity(it);
				break;
			}
			}
		}
	};
	
}
