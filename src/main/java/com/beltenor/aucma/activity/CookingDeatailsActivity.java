/*
 * Shows one cooking detail image picked by the "position" extra. onCreate first decodes the asset
 * cooking/<position+1>.jpg through getImageFromAssetsFile. It then chooses the matching one of
 * sixteen layouts and puts the bitmap into that layout's image view. init runs last because it
 * looks up the shared top bar in whatever layout setContentView has just installed. Only the back
 * icon is handled, and it closes the screen.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;

import java.io.IOException;
import java.io.InputStream;

public class CookingDeatailsActivity extends Activity {
	private RelativeLayout relayoutTop,relayout_topbg;
	private ImageView iv_back;
	private TextView tv_topTitle;
	private ImageView iv_main1,iv_main2,iv_main3,iv_main4,iv_main5,iv_main6,iv_main7,iv_main8,iv_main9,iv_main10;
	private ImageView iv_main11,iv_main12,iv_main13,iv_main14,iv_main15,iv_main16;

   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Defaults to -1 when the extra is absent; valid positions handled below are 0 to 15.
		int position = getIntent().getIntExtra("position",-1);
		// Asset names are 1-based, so position 4 loads "cooking/5.jpg".
		String source = "cooking/"+(position+1)+".jpg"; 
		// Decoded before the layout is chosen; this is null when the asset cannot be opened,
		// because getImageFromAssetsFile swallows the IOException.
		Bitmap bitMap = getImageFromAssetsFile(source); 
		// Each branch pairs position n with layout activity_cooking_details(n+1) and view
		// iv_cookingDetails(n+1); a position outside 0..15 sets no layout at all.
		if (position == 0) {
			setContentView(R.layout.activity_cooking_details1); 
			iv_main1=(ImageView) findViewById(R.id.iv_cookingDetails1);
			iv_main1.setImageBitmap(bitMap); 
		}else if(position == 1){
			setContentView(R.layout.activity_cooking_details2);
			iv_main2=(ImageView) findViewById(R.id.iv_cookingDetails2);
			iv_main2.setImageBitmap(bitMap);
		}else if(position == 2){
			setContentView(R.layout.activity_cooking_details3); 
			iv_main3=(ImageView) findViewById(R.id.iv_cookingDetails3);
			iv_main3.setImageBitmap(bitMap);
		}else if(position == 3){
			setContentView(R.layout.activity_cooking_details4); 
			iv_main4=(ImageView) findViewById(R.id.iv_cookingDetails4);
			iv_main4.setImageBitmap(bitMap);
		}else if(position == 4){
			setContentView(R.layout.activity_cooking_details5); 
			iv_main5=(ImageView) findViewById(R.id.iv_cookingDetails5);
			iv_main5.setImageBitmap(bitMap);
		}else if(position == 5){
			setContentView(R.layout.activity_cooking_details6); 
			iv_main6=(ImageView) findViewById(R.id.iv_cookingDetails6);
			iv_main6.setImageBitmap(bitMap);
		}else if(position == 6){
			setContentView(R.layout.activity_cooking_details7); 
			iv_main7=(ImageView) findViewById(R.id.iv_cookingDetails7);
			iv_main7.setImageBitmap(bitMap);
		}else if(position == 7){
			setContentView(R.layout.activity_cooking_details8); 
			iv_main8=(ImageView) findViewById(R.id.iv_cookingDetails8);
			iv_main8.setImageBitmap(bitMap);
		}else if(position == 8){
			setContentView(R.layout.activity_cooking_details9); 
			iv_main9=(ImageView) findViewById(R.id.iv_cookingDetails9);
			iv_main9.setImageBitmap(bitMap);
		}else if(position == 9){
			setContentView(R.layout.activity_cooking_details10); 
			iv_main10=(ImageView) findViewById(R.id.iv_cookingDetails10);
			iv_main10.setImageBitmap(bitMap);
		}else if(position == 10){
			setContentView(R.layout.activity_cooking_details11); 
			iv_main11=(ImageView) findViewById(R.id.iv_cookingDetails11);
			iv_main11.setImageBitmap(bitMap);
		}else if(position == 11){
			setContentView(R.layout.activity_cooking_details12); 
			iv_main12=(ImageView) findViewById(R.id.iv_cookingDetails12);
			iv_main12.setImageBitmap(bitMap);
		}else if(position == 12){
			setContentView(R.layout.activity_cooking_details13); 
			iv_main13=(ImageView) findViewById(R.id.iv_cookingDetails13);
			iv_main13.setImageBitmap(bitMap);
		}else if(position == 13){
			setContentView(R.layout.activity_cooking_details14); 
			iv_main14=(ImageView) findViewById(R.id.iv_cookingDetails14);
			iv_main14.setImageBitmap(bitMap);
		}else if(position == 14){
			setContentView(R.layout.activity_cooking_details15); 
			iv_main15=(ImageView) findViewById(R.id.iv_cookingDetails15);
			iv_main15.setImageBitmap(bitMap);
		}else if(position == 15){
			setContentView(R.layout.activity_cooking_details16); 
			iv_main16=(ImageView) findViewById(R.id.iv_cookingDetails16);
			iv_main16.setImageBitmap(bitMap);
		}
		// Must follow setContentView: every findViewById in init searches the layout installed
		// above.
		init();	
	}
	private void init() {
		relayoutTop = (RelativeLayout) findViewById(R.id.include_about);
		iv_back = (ImageView) relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop.findViewById(R.id.tv_top_title);
		// The top bar's background view is looked up in the whole window, not inside
		// include_about.
		relayout_topbg=(RelativeLayout) findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(R.color.graycolor));
		
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle .setText(getResources().getString(R.string.cooking_details));
		// The shared listener only acts on iv_top_back, so other views given it would do nothing.
		iv_back.setOnClickListener(click);
	}
	
	/**
	 * Dispatches on the clicked view's id; the back icon finishes the activity and any other id
	 * falls through the switch.
	 */
	OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_top_back:
				finish();
				break;
			}
			
		}
	};
/**
 * Opens the named file from the app's assets and decodes it with BitmapFactory; the result is null
 * if opening fails or the stream is not a decodable image.
 */
private Bitmap getImageFromAssetsFile(String fileName) { 
       Bitmap image = null; 
       AssetManager am = getResources().getAssets(); 
       try { 
            InputStream is = am.open(fileName); 
             image = BitmapFactory.decodeStream(is); 
             is.close(); 
         } catch (IOException e) { 
             // Only logged, so the caller receives null and has to cope with an empty image.
             e.printStackTrace(); 
        } 

        return image; 

  } 
}
