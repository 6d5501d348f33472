/*
 * Shows one stored food item whose details arrive as Intent extras. Its image is loaded from
 * assets under "eats/", and its name, production date and expiry date are shown as text. Only the
 * back icon is given a click listener, and it closes the screen.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;

public class SaveFoodDetailsActivity extends Activity{

	private RelativeLayout relayoutTop,relayout_topbg;
	private ImageView iv_back,iv_image;
	private TextView tv_topTitle,tv_foodName,tv_saveTime,tv_outTime;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_savefood_details);
		init();
	}
	private void init(){
		relayoutTop = (RelativeLayout)findViewById(R.id.include_about);
		iv_back = (ImageView)relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView)relayoutTop.findViewById(R.id.tv_top_title);
		relayout_topbg = (RelativeLayout)findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(R.color.graycolor));
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle.setText(getResources().getString(R.string.food_manager));
		// Each extra is read with a MyAppConfig key; a missing extra gives null, which the string
		// concatenation below shows as the text "null".
		intent = getIntent();
		String foogName = intent.getStringExtra(MyAppConfig.FOOD_NAME);
		String foogImage = intent.getStringExtra(MyAppConfig.FOOD_IMAGE);
		String saveTime = intent.getStringExtra(MyAppConfig.SAVE_TIME);
		String outTime = intent.getStringExtra(MyAppConfig.OUT_TIME);
		iv_image = (ImageView)findViewById(R.id.iv_saveFoodName);
		tv_foodName = (TextView)findViewById(R.id.tv_saveFoodName);
		tv_saveTime = (TextView)findViewById(R.id.tv_makeDate);
		tv_outTime = (TextView)findViewById(R.id.tv_outTimeDate);
		// The asset path is "eats/" followed by the FOOD_IMAGE extra value.
		iv_image.setImageBitmap(Utils.getImageFromAssetsFile(this,"eats/"+foogImage));
		tv_foodName.setText(foogName);
		tv_saveTime.setText("生产日期:"+saveTime);
		tv_outTime.setText("过期日期:"+outTime);
		
		iv_back.setOnClickListener(click);
	}
	
	View.OnClickListener click =new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			// The only case, because the back icon is the only view this listener is attached to.
			case R.id.iv_top_back:
				SaveFoodDetailsActivity.this.finish();
				break;
			}
		}
	};
}
