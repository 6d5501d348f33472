/*
 * Shows the air-conditioner devices found over WAN and LAN in a swipe list, lets the user rename
 * one through a dialog, and opens the detail screen for a tapped row. One shared list holds the
 * rows: WAN devices whose id starts with the air-conditioner prefix come first, then LAN-only
 * ones. Each LAN device is also saved to a local HeatWaterInfo table if it has no row yet. A
 * handler registered with the IgrsHandlers singleton in onCreate, and removed in onDestroy,
 * re-reads the lists when either device list changes. A second handler takes rename results from
 * the dialog.
 */
package com.beltenor.aucma.activity;

import android.annotation.SuppressLint;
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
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

public class AirConditionListActivity extends Activity {

	private SwipeMenuListView mListView;
	private AppAdapter mAdapter;
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private Context mContext;
	/**
	 * Rows behind the adapter, shared by both device scans and both handlers. WAN devices sit
	 * before LAN-only ones because the LAN scan only appends ids that are not already present.
	 */
	private List<DeviceInfo> airConditionList = new ArrayList<DeviceInfo>();
	/**
	 * Scratch lists, rebuilt on every scan; their contents are copied into airConditionList.
	 */
	private List<DeviceInfo> mWanAirConditionList,mLanAirConditionList;
	private MyCustomDialog myCustomDialog;
	private DbUtils db;
	private AppContext appContext;
	/**
	 * Set when the rename menu opens and read later by resetNickHandler, so the stored name goes
	 * back to the row and id that were swiped.
	 */
	private int resetNickPosition;
	private String onlyLanOnDeviceId;
	private View noFuction;
	/**
	 * Receives device-list change events from IgrsHandlers. A LAN change only appends LAN devices
	 * not yet listed. A WAN change with a non-empty WAN list clears and rebuilds the whole list.
	 * If the rename dialog is still showing when a WAN change arrives, the dialog is closed with
	 * the name-changed toast.
	 */
	Handler myProcessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				findLanDeviceList();
				mAdapter.notifyDataSetChanged();
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				findWanDeviceList();
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				if (myCustomDialog != null) {
					if (myCustomDialog.isShowing()) {
						Utils.setToastContent(mContext, "名称修改成功");
						myCustomDialog.dismiss();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		appContext = (AppContext) this.getApplication();
		db = appContext.getDBUtils();
		mContext = AirConditionListActivity.this;
		mListView = (SwipeMenuListView) findViewById(R.id.lv_heatWater);
		noFuction = findViewById(R.id.noFuction);
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		igrsHandlers = IgrsHandlers.getInstance();
		// Registered before the first scan, so changes arriving from now on reach this screen;
		// onDestroy removes it again.
		igrsHandlers.addHandler(myProcessHandler);
		igrsManager = igrsHandlers.getManager();
		// WAN goes first. When the WAN list is non-empty this call also runs the LAN scan, and the
		// LAN call below then finds those ids already listed and does not add them twice.
		findWanDeviceList();
		findLanDeviceList();
		// Sized only here, after both scans; later list changes do not run it again.
		getTotalHeightofListView(mListView);
		mAdapter.notifyDataSetChanged();
		// With no device the screen shows a toast and finishes, but the rest of onCreate still
		// runs after finish().
		if (airConditionList != null && airConditionList.size() == 0) {
			Utils.setToastContent(this, "暂无发现可控制设备");
			finish();
		}
		noFuction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				openItem.setTitle(getResources().getString(R.string.editName));
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};

		// set creator
		mListView.setMenuCreator(creator);
		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			// Index 0 is the single edit-name item created above. The position and id are stored
			// before the online check. The dialog gets true for a WAN-online device and false for
			// one online only on the LAN; a device online on neither gets no dialog.
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					DeviceInfo deviceInfo = airConditionList.get(position);
					resetNickPosition = position;
					onlyLanOnDeviceId = deviceInfo.getDeviceId();
					if (deviceInfo.isWanOnline()) {
						myCustomDialog = new MyCustomDialog(mContext,
								igrsManager, igrsHandlers, onlyLanOnDeviceId,
								deviceInfo.getNickName(), true, db,
								resetNickHandler);

					} else if (deviceInfo.isLanOnline()) {
						myCustomDialog = new MyCustomDialog(mContext,
								igrsManager, igrsHandlers, onlyLanOnDeviceId,
								deviceInfo.getNickName(), false, db,
								resetNickHandler);

					} else {
						break;
					}
					myCustomDialog.setCanceledOnTouchOutside(true);
					myCustomDialog.show();
					break;
				case 1:
					break;
				}
				return false;
			}
		});

		// item click opens the device details
		mListView.setOnItemClickListener(new OnItemClickListener() {

			// Opens the detail screen for the tapped device by its id and closes this list; a row
			// with a null id does nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (airConditionList != null && airConditionList.size() > 0) {
					DeviceInfo deviceInfo = airConditionList.get(position);
					String airConDeviceId = deviceInfo.getDeviceId();
					if (airConDeviceId != null) {
						Intent airConditionIntent = new Intent(AirConditionListActivity.this,
								AirConditionDetailsActivity.class);
						airConditionIntent.putExtra("deviceId",
								airConDeviceId);
						startActivity(airConditionIntent);
						finish();
					}
				}
			}
		});

	}

	/**
	 * MyCustomDialog reports a finished rename with what == 1. The name is read back from the
	 * database, and the row keeps its state and takes that stored name.
	 */
	@SuppressLint("HandlerLeak")
	Handler resetNickHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					HeatWaterInfo heatAirInfo = db.findFirst(Selector.from(
							HeatWaterInfo.class).where("deviceId", "=",
							onlyLanOnDeviceId));
					DeviceInfo restLanDevice = airConditionList.get(resetNickPosition);
					restLanDevice.setNickName(heatAirInfo.getDeviceName());
					airConditionList.set(resetNickPosition, restLanDevice);

				} catch (DbException e) {
					e.printStackTrace();
				}
				// The adapter is set again before notifying so the list redraws with the stored
				// name.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Utils.setToastContent(mContext, "名称修改成功");
			}
		};
	};

	/**
	 * Works in two passes over the LAN device list. The first pass saves a HeatWaterInfo row,
	 * named after the device's nickname, for each air-conditioner id that has none yet. The second
	 * pass collects air-conditioner devices whose id is not yet in airConditionList, gives each
	 * the name stored in the database, skips any without a row, and appends them. Example: with
	 * rows [A, B] and LAN devices [B, C], B matches at i = 1 and is skipped; C reaches the last
	 * index unmatched, is looked up and appended, giving [A, B, C].
	 */
	private void findLanDeviceList() {
		List<DeviceInfo> lanDeviceList = igrsHandlers.getLanDevices();
		int size = lanDeviceList.size();
		String deviceId = null;
		for (int i = 0; i < size; i++) {
			deviceId = lanDeviceList.get(i).getDeviceId();
			if (deviceId != null) {
				// The first 8 characters of the id mark the device type.
				if (deviceId.startsWith(MyAppConfig.AIRCONDITION)) {
					try {
						HeatWaterInfo heatAirInfo = db.findFirst(Selector.from(
								HeatWaterInfo.class).where("deviceId", "=",
								deviceId));
						if (heatAirInfo == null) {
							DeviceInfo dInfo = lanDeviceList.get(i);
							HeatWaterInfo keyInfo = new HeatWaterInfo();
							keyInfo.setId(1);
							keyInfo.setDeviceName(dInfo.getNickName());
							keyInfo.setDeviceId(dInfo.getDeviceId());
							db.createTableIfNotExist(HeatWaterInfo.class);
							db.save(keyInfo);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}
		mLanAirConditionList = new ArrayList<IgrsHandlers.DeviceInfo>();
		if (lanDeviceList != null) {
			for (DeviceInfo di : lanDeviceList) {
				deviceId = di.getDeviceId();
				if (deviceId != null) {
					if (deviceId.startsWith(MyAppConfig.AIRCONDITION)) {
						if (airConditionList!=null && airConditionList.size()>0) {
							// A device is added only when the loop reaches the last row without a
							// match; a match at any earlier index breaks out first.
							for (int i = 0; i < airConditionList.size(); i++) {
								if (deviceId!=null &&deviceId.equals(airConditionList.get(i).getDeviceId())) {
									break;
								}else if (deviceId!=null &&(i==airConditionList.size() - 1)&&!deviceId.equals(airConditionList.get(i).getDeviceId())) {
									
									HeatWaterInfo heatAirInfo;
									try {
										heatAirInfo = db.findFirst(Selector.from(
												HeatWaterInfo.class).where("deviceId", "=",
												deviceId));
										if (heatAirInfo!=null) {
											di.setNickName(heatAirInfo.getDeviceName());
											mLanAirConditionList.add(di);
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
							}
						} else if(airConditionList!=null && airConditionList.size()==0) {
							try {
								HeatWaterInfo heatAirInfo = db.findFirst(Selector.from(
										HeatWaterInfo.class).where("deviceId", "=",
										deviceId));
								if (heatAirInfo!=null) {
									di.setNickName(heatAirInfo.getDeviceName());
									mLanAirConditionList.add(di);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			airConditionList.addAll(mLanAirConditionList);
		}
	}

	/**
	 * Clears and refills the list only when the WAN list has entries. With a null or empty WAN
	 * list the current rows stay as they are, and no LAN scan runs from here.
	 */
	private void findWanDeviceList() {
		List<DeviceInfo> wanDeviceList = igrsHandlers.getWanDevices();
		mWanAirConditionList = new ArrayList<IgrsHandlers.DeviceInfo>();
		if (wanDeviceList != null&&wanDeviceList.size()>0) {
			airConditionList.clear();
			for (DeviceInfo di : wanDeviceList) {
				String deviceId = di.getDeviceId();
				if(deviceId!=null){
					if (deviceId.startsWith(MyAppConfig.AIRCONDITION)) {
						mWanAirConditionList.add(di);
					}
				}
			}
			airConditionList.addAll(mWanAirConditionList);
			// the devices seen on the LAN only, after them (the LAN pass skips those listed)
			findLanDeviceList();
		}
	}

	/**
	 * Reads airConditionList directly, so each change to that list shows only after
	 * notifyDataSetChanged.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return airConditionList.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return airConditionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view gets a ViewHolder, which stores itself as the view's tag; recycled
			// views already carry one.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.heatwater_lv_item, null);
				new ViewHolder(convertView);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			DeviceInfo item = getItem(position);
			String nickName = item.getNickName();
			holder.iv_icon.setImageResource(R.drawable.aircondition);
			// TextUtils.isEmpty is true for both null and empty, so a device with no nickname
			// shows its id instead.
			if (TextUtils.isEmpty(nickName)) {
				holder.tv_name.setText(item.getDeviceId());
			} else {
				holder.tv_name.setText(item.getNickName());
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;

			public ViewHolder(View view) {
				iv_icon = (ImageView) view
						.findViewById(R.id.iv_item_heatWater);
				tv_name = (TextView) view
						.findViewById(R.id.tv_item_heatWaterName);
				view.setTag(this);
			}
		}
	}

	/**
	 * @see 动态计算listview高度
	 * @param listView
	 */
	public static void getTotalHeightofListView(SwipeMenuListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Only the first three rows (i = 0..2) are measured, which caps the row height, with the
		// dividers between them. For example, 5 items of 60 px with a 1 px divider give
		// 180 + 2 = 182 px.
		int i = 0, num = 2;
		int itemNum = mAdapter.getCount();
		for (; i < itemNum && i <= num; i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (Math.min(itemNum, 3) - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Converts dp to pixels using the screen density and truncates the result; for example, the 90
	 * dp menu width at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * The two menu entries set the list's swipe direction to 1 or -1 and report the item as
	 * handled; all other items get the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		boolean needRefresh = false;
		int id = item.getItemId();
		if (id == R.id.action_left) {
			mListView.setSwipeDirection(1);
			needRefresh = true;
		} else if (id == R.id.action_right) {
			mListView.setSwipeDirection(-1);
			needRefresh = true;
		} else {
			needRefresh = super.onOptionsItemSelected(item);
		}
		return needRefresh;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the IgrsHandlers singleton so list-change events stop reaching this
		// destroyed screen.
		igrsHandlers.removeHandler(myProcessHandler);
	}
}
