/*
 * Shows a grid of dish names, each with a picture taken from the app's assets, and opens a detail
 * screen for the tapped dish. The grid adapter pairs each name in dataList with the asset
 * cooking/(index+1).jpg and decodes that image each time a cell is bound. The tapped index is
 * passed on as the "position" extra. The back arrow in the title bar closes the screen.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class CookingActivity extends Activity {

	private GridView gv ;
	private ImageView iv_back;
	private RelativeLayout relayoutTop,relayout_topbg;
	private TextView tv_topTitle;
	private AppAdapter adapter;
	
	/**
	 * Sixteen dish names; the grid shows one cell per entry, and entry i uses image
	 * cooking/(i+1).jpg.
	 */
	private String[] dataList = {
			"鱼香肉丝","鲫鱼豆腐汤","京酱肉丝","虫草花芦笋炒虾仁",
			"红烧罗非鱼","凉拌鸡爪","口水鸡","豆豉辣酱拌金针菇",
			"酱鸭","山药羊肉汤","白贝蒸蛋","无花果雪梨煲瘦肉",
			"糯米肉丸","红薯脆酥","排骨什锦焖饭","葱油脆酥饼"
	
	};
	
	/**
	 * Only the back arrow is wired to this listener, and it closes the activity.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_top_back:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cooking);
		init();
	}
	
	
	/**
	 * Binds the included title bar and gives it the gray background, the back arrow and the
	 * cooking title, then attaches the adapter and the tap handler.
	 */
	private void init(){
		relayoutTop = (RelativeLayout)findViewById(R.id.include_about);
		iv_back = (ImageView) relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop.findViewById(R.id.tv_top_title);
		relayout_topbg = (RelativeLayout) findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(R.color.graycolor));
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle.setText(getResources().getString(R.string.cooking));
		
		gv = (GridView)findViewById(R.id.gv_cooking);
		adapter = new AppAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped grid index goes to the detail screen as the int extra "position".
				Intent intent = new Intent(CookingActivity.this,CookingDeatailsActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
			
		});
		iv_back.setOnClickListener(click);
	}
	
	/**
	 * Decodes an image from the assets at a third of its size.
	 * @param fileName asset path
	 * @return the bitmap, or null if the asset can't be read
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = false;
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			newOpts.inSampleSize = 3;
			image = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	
	class AppAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// The count comes from dataList, so the image names run from 1 up to its length.
			return dataList.length;
		}

		@Override
		public String getItem(int position) {
			return dataList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = View.inflate(getApplicationContext(),R.layout.gv_item, null);
				new ViewHolder(convertView);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			final String cookName = dataList[position];
			// Position 0 loads cooking/1.jpg and position 15 loads cooking/16.jpg. The bitmap is
			// decoded again on every bind, recycled cells included, and an unreadable asset gives
			// null.
			Bitmap image = getImageFromAssetsFile("cooking/"+(position+1)+".jpg");
			holder.iv_icon.setImageBitmap(image);
			holder.tv_name.setText(cookName);
			return convertView;
		}
		
		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;

			public ViewHolder(View view) {
				iv_icon = (ImageView) view
						.findViewById(R.id.iv_cook);
				tv_name = (TextView) view
						.findViewById(R.id.tv_cookName);
				view.setTag(this);
			}
		}
	
	}
}
