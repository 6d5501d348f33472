/*
 * Shows the freezer devices known to the shared IgrsHandlers as a swipeable list, and lets the
 * user rename one or open its details. onCreate fills freezerList with WAN devices whose id starts
 * with the freezer prefix, then appends LAN devices not already listed. Each LAN entry takes its
 * name from the HeatWaterInfo table, which the LAN pass seeds for devices it has not stored yet.
 * The adapter reads freezerList directly, so each change to it is followed by
 * notifyDataSetChanged. myProcessHandler reruns the lookups when a device list changes, and
 * resetNickHandler writes a stored name back into the remembered row after a rename.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.info.HeatWaterInfo;
import com.beltenor.aucma.swipemenulistview.SwipeMenu;
import com.beltenor.aucma.swipemenulistview.SwipeMenuCreator;
import com.beltenor.aucma.swipemenulistview.SwipeMenuItem;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView;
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

public class FreezerListActivity extends Activity {
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	/**
	 * Scratch value rewritten by every lookup pass: the first eight characters of the device id
	 * being checked, or empty for shorter ids, so substring never throws.
	 */
	private String header;
	/**
	 * Rebuilt from scratch on each WAN pass and then copied into freezerList.
	 */
	private List<DeviceInfo> mWanFreezerList;
	/**
	 * Rebuilt on each LAN pass and holds only the LAN devices that pass adds.
	 */
	private List<DeviceInfo> mLanFreezerList;
	private AppAdapter mAdapter;
	private SwipeMenuListView mListView;
	private DbUtils db;
	private Context mContext;
	/**
	 * The list the adapter shows: WAN freezers first, then the LAN-only ones appended after them.
	 */
	private List<DeviceInfo> freezerList = new ArrayList<DeviceInfo>();
	private AppContext appContext;
	private View noFuction;
	/**
	 * Row index and device id saved when the rename item is tapped. resetNickHandler later uses
	 * them to find the table row and the list entry to update.
	 */
	private int resetNickPosition;
	private String onlyLanOnDeviceId;
	private MyCustomDialog myCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.activity_dialog);
		appContext = (AppContext) getApplication();
		mContext = this;
		db = appContext.getDBUtils();
		// onCreate runs in steps: bind the views, register for device-list changes, load the list,
		// size it, then attach the swipe and click listeners.
		mListView = (SwipeMenuListView) findViewById(R.id.lv_heatWater);
		noFuction = findViewById(R.id.noFuction);
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		igrsHandlers = IgrsHandlers.getInstance();
		// Registered here and removed in onDestroy, so device-list changes reach this screen only
		// while it exists.
		igrsHandlers.addHandler(myProcessHandler);
		igrsManager = igrsHandlers.getManager();
		// WAN first: when WAN devices exist, that pass clears freezerList, and it also runs the
		// LAN pass itself. The LAN call on the next line still matters when no WAN device is
		// present.
		findWanDeviceList();
		findLanDeviceList();
		// Sizing runs after loading because it calls the adapter's getView on the current
		// freezerList rows.
		getTotalHeightofListView(mListView);
		mAdapter.notifyDataSetChanged();
		// With no freezer found, a toast is shown and the screen closes. The listener setup below
		// still runs before the finish takes effect.
		if (null != freezerList && freezerList.size() == 0) {
			Utils.setToastContent(this,"暂无发现可控制设备");
			finish();
		}
		noFuction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// dp2px keeps the swipe button the same physical width on every screen density.
				openItem.setWidth(dp2px(90));
				openItem.setTitle(getResources().getString(R.string.editName));
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

			}
		};

		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						// The creator adds just one item, so index 0 is the edit-name button.
						switch (index) {
						case 0:
							DeviceInfo deviceInfo = freezerList.get(position);
							resetNickPosition = position;
							onlyLanOnDeviceId = deviceInfo.getDeviceId();
							// The dialog's boolean is true for a WAN-online device and false for
							// one only online on the LAN. A device online on neither gets no
							// dialog: the break leaves the switch before show.
							if (deviceInfo.isWanOnline()) {
								myCustomDialog = new MyCustomDialog(
										mContext,
										igrsManager,
										igrsHandlers,
										onlyLanOnDeviceId,
										deviceInfo
												.getNickName(),
										true, db,resetNickHandler);
							}else if (deviceInfo.isLanOnline()) {
								myCustomDialog = new MyCustomDialog(
										mContext,
										igrsManager,
										igrsHandlers,
										onlyLanOnDeviceId,
										deviceInfo
												.getNickName(),
										false, db,resetNickHandler);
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

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		mListView
				.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

					@Override
					public void onMenuOpen(int position) {

					}

					@Override
					public void onMenuClose(int position) {

					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the details screen for the tapped freezer, passing its id under the
				// "deviceId" extra, and closes this list.
				if (freezerList != null && freezerList.size() > 0) {
					DeviceInfo deviceInfo = freezerList.get(position);
					String freezerDeviceId = deviceInfo.getDeviceId();

					if (freezerDeviceId != null) {
						Intent intent = new Intent(FreezerListActivity.this,
								FreezerDetailsActivity.class);
						intent.putExtra("deviceId", freezerDeviceId);
						startActivity(intent);
						FreezerListActivity.this.finish();
					}
				}

			}
		});
	}

	private void findLanDeviceList() {
		List<DeviceInfo> lanDeviceList = igrsHandlers.getLanDevices();
		// First pass: every LAN freezer with no row in HeatWaterInfo gets one, holding its current
		// nickname and id. This way the second pass below can always read a name for it.
		for (int i = 0; i < lanDeviceList.size(); i++) {
			String freezerDeviceId = lanDeviceList.get(i).getDeviceId();
			header = (freezerDeviceId != null && freezerDeviceId.length() >= 8)
					? freezerDeviceId.substring(0, 8) : "";
			if (freezerDeviceId != null
					&& header.equals(MyAppConfig.FIRST_FREEZER)) {
				HeatWaterInfo heatWaterInfo;
				try {
					heatWaterInfo = db.findFirst(Selector.from(
							HeatWaterInfo.class).where("deviceId", "=",
							freezerDeviceId));
					if (null == heatWaterInfo) {
						DeviceInfo deviceInfo = lanDeviceList.get(i);
						HeatWaterInfo saveSwitchLocal = new HeatWaterInfo();
						saveSwitchLocal.setId(1);
						saveSwitchLocal.setDeviceName(deviceInfo.getNickName());
						saveSwitchLocal.setDeviceId(deviceInfo.getDeviceId());
						db.createTableIfNotExist(HeatWaterInfo.class);
						db.save(saveSwitchLocal);
					}
				} catch (DbException e1) {
					e1.printStackTrace();
				}
			}
		}
		mLanFreezerList = new ArrayList<DeviceInfo>();
		if (lanDeviceList != null) {
			for (DeviceInfo deviceInfo : lanDeviceList) {
				String freezerDeviceId = deviceInfo.getDeviceId();
				header = (freezerDeviceId != null && freezerDeviceId.length() >= 8)
						? freezerDeviceId.substring(0, 8) : "";
				if (freezerDeviceId != null
						&& header.equals(MyAppConfig.FIRST_FREEZER)) {
					// The inner loop adds the device only when it differs from every listed entry.
					// A match breaks out, and the table lookup runs only at the last index j.
					// Example: with 3 entries and no match, the lookup happens at j = 2.
					if (freezerList != null && freezerList.size() > 0) {
						for (int j = 0; j < freezerList.size(); j++) {
							if (freezerDeviceId != null
									&& !freezerDeviceId.equals(freezerList
											.get(j).getDeviceId())) {
								if (j == freezerList.size() - 1) {
									try {
										HeatWaterInfo heatWaterInfo = db
												.findFirst(Selector.from(
														HeatWaterInfo.class)
														.where("deviceId",
																"=",
																freezerDeviceId));
										if (null != heatWaterInfo) {
											deviceInfo.setNickName(heatWaterInfo
													.getDeviceName());
											mLanFreezerList.add(deviceInfo);
										}
									} catch (DbException e) {
										e.printStackTrace();
									}

								}
							} else {
								break;
							}
						}
					} else if (freezerList != null && freezerList.size() == 0) {
						try {
							HeatWaterInfo heatWaterInfo = db.findFirst(Selector
									.from(HeatWaterInfo.class).where(
											"deviceId", "=", freezerDeviceId));
							if (null != heatWaterInfo) {
								deviceInfo.setNickName(heatWaterInfo
										.getDeviceName());
								mLanFreezerList.add(deviceInfo);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Appended, not replaced, so the WAN entries at the head of freezerList stay in place.
			freezerList.addAll(mLanFreezerList);
		}
	}

	private void findWanDeviceList() {
		List<DeviceInfo> wanDeviceList = igrsHandlers.getWanDevices();
		mWanFreezerList = new ArrayList<DeviceInfo>();
		// An empty or null WAN list leaves freezerList untouched, and no LAN pass runs from here.
		if (wanDeviceList != null && wanDeviceList.size() > 0) {
			freezerList.clear();
			for (DeviceInfo deviceInfo : wanDeviceList) {
				String freezerDeviceId = deviceInfo.getDeviceId();
				header = (freezerDeviceId != null && freezerDeviceId.length() >= 8)
						? freezerDeviceId.substring(0, 8) : "";
				if (freezerDeviceId != null
						&& header.equals(MyAppConfig.FIRST_FREEZER)) {
					mWanFreezerList.add(deviceInfo);
				}
			}
			freezerList.addAll(mWanFreezerList);
			// the devices seen on the LAN only, after them (the LAN pass skips those listed)
			findLanDeviceList();
		}
	}

	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return freezerList.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return freezerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ViewHolder constructor stores itself as the view's tag, so getTag works for both
			// fresh and recycled rows.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.heatwater_lv_item, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			DeviceInfo deviceInfo = getItem(position);
			String nickName = deviceInfo.getNickName();
			holder.iv_icon.setImageResource(R.drawable.icebox);
			// A device with an empty or null nickname is listed under its device id.
			if (TextUtils.isEmpty(nickName)) {
				holder.tv_name.setText(deviceInfo.getDeviceId());
			} else {
				holder.tv_name.setText(deviceInfo.getNickName());
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;

			public ViewHolder(View view) {
				this.iv_icon = (ImageView) view
						.findViewById(R.id.iv_item_heatWater);
				this.tv_name = (TextView) view
						.findViewById(R.id.tv_item_heatWaterName);
				view.setTag(this);
			}
		}

	}

	Handler myProcessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each change message reruns the matching lookup and refreshes the rows. The LAN pass
			// only appends devices that are not listed yet.
			switch (msg.what) {
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				findLanDeviceList();
				mAdapter.notifyDataSetChanged();
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:

				findWanDeviceList();
				mAdapter.notifyDataSetChanged();
				// After a WAN list change, a rename dialog that is still showing is closed and a
				// success toast is shown.
				if (null != myCustomDialog && myCustomDialog.isShowing()) {
					Utils.setToastContent(mContext, "名称修改成功");
					myCustomDialog.dismiss();
				}

				break;
			default:
				break;
			}
		}
	};

	private int dp2px(int dp) {
		// Converts density-independent pixels using the display density. At density 2.0, 90 dp
		// gives 180 px, and the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items change the list's swipe direction: 1 for action_left and -1 for action_right.
		// Any other item goes to the default handling.
		boolean result = true;
		int id = item.getItemId();

		if (id == R.id.action_left) {
			mListView.setSwipeDirection(1);
		} else if (id == R.id.action_right) {
			mListView.setSwipeDirection(-1);
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	// Sizes the list to fit at most its first three items.
	public static void getTotalHeightofListView(SwipeMenuListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int itemNum = mAdapter.getCount();
		// Each of at most three rows is measured with UNSPECIFIED specs so it reports its natural
		// height. Example: 5 rows of 60 px with a 1 px divider give 3×60 plus 2×1 = 182 px.
		for (int i = 0; i < itemNum; i++) {
			if (i > 2) {
				break;
			}
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		// Requires layout params to be set already, as they are for a list inflated from a layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(Math.min(itemNum, 3) - 1, 0));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	Handler resetNickHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The name is reloaded from the table for the remembered row. The existing entry keeps
			// its other state and only takes that name.
			if (msg.what == 1) {
				HeatWaterInfo heatWaterInfo;
				try {
					heatWaterInfo = db.findFirst(Selector.from(
							HeatWaterInfo.class).where("deviceId", "=",
							onlyLanOnDeviceId));
					DeviceInfo deviceInfo = freezerList.get(resetNickPosition);
					deviceInfo.setNickName(heatWaterInfo.getDeviceName());
					freezerList.set(resetNickPosition, deviceInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Setting the adapter again makes the list rebuild every row, which shows the new
				// name.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Utils.setToastContent(mContext, "名称修改成功");
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared IgrsHandlers so later device-list changes are no longer
		// delivered to this closed screen.
		igrsHandlers.removeHandler(myProcessHandler);
	}

}
