/*
 * Shows the washers the app can control in a swipe list, merging devices reported online over the
 * WAN with those seen only on the LAN, and lets the user rename one or open its detail screen.
 * onCreate registers myProcessHandler with the shared IgrsHandlers and builds washerList through
 * findWanDeviceList and findLanDeviceList. The handler rebuilds or extends the list when either
 * device list changes, and onDestroy unregisters it. Display names come from HeatWaterInfo rows in
 * the database, which findLanDeviceList seeds and resetNickHandler reads after a rename.
 * AppAdapter renders washerList directly, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beltenor.aucma.info.HeatWaterInfo;
import com.beltenor.aucma.swipemenulistview.SwipeMenu;
import com.beltenor.aucma.swipemenulistview.SwipeMenuCreator;
import com.beltenor.aucma.swipemenulistview.SwipeMenuItem;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.IgrsHandlers.DeviceInfo;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.MyCustomDialog;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class WasherListActivity extends Activity{

	private SwipeMenuListView mListView;
	private AppAdapter mAdapter;
	/**
	 * Rows shown by AppAdapter, in order: WAN washers first, then washers seen only on the LAN.
	 * Both handlers and both click listeners index it by list position.
	 */
	private List<DeviceInfo> washerList = new ArrayList<>();
	private IgrsHandlers igrsHandlers;
	/**
	 * Per-pass results: each call of findLanDeviceList or findWanDeviceList replaces its list with
	 * a fresh one and copies it into washerList.
	 */
	private List<DeviceInfo> mLanWasherList;
	private List<DeviceInfo> mWanWasherList;
	private Context mContext;
	private DbUtils db;
	private AppContext appContext;
	private View noFuction;
	private MyCustomDialog myCustomDialog;
	/**
	 * Set when the edit item is tapped, so resetNickHandler knows which row and which database
	 * record to update when the dialog reports back.
	 */
	private int resetNickPosition;
	private String onlyLanOnDeviceId;
	private IgrsBaseProxyManager igrsManager;
	
    /**
     * Receives change notices from the shared IgrsHandlers. A LAN change only appends newly seen
     * LAN-only washers. A WAN change clears and rebuilds the whole list and re-attaches the
     * adapter. If the rename dialog is open at that point, the WAN update is taken as the rename
     * having gone through, so the handler toasts success and closes the dialog.
     */
    Handler myProcessHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalControl.LAN_DEVICE_LIST_CHANGED: { // LAN device list
				findLanDeviceList();
				mAdapter.notifyDataSetChanged();
				break;
			}
			case GlobalControl.WAN_DEVICE_LIST_CHANGED: {// WAN device list
				findWanDeviceList();
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				
				if(myCustomDialog != null && myCustomDialog.isShowing()){
					Utils.setToastContent(mContext,"名称修改成功");
					myCustomDialog.dismiss();
				}
				
				break;
			}
			default: {
				break;
			}
			}
		}
	};
	
	/**
	 * Passed to MyCustomDialog; on what == 1 the row at resetNickPosition takes the name stored in
	 * the database.
	 */
	Handler resetNickHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			// Only message 1 is handled. The row keeps its DeviceInfo object and only its nickname
			// is replaced by the name in the HeatWaterInfo record of onlyLanOnDeviceId. On a
			// DbException the row is left unchanged, but the success toast is still shown.
			if(msg.what == 1){
				
				try {
					HeatWaterInfo findFirst = db.findFirst(Selector.from(HeatWaterInfo.class)
							.where("deviceId", "=", onlyLanOnDeviceId));
					
					DeviceInfo deviceInfo = washerList.get(resetNickPosition);
					deviceInfo.setNickName(findFirst.getDeviceName());
					washerList.set(resetNickPosition, deviceInfo);
					
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				
				Utils.setToastContent(mContext,"名称修改成功");
			}
		};
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		
		appContext = (AppContext) getApplication();
		db = appContext.getDBUtils();
		mContext = WasherListActivity.this;

		mListView = (SwipeMenuListView) findViewById(R.id.lv_heatWater);
		noFuction = findViewById(R.id.noFuction);
		
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		
		igrsHandlers = appContext.getHanglers();
		igrsHandlers.addHandler(myProcessHandler);
		igrsManager = appContext.getProxyManager();
		
		// Order matters here. When the WAN reports devices, the WAN pass clears washerList and
		// runs the LAN pass itself, so this second LAN call finds each LAN washer already listed
		// and adds nothing. When the WAN list is empty, this call is the only LAN pass.
		findWanDeviceList();
		findLanDeviceList();
		
		// The list is sized once, here, from the rows loaded so far and at most three rows tall;
		// later list changes do not resize it.
		getTotalHeightofListView(mListView);
		mAdapter.notifyDataSetChanged();
		
		// With nothing to show, the screen closes at once. finish only schedules the close, so the
		// listener setup below still runs.
		if(washerList != null && washerList.size() == 0){
			Utils.setToastContent(WasherListActivity.this, "暂无发现可控制设备");
			finish();
		}
		
		
		noFuction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Every row gets the same single menu item, so the click listener below only ever sees
		// index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(201,
						201, 206)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle(getResources().getString(R.string.editName));
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		
		// set creator
		mListView.setMenuCreator(creator);
		// listener item click event
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				
				switch (index) {
				case 0: // 编辑
					DeviceInfo deviceInfo = washerList.get(position);
					resetNickPosition = position;
					onlyLanOnDeviceId = deviceInfo.getDeviceId();
					
					// The dialog is built with true for a WAN-online washer and false for one
					// reachable only on the LAN. A washer that is neither gets no dialog, and the
					// tap is ignored.
					if (deviceInfo.isWanOnline()) {
						
						myCustomDialog = new MyCustomDialog(mContext, igrsManager,
								igrsHandlers, onlyLanOnDeviceId, deviceInfo.getNickName(), true, db, resetNickHandler);
						
					} else if (deviceInfo.isLanOnline()) {
						myCustomDialog = new MyCustomDialog(mContext,igrsManager,
								igrsHandlers, onlyLanOnDeviceId, deviceInfo.getNickName(), false, db, resetNickHandler);
					} else {
						break;
					}
					
					myCustomDialog.setCanceledOnTouchOutside(true);
					myCustomDialog.show();
					break;
				}

				return false;
			}
		});
		
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Opening details passes the device ID as the deviceId extra and finishes this
				// list, so going back from the detail screen does not return here.
				if(washerList != null && washerList.size() > 0){
					String deviceId = washerList.get(position).getDeviceId();
					
					if(deviceId != null ){
						
						Intent intent = new Intent(mContext,WasherDetailsActivity.class);
						intent.putExtra("deviceId", deviceId);
						startActivity(intent);
						
						finish();
					}
				}
				
			}
		});
	}
	
	/**
	 * all online、lan online devices ListView
	 */
	private void findLanDeviceList() {
		
		// Runs two passes over the LAN devices. The first stores a HeatWaterInfo record, named
		// with the device's current nickname, for each washer not yet in the database. This lets
		// the second pass find a record to take the washer's name from.
		List<DeviceInfo> lanDevices = igrsHandlers.getLanDevices();
		
		for (int j = 0; j < lanDevices.size(); j++) {
			String deviceId = lanDevices.get(j).getDeviceId();
			// The first 8 characters are compared with MyAppConfig.WASHER to select washers.
			if(deviceId != null && deviceId.startsWith(MyAppConfig.WASHER)){
				
				try {
					HeatWaterInfo findFirst = db.findFirst(Selector.from(HeatWaterInfo.class).where(
							"deviceId", "=", deviceId));
					
					if(findFirst == null){
						
						DeviceInfo deviceInfo = lanDevices.get(j);
						
						HeatWaterInfo info = new HeatWaterInfo();
						info.setId(1);
						info.setDeviceName(deviceInfo.getNickName());
						info.setDeviceId(deviceInfo.getDeviceId());
						db.createTableIfNotExist(HeatWaterInfo.class);
						db.save(info); 
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		
		mLanWasherList = new ArrayList<DeviceInfo>();
		if (lanDevices != null) {
			
			for (DeviceInfo di : lanDevices) {
				String deviceId = di.getDeviceId();

				if (deviceId != null && deviceId.startsWith(MyAppConfig.WASHER)) {
					
					// A washer is appended only when it matches no washerList entry. The inner
					// loop breaks on a match, and the lookup runs only at the last index after
					// every earlier entry has failed. Example: with A and B listed, LAN device B
					// breaks at i = 1, while LAN device C reaches i = 1 unmatched and is added
					// with its stored name.
					if(washerList != null && washerList.size() > 0){
						
						for (int i = 0; i < washerList.size(); i++) {
							
							if(deviceId != null && deviceId.equals(washerList.get(i).getDeviceId())){
								break;
							}else if(deviceId != null && i == washerList.size() - 1 && !deviceId.equals(washerList.get(i).getDeviceId())){
								
								try {
									HeatWaterInfo findFirst = db.findFirst(Selector.from(HeatWaterInfo.class).where(
											"deviceId", "=", deviceId));
									if(findFirst != null){
										di.setNickName(findFirst.getDeviceName());
										mLanWasherList.add(di);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
						
					}else if(washerList != null && washerList.size() == 0){
						
						try {
							HeatWaterInfo findFirst = db.findFirst(Selector.from(HeatWaterInfo.class).where(
									"deviceId", "=", deviceId));
							if(findFirst != null){
								di.setNickName(findFirst.getDeviceName());
								mLanWasherList.add(di);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// New LAN-only washers go after the existing rows. washerList is not cleared here, so
			// repeated LAN notices keep earlier rows and only extend the list.
			washerList.addAll(mLanWasherList);

		}
	}
	
	/**
	 * all online、wan online devices ListView
	 */
	private void findWanDeviceList() {
		// Rebuilds washerList only when the WAN reports at least one device; an empty or null WAN
		// list leaves the current rows untouched. WAN washers keep their names as reported rather
		// than taking them from the database.
		List<DeviceInfo> wanDevices = igrsHandlers.getWanDevices();
		mWanWasherList = new ArrayList<DeviceInfo>();
		if(wanDevices != null && wanDevices.size() > 0){
			
			washerList.clear();
			
			for (DeviceInfo di : wanDevices) {

				String deviceId = di.getDeviceId();
				if (deviceId != null && deviceId.startsWith(MyAppConfig.WASHER)) {

					mWanWasherList.add(di);

				}
			}
			washerList.addAll(mWanWasherList);
			// the devices seen on the LAN only, after them (the LAN pass skips those listed)
			findLanDeviceList();
			
		}
	}

	
	/**
	 * 动态设置ListView的高度
	 * @param listView
	 */
	public static void getTotalHeightofListView(SwipeMenuListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int itemNum = mAdapter.getCount();
		// Only the first three rows (i <= 2) are measured, with the dividers between them.
		// Example: 5 rows of 60 px and 1 px dividers give 3*60 + 2*1 = 182 px.
		for (int i = 0; i < itemNum && i <= 2; i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// 测量子项宽高
			totalHeight += mView.getMeasuredHeight();
			// 获取子项高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider per gap between the measured rows. With no rows, min(0, 3) - 1 is -1,
		// which gives a height of minus one divider.
		params.height = totalHeight + listView.getDividerHeight()
				* (Math.min(itemNum, 3) - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	
	/**
	 * 将dp转换为px
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Example: on a screen with density 2.0, dp2px(90) gives 180 px, the width of the swipe
		// edit item.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
        boolean result = true;

		if (id == R.id.action_left) {
			// The two action items pass 1 and -1 to setSwipeDirection; any other item falls
			// through to the default handling.
			mListView.setSwipeDirection(1);
		} else if (id == R.id.action_right) {
			mListView.setSwipeDirection(-1);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler list is shared through AppContext. Without this call, the handler registered
		// in onCreate would stay on that list after the screen is gone.
		igrsHandlers.removeHandler(myProcessHandler);
	}
	
	/**
	 *  customize SwipeMenuListView adapter
	 */
	class AppAdapter extends BaseAdapter {

		/**
		 * Reads washerList live, so adapter positions match the indices the click listeners use.
		 * Item IDs are the positions themselves.
		 */
		@Override
		public int getCount() {
			return washerList.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return washerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// The ViewHolder constructor stores itself as the view's tag, so a recycled
			// convertView already carries one for getTag below.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),R.layout.heatwater_lv_item, null);
				new ViewHolder(convertView);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			DeviceInfo item = getItem(position);
			String dName = item.getNickName();
			
			holder.iv_icon.setImageResource(R.drawable.washer);
			// Rows without a nickname fall back to showing the device ID.
			if(TextUtils.isEmpty(dName)){
				holder.tv_name.setText(item.getDeviceId());
			}else{
				holder.tv_name.setText(item.getNickName());
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;

			public ViewHolder(View view) {

				iv_icon = (ImageView) view.findViewById(R.id.iv_item_heatWater);
				tv_name = (TextView) view.findViewById(R.id.tv_item_heatWaterName);

				view.setTag(this);
			}
		}
	}
}
