/*
 * Shows a picker of heat-water devices, built from the WAN and LAN device lists held by
 * IgrsHandlers and kept to ids that start with one of the two heat-water prefixes in MyAppConfig.
 * heatWaterList backs the adapter: the WAN pass puts WAN devices first, and the LAN pass appends
 * LAN devices not yet listed, naming them from HeatWaterInfo rows in the xUtils database. The LAN
 * pass also creates those rows for devices it has not stored yet. Tapping a row opens the matching
 * details activity and closes the list, while swiping a row offers a rename dialog whose result
 * returns through resetNickHandler or a WAN-list change. myProcessHandler is registered with
 * IgrsHandlers in onCreate, removed in onDestroy, and rebuilds the rows when either device list
 * changes.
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
import android.util.Log;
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

import com.beltenor.aucma.R;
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

/**
 * 热水器列表
 */
public class HeatWaterListActivity extends Activity {

	private SwipeMenuListView mListView;
	private AppAdapter mAdapter;
	/**
	 * Scratch lists, allocated again on each pass; only their contents, copied into heatWaterList,
	 * outlive the pass.
	 */
	private List<DeviceInfo> mLanHeatWaterList;
	private List<DeviceInfo> mWanHeatWaterList;
	/**
	 * Rows shown by AppAdapter, WAN devices first and LAN-only ones after. The field is never
	 * reassigned, only cleared and refilled, so the adapter always reads this same list.
	 */
	private List<DeviceInfo> heatWaterList = new ArrayList<DeviceInfo>();
	private AppContext appContext;
	private DbUtils db;
	private Context mContext;
	private IgrsHandlers igrsHandlers;// 局域网设备列表
	private IgrsBaseProxyManager igrsManager;// 发命令
	private View noFuction;
	private MyCustomDialog myCustomDialog;
	/**
	 * Id of the row last opened for renaming, whatever its online state; resetNickHandler matches
	 * rows against it.
	 */
	private String onlyLanOnDeviceId;//仅手机在线

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		appContext = (AppContext) this.getApplication();
		db = appContext.getDBUtils();
		mContext = HeatWaterListActivity.this;
		mListView = (SwipeMenuListView) findViewById(R.id.lv_heatWater);
		noFuction = findViewById(R.id.noFuction);
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		// 获取局域网热水器列表
		igrsHandlers = appContext.getHanglers();
		// Registered before the lists are read, so later list-change messages reach
		// myProcessHandler.
		igrsHandlers.addHandler(myProcessHandler);
		igrsManager = appContext.getProxyManager();
		// When the WAN list is non-empty, findWanDeviceList already runs the LAN pass, so the
		// second LAN pass below only adds devices not already listed. When the WAN list is empty,
		// the LAN pass is the only source of rows.
		findWanDeviceList();
		findLanDeviceList();
		// Sized after both passes so the height fits the rows just loaded.
		getTotalHeightofListView(mListView);
		mAdapter.notifyDataSetChanged();
		// With no heat-water device found, the activity shows a toast and finishes, though the
		// listeners below are still attached first.
		if (null != heatWaterList && 0 == heatWaterList.size()) {
			Utils.setToastContent(HeatWaterListActivity.this, "暂无发现可控制设备");
			finish();
		}
		noFuction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Builds one swipe item, the rename action, for every row; its index 0 is what the menu
		// click listener handles.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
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
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Only menu item 0 is handled, and the method returns false in every case.
				switch (index) {
				case 0:
					// 修改昵称
					DeviceInfo deviceInfo = heatWaterList.get(position);
					// Saved so resetNickHandler can find the row by its id once the rename succeeds.
					onlyLanOnDeviceId = deviceInfo.getDeviceId();
					// WAN-online rows open the dialog with true and LAN-only rows with false. A
					// row online on neither gets no dialog, and myCustomDialog keeps its previous
					// value.
					if (deviceInfo.isWanOnline()) {// 点击在线的热水器
						myCustomDialog = new MyCustomDialog(mContext,
								igrsManager, igrsHandlers,onlyLanOnDeviceId,
								deviceInfo.getNickName(), true, db, resetNickHandler);// online
					} else if (deviceInfo.isLanOnline()) {// 点击仅手机在线的热水器
						myCustomDialog = new MyCustomDialog(mContext,
								igrsManager, igrsHandlers,onlyLanOnDeviceId,
								deviceInfo.getNickName(), false, db, resetNickHandler);// ofline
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
				if (null != heatWaterList && heatWaterList.size() > 0) {
					Intent intent = null;
					DeviceInfo info = heatWaterList.get(position);
					String deviceId = info.getDeviceId();
					if (deviceId != null) {
						// The first 8 characters of the id select the details screen.
						if (deviceId.startsWith(MyAppConfig.HEAT_WATER)) {
							intent = new Intent(HeatWaterListActivity.this,
									HeatWaterDetailsActivity.class);
						} else if (deviceId.startsWith(MyAppConfig.NEW_HEAT_WATER)) {
							intent = new Intent(HeatWaterListActivity.this,
									HeatWaterNewDetailsActivity.class);
						}
						intent.putExtra("deviceId", deviceId);
						startActivity(intent);
						// The list is finished once a details screen has started, so Back from
						// that screen does not return here.
						finish();
					}
				}
			}
		});
	}

	private void findLanDeviceList() {
		// 获取局域网热水器列表
		List<IgrsHandlers.DeviceInfo> lanDevices;
		// The first loop makes sure each LAN heat-water device has a HeatWaterInfo row before the
		// second loop looks names up. A device whose lookup or save throws is only logged and gets
		// no row.
		lanDevices = igrsHandlers.getLanDevices();
		String deviceId;

		for (int i = 0; i < lanDevices.size(); i++) {
			deviceId = lanDevices.get(i).getDeviceId();
			Log.i("DF1", String.valueOf(deviceId));

			if (deviceId != null) {
				boolean iscOnline = deviceId.startsWith(MyAppConfig.HEAT_WATER)
						|| deviceId.startsWith(MyAppConfig.NEW_HEAT_WATER);
				if (iscOnline) {
					try {
						HeatWaterInfo heatWaterInfo = db.findFirst(Selector
								.from(HeatWaterInfo.class).where("deviceId",
										"=", deviceId));
						// Only a device with no stored row gets one, named from its own nickname,
						// so a name already saved (for example by a rename) is kept.
						if (heatWaterInfo == null) {
							DeviceInfo deviceInfo = lanDevices.get(i);
							HeatWaterInfo heatWaterInfo2 = new HeatWaterInfo();
							heatWaterInfo2.setId(1);
							heatWaterInfo2.setDeviceName(deviceInfo
									.getNickName());
							heatWaterInfo2.setDeviceId(deviceInfo.getDeviceId());
							db.createTableIfNotExist(HeatWaterInfo.class);
							db.save(heatWaterInfo2);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}

				}
			}
		}

		mLanHeatWaterList = new ArrayList<DeviceInfo>();
		if (lanDevices != null) {
			for (DeviceInfo deviceInfo : lanDevices) {
				deviceId = deviceInfo.getDeviceId();
				if (deviceId != null) {
					boolean isOver = deviceId.startsWith(MyAppConfig.HEAT_WATER)
							|| deviceId.startsWith(MyAppConfig.NEW_HEAT_WATER);
					if (isOver) {
						// Each device is compared with heatWaterList as it stood before this pass,
						// because new rows are gathered in mLanHeatWaterList and appended only at
						// the end.
						if ((null != heatWaterList) && (0 < heatWaterList.size())) {
							// heatWaterList 有数据时，只添加其中还没有的设备
							for (int i = 0; i < heatWaterList.size(); i++) {
								// A match ends the scan, and a device is looked up and added only
								// when the scan reaches the last entry without a match. Example:
								// with A and B listed, LAN device C misses at i = 0 and again at i
								// = 1, the last entry, so it is added; LAN device A breaks at i =
								// 0.
								if ((null != deviceId)
										&& deviceId.equals(heatWaterList.get(i)
												.getDeviceId())) {
									break;
								}
								if (null != deviceId
										&& i == heatWaterList.size() - 1
										&& !deviceId.equals(heatWaterList
												.get(i).getDeviceId())) {
									try {
										HeatWaterInfo heatWaterInfo = db
												.findFirst(Selector
														.from(HeatWaterInfo.class)
														.where("deviceId",
																"=", deviceId));
										// The stored name replaces the device's own nickname, and
										// a device without a row is left out.
										if (heatWaterInfo != null) {
											deviceInfo.setNickName(heatWaterInfo
													.getDeviceName());
											mLanHeatWaterList.add(deviceInfo);
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
							}
						} else if ((null != heatWaterList)
								&& (0 == heatWaterList.size())) {
							// heatWaterList 为空时直接添加
							try {
								// With nothing listed yet, every LAN heat-water device that has a
								// stored row is added.
								HeatWaterInfo heatWaterInfo = db.findFirst(Selector
										.from(HeatWaterInfo.class).where(
												"deviceId", "=", deviceId));
								if (heatWaterInfo != null) {
									deviceInfo.setNickName(heatWaterInfo
											.getDeviceName());
									mLanHeatWaterList.add(deviceInfo);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}

						}
					}
				}

			}

			// Appending rather than replacing lets the LAN-change handler call this pass again to
			// add newcomers.
			heatWaterList.addAll(mLanHeatWaterList);
		}
	}

	/**
	 * When the WAN list is null or empty, heatWaterList is left untouched. Otherwise it is cleared
	 * and rebuilt from the WAN heat-water devices, then the LAN-only ones.
	 */
	private void findWanDeviceList() {
		// 获取局域网+广域网热水器列表
		List<IgrsHandlers.DeviceInfo> wanDevices;
		wanDevices = igrsHandlers.getWanDevices();
		String deviceId;

		// Allocated again on every call, even when the WAN list is empty and nothing else changes.
		mWanHeatWaterList = new ArrayList<DeviceInfo>();
		if (null != wanDevices && 0 < wanDevices.size()) {
			heatWaterList.clear();
			for (DeviceInfo deviceInfo : wanDevices) {
				deviceId = deviceInfo.getDeviceId();
				if (deviceId != null) {
					boolean iscOnline = deviceId.startsWith(MyAppConfig.HEAT_WATER)
							|| deviceId.startsWith(MyAppConfig.NEW_HEAT_WATER);
					// WAN entries are added without a database lookup, so they keep the nickname
					// the WAN list carries.
					if (iscOnline) {
						mWanHeatWaterList.add(deviceInfo);
					}
				}
			}
			// 家庭网热水器列表中添加广域网热水器列表
			heatWaterList.addAll(mWanHeatWaterList);
			// the devices seen on the LAN only, after them (the LAN pass skips those listed)
			findLanDeviceList();
		}
	}

	/**
	 * Sets the list's layout height to fit at most its first three rows. Example: five rows of 60
	 * px each with a 2 px divider give 3 × 60 + 2 × (3 − 1) = 184 px. One row gives 60 px with no
	 * divider, and no rows give 0.
	 */
	public static void getTotalHeightofListView(SwipeMenuListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int itemNum = mAdapter.getCount();
		for (int i = 0; i < itemNum; i++) {
			if (i > 2) {
				break;
			}
			// Each row is inflated fresh and measured without a size limit, so its natural height
			// is counted.
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();// 统计前三个子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight())
				* Math.max(0, Math.min(itemNum, 3) - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();

	}

	Handler myProcessHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:// LAN_LIST_CHANGED
				// A LAN change only appends devices not yet listed; rows already shown stay.
				findLanDeviceList();
				mAdapter.notifyDataSetChanged();
				Utils.setToastContent(HeatWaterListActivity.this, "局域网设备列表有变化");
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:// WAN_LIST_CHANGED:
				// The list is rebuilt only when the WAN list is non-empty. Setting the adapter
				// again redraws every row, and a rename dialog still open at this point is closed
				// with the success toast.
				findWanDeviceList();
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				if (null != myCustomDialog && myCustomDialog.isShowing()) {
					Utils.setToastContent(mContext, "名称修改成功");
					myCustomDialog.dismiss();
				}
				break;
			}
		};

	};
	Handler resetNickHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 1 means the rename was stored in the database. The row whose device id was
			// saved when the menu was clicked takes the stored name.
			if (msg.what == 1) {
				try {
					HeatWaterInfo heatWaterInfo = db.findFirst(Selector
							.from(HeatWaterInfo.class).where("deviceId", "=",
									onlyLanOnDeviceId));
					for (DeviceInfo deviceInfo : heatWaterList) {
						if (onlyLanOnDeviceId.equals(deviceInfo.getDeviceId())) {
							deviceInfo.setNickName(heatWaterInfo.getDeviceName());
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

				// The adapter is set again after the names change so the list redraws.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Utils.setToastContent(mContext, "名称修改成功");
			}
		};
	};

	/**
	 * Reads heatWaterList directly, so any change to it shows after notifyDataSetChanged; item ids
	 * are the positions.
	 */
	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return heatWaterList.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return heatWaterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets its holder from the ViewHolder constructor, which stores the
			// holder as the view's tag. A recycled view already carries one, so both paths read
			// the holder from the tag below.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.heatwater_lv_item, null);
				holder = new ViewHolder(convertView);
			}

			holder = (ViewHolder) convertView.getTag();
			DeviceInfo item = getItem(position);
			// 获取设备名称
			String nickName = item.getNickName();
			// An empty or null nickname falls back to the device id, so every row shows some text.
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
				iv_icon = (ImageView) view.findViewById(R.id.iv_item_heatWater);
				tv_name = (TextView) view.findViewById(R.id.tv_item_heatWaterName);
				view.setTag(this);
			}
		}
	}

	/**
	 * Converts dp to pixels using the screen density and truncates the result; at density 2.0, the
	 * 90 dp menu width becomes 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The two menu actions set the list's swipe direction to 1 or -1; any other item falls
		// through to the default handling.
		if (id == R.id.action_left) {
			mListView.setSwipeDirection(1);
		} else if (id == R.id.action_right) {
			mListView.setSwipeDirection(-1);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate, so list-change messages are no longer routed
		// to this activity's handler.
		igrsHandlers.removeHandler(myProcessHandler);
	}
}
