/*
 * Lists the range hood devices found by IgrsHandlers and opens the detail screen for the one
 * tapped. The list keeps only device IDs whose first eight characters equal MyAppConfig.RANGEHOOD.
 * WAN devices come first and LAN-only devices are appended, with names taken from HeatWaterInfo
 * rows in the database. Tapping a row sends a five-byte query, and myProcessHandler waits for that
 * device's reply and passes its fourth byte to the detail screen as the type. A swipe menu opens a
 * rename dialog, whose result arrives through resetNickHandler or a WAN list change.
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

import com.beltenor.aucma.info.HeatWaterInfo;
import com.beltenor.aucma.swipemenulistview.SwipeMenu;
import com.beltenor.aucma.swipemenulistview.SwipeMenuCreator;
import com.beltenor.aucma.swipemenulistview.SwipeMenuItem;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView.OnMenuStateChangeListener;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.IgrsHandlers.DeviceInfo;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.CusProgress;
import com.beltenor.aucma.view.MyCustomDialog;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.wan.beans.WanCommonBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class RangeHoodListActivity extends Activity {
	/**
	 * The rows the adapter shows: WAN range hoods first, then LAN ones not already listed. It is
	 * cleared only when a non-empty WAN list arrives.
	 */
	private List<DeviceInfo> rangeHoodList = new ArrayList<DeviceInfo>();
	private SwipeMenuListView mListView;
	private AppAdapter mAdapter;
	private IgrsHandlers igrsHandlers;// 事件回调
	private IgrsBaseProxyManager igrsManager;// 管家
	private String header;// 判断设备的前缀
	private Context mContext;
	private CusProgress mProgress;
	private DeviceInfo device;
	private AppContext appContext;
	private DbUtils db;

	private MyCustomDialog myCustomDialog;// 修改设备名称
	private String onlyLanOnDeviceId;// 修改名称的设备ID
	private List<DeviceInfo> mLanRangeHoodList;// 本地列表
	private List<DeviceInfo> mWanRangeHoodList;// 广域网列表
	private String mDeviceId;// 参数回传的设备ID
	private int resetNickPosition;// 修改设备名称的位置

	/**
	 * Starts true and is set false on the first reply from the tapped device. It is never reset,
	 * so only one reply in this activity's life opens the detail screen.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉activity的title
		setContentView(R.layout.activity_dialog);
		appContext = (AppContext) getApplication();
		mContext = RangeHoodListActivity.this;
		db = appContext.getDBUtils();
		mListView = (SwipeMenuListView) findViewById(R.id.lv_heatWater);
		noFuction = findViewById(R.id.noFuction);

		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);

		igrsHandlers = IgrsHandlers.getInstance();
		igrsHandlers.addHandler(myProcessHandler);
		igrsManager = igrsHandlers.getManager();
		// WAN runs first because findWanDeviceList clears rangeHoodList. The LAN pass then appends
		// only devices not already listed, so a device seen on both networks appears once, as its
		// WAN entry.
		findWanDeviceList();
		findLanDeviceList();

		// Fixes the list view height to fit at most three of the rows just loaded.
		getTotalHeightofListView(mListView);
		mAdapter.notifyDataSetChanged();
		// With no range hood found the screen closes at once. finish() returns normally, so the
		// listeners below are still set.
		if (rangeHoodList != null && rangeHoodList.size() == 0) {
			Utils.setToastContent(RangeHoodListActivity.this, "暂无发现可控制设备");
			finish();
		}
		noFuction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Every row gets a single swipe item, the rename entry, 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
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
		// Index 0 is the only item the creator adds. The dialog's boolean is true for a WAN-online
		// device and false for a LAN-only one. Position and ID are kept so resetNickHandler can
		// update the row afterwards.
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					DeviceInfo info = rangeHoodList.get(position);
					resetNickPosition = position;
					onlyLanOnDeviceId = info.getDeviceId();
					if (info.isWanOnline()) {
						myCustomDialog = new MyCustomDialog(mContext, igrsManager, igrsHandlers, onlyLanOnDeviceId, info.getNickName(), true,
								db, resetNickHandler);
					} else if (info.isLanOnline()) {
						myCustomDialog = new MyCustomDialog(mContext, igrsManager, igrsHandlers, onlyLanOnDeviceId, info.getNickName(), false,
								db, resetNickHandler);
					} else {
						// An offline device gets no dialog.
						break;
					}
					myCustomDialog.setCanceledOnTouchOutside(true);
					myCustomDialog.show();
					break;
				}
				return false;
			}
		});

		mListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		mListView.setOnMenuStateChangeListener(new OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int position) {
			}

			@Override
			public void onMenuClose(int position) {
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {// listview点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (rangeHoodList != null && rangeHoodList.size() > 0) {
							mDeviceId = rangeHoodList.get(position).getDeviceId();
							if (mDeviceId != null) {
								// The progress dialog stays up until a reply reaches
								// setClassIntent, or until initIgrs finds the device missing or
								// offline.
								mProgress = new CusProgress(mContext, 1, null);
								mProgress.show();
								initIgrs(mDeviceId);
							}
						}
					}
				});
	}

	/**
	 * Looks the ID up in IgrsHandlers again instead of using the row, so a device that has since
	 * dropped off shows a toast rather than being queried. Both online branches send the same 0xD0
	 * query, and sendMessage picks the network.
	 */
	private void initIgrs(String deviceId) {
		// 根据ID获取已发现的设备
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);// 获参数获取设备信息
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				mProgress.dismiss();
				return;
			} else {
				if (device.isWanOnline()) {// 判断广域网
					sendOrder((byte) 0xD0, 0);
				} else if (device.isLanOnline()) {// 判断局域网
					sendOrder((byte) 0xD0, 0);
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
					mProgress.dismiss();
				}
			}
		}
	}

	/**
	 * Builds the frame 0x5A, 0x01, status, type, check. The check byte is the bitwise NOT of the
	 * sum of the first four bytes, cut to its low eight bits. For status 0xD0 and type 0 the sum
	 * is 0xD0 + 0x01 + 0x5A + 0x00 = 0x12B, and its low byte 0x2B inverts to 0xD4.
	 */
	private void sendOrder(byte status, int type) {
		byte Head = (byte) 0x5A;
		byte bA = 0x01;
		byte bB = status;
		byte bC = (byte) type;
		byte bD = (byte) ~((bB & 0xff) + (bA & 0xff) + 0x5A + bC);// 校验码
		byte[] sendData = { Head, bA, bB, bC, bD };
		sendMessage(sendData);
	}

	/**
	 * Uses device and mDeviceId from the last tap. WAN is chosen when the device is online on both
	 * networks.
	 */
	private void sendMessage(byte[] sendData) {
		if (device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(mDeviceId, sendData);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(mDeviceId, sendData);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * Registered with IgrsHandlers in onCreate and removed in onDestroy. Cases 10 and 5 are
	 * replies over WAN and LAN. Both take the part of the sender address before the first '@' as
	 * the device ID and act only on a reply from the device tapped last.
	 */
	Handler myProcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:// 查询指定设备信息(广域网)
				WanCommonBean wanBean = (WanCommonBean) msg.obj;
				byte[] wanData = wanBean.getData();
				String wanDevideId = wanBean.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(wanDevideId) && wanDevideId.equals(mDeviceId)) {
					if (flag) {
						flag = false;
						setClassIntent(wanData[3]);
					}
				}
				break;
			case 5:// 查询指定设备信息(局域网)
				LanCommonBean lanBean = (LanCommonBean) msg.obj;
				byte[] lanData = lanBean.getData();
				String lanDevideId = lanBean.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(lanDevideId) && lanDevideId.equals(mDeviceId)) {
					if (flag) {
						flag = false;
						setClassIntent(lanData[3]);
					}
				}
				break;
			// Rebuilds only the LAN part: rows already listed are kept and new LAN range hoods are
			// appended.
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:// 局域网搜到设备时更新adapter
				findLanDeviceList();
				mAdapter.notifyDataSetChanged();
				break;
			// A WAN change rebuilds the whole list. If the rename dialog is still open, the change
			// is taken as the rename having gone through, and the dialog is closed.
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:// 广域网搜到设备时更新adapter
				findWanDeviceList();
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				if (myCustomDialog != null && myCustomDialog.isShowing()) {
					Utils.setToastContent(mContext, "名称修改成功");
					myCustomDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Gets message 1 from the rename dialog. It reads the new name back from the database row for
	 * onlyLanOnDeviceId, writes it into the row at resetNickPosition and refreshes the list.
	 */
	Handler resetNickHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					HeatWaterInfo info = db.findFirst(Selector.from(HeatWaterInfo.class).where("deviceId", "=", onlyLanOnDeviceId));
					DeviceInfo deviceInfo = rangeHoodList.get(resetNickPosition);
					deviceInfo.setNickName(info.getDeviceName());
					// The entry at the renamed position keeps its state and takes the name read
					// back from the database.
					rangeHoodList.set(resetNickPosition, deviceInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Utils.setToastContent(mContext, "名称修改成功");
				break;
			}
		}

	};

	/**
	 * Reads rangeHoodList directly, so callers change that list and then call
	 * notifyDataSetChanged.
	 */
	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rangeHoodList.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return rangeHoodList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The ViewHolder constructor stores itself as the view's tag, so the tag read below is
			// the holder for both new and recycled views.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.heatwater_lv_item, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			DeviceInfo item = getItem(position);
			String nickName = item.getNickName();
			holder.iv_icon.setImageResource(R.drawable.ranghood);
			// A device without a nickname is shown by its ID.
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
	 * Byte 0x00 gives type "0" and any other value gives "1". The progress dialog is closed and
	 * this screen finished, so backing out of the detail screen does not return here.
	 */
	private void setClassIntent(byte byteType) {
		Intent intent = new Intent(RangeHoodListActivity.this, RangeHoodDetailsActivity.class);
		intent.putExtra("deviceId", mDeviceId);
		if (byteType == (byte) 0x00) {
			intent.putExtra("type", "0");
		} else {
			intent.putExtra("type", "1");
		}
		mProgress.dismiss();
		startActivity(intent);
		finish();
	}

	/**
	 * Makes two passes over the LAN list. The first gives each LAN range hood a HeatWaterInfo row,
	 * seeded with the device's nickname. The second appends to rangeHoodList each LAN range hood
	 * not already there, named from that row.
	 */
	private void findLanDeviceList() {
		List<DeviceInfo> lanDeviceList = igrsHandlers.getLanDevices();
		for (int i = 0; i < lanDeviceList.size(); i++) {
			String deviceId = lanDeviceList.get(i).getDeviceId();
			Log.i("aa", "deviceId----" + deviceId);
			// The first 8 characters of a device ID must match the range hood prefix for the
			// device to be listed.
			header = (deviceId != null && deviceId.length() >= 8) ? deviceId.substring(0, 8) : "";
			if (deviceId != null && header.equals(MyAppConfig.RANGEHOOD)) {
				try {
					HeatWaterInfo info = db.findFirst(Selector.from(HeatWaterInfo.class).where("deviceId", "=", deviceId));
					if (info == null) {
						DeviceInfo deviceInfo = lanDeviceList.get(i);
						HeatWaterInfo heatWaterInfo = new HeatWaterInfo();
						heatWaterInfo.setId(1);
						heatWaterInfo.setDeviceName(deviceInfo.getNickName());
						heatWaterInfo.setDeviceId(deviceInfo.getDeviceId());
						db.createTableIfNotExist(HeatWaterInfo.class);
						db.save(heatWaterInfo);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

		// New LAN rows are collected apart and added at the end, so the duplicate check below
		// compares only against rows present before this pass.
		mLanRangeHoodList = new ArrayList<DeviceInfo>();
		if (lanDeviceList != null) {
			for (DeviceInfo di : lanDeviceList) {
				String deviceId = di.getDeviceId();
				header = (deviceId != null && deviceId.length() >= 8) ? deviceId.substring(0, 8) : "";
				if (deviceId != null && header.equals(MyAppConfig.RANGEHOOD)) {
					if (rangeHoodList != null && rangeHoodList.size() > 0) {
						// A device is added only when the scan reaches the last row without a
						// match, and a match at any row ends the scan. With rows A and B and LAN
						// device C, indexes 0 and 1 both miss, index 1 is the last, so C is added.
						for (int i = 0; i < rangeHoodList.size(); i++) {
							if (deviceId != null && deviceId.equals(rangeHoodList.get(i).getDeviceId())) {
								break;
							}
							if (deviceId != null && i == rangeHoodList.size() - 1) {
								if (!deviceId.equals(rangeHoodList.get(i).getDeviceId())) {
									try {
										HeatWaterInfo info = db.findFirst(Selector.from(HeatWaterInfo.class).where("deviceId", "=", deviceId));
										// A device with no database row is left out.
										if (info != null) {
											di.setNickName(info.getDeviceName());
											mLanRangeHoodList.add(di);
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
								} else {
									break;
								}
							}
						}
					} else if (rangeHoodList != null && rangeHoodList.size() == 0) {
						try {
							HeatWaterInfo info = db.findFirst(Selector.from(HeatWaterInfo.class).where("deviceId", "=", deviceId));
							if (info != null) {
								di.setNickName(info.getDeviceName());
								mLanRangeHoodList.add(di);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			rangeHoodList.addAll(mLanRangeHoodList);
		}
	}

	/**
	 * Runs only when the WAN list has entries. Then rangeHoodList is cleared, refilled with WAN
	 * range hoods and topped up by a LAN pass. With an empty WAN list, rangeHoodList is left as it
	 * was.
	 */
	private void findWanDeviceList() {
		List<DeviceInfo> wanDeviceList = igrsHandlers.getWanDevices();
		mWanRangeHoodList = new ArrayList<DeviceInfo>();
		if (wanDeviceList != null && wanDeviceList.size() > 0) {
			rangeHoodList.clear();
			for (DeviceInfo di : wanDeviceList) {
				String deviceId = di.getDeviceId();
				header = (deviceId != null && deviceId.length() >= 8) ? deviceId.substring(0, 8) : "";
				if (deviceId != null && header.equals(MyAppConfig.RANGEHOOD)) {
					mWanRangeHoodList.add(di);
				}
			}
			rangeHoodList.addAll(mWanRangeHoodList);
			// the devices seen on the LAN only, after them (the LAN pass skips those listed)
			findLanDeviceList();
		}
	}

	/**
	 * Sets the list view's height from its rows, each measured with no size limit.
	 */
	public static void getTotalHeightofListView(SwipeMenuListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int itemNum = mAdapter.getCount();
		for (int i = 0; i < itemNum; i++) {
			// At most the first three rows are measured, so the list never grows taller than three
			// items plus dividers. The divider term uses the same count.
			if (i > 2) {
				break;
			}
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, five rows of 60 px with a 1 px divider give 3 × 60 + 1 × 2 = 182 px.
		params.height = totalHeight + (listView.getDividerHeight() * (Math.min(itemNum, 3) - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Converts dp to pixels with the screen density; at density 2.0, 90 dp gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private View noFuction;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * These menu items switch which way rows swipe to reveal the rename item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_left) {
			mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
			return true;
		} else if (id == R.id.action_right) {
			mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops device events from reaching this activity after it is gone.
		igrsHandlers.removeHandler(myProcessHandler);
	}

}
