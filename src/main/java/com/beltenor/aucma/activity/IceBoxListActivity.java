/*
 * Lists the ice-box devices known to IgrsHandlers and opens a model-specific detail screen for the
 * one the user taps. onCreate fills iceBoxList with the WAN devices first. It then adds the
 * LAN-only devices that have a HeatWaterInfo row in the local database. The same methods run again
 * when myProcessHandler gets a device-list-changed message. Tapping a row sends a fixed query to
 * that device; the first reply from it, message 5 (LAN) or 10 (WAN), picks the target activity
 * from its byte 38 and closes this one. Swiping a row offers a rename dialog whose result comes
 * back through resetNickHandler.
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

public class IceBoxListActivity extends Activity {

	private SwipeMenuListView mListView;
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private DeviceInfo device;
	/**
	 * Rows shown by AppAdapter, which reads this list directly, so every change here needs
	 * notifyDataSetChanged; WAN devices come first, then LAN-only ones.
	 */
	private List<DeviceInfo> iceBoxList = new ArrayList<DeviceInfo>();
	private List<DeviceInfo> mLanIceBoxList;
	private List<DeviceInfo> mWanIceBoxList;
	private CusProgress mProgress;
	private AppContext appContext;
	private Context mContext;
	private DbUtils db;
	private AppAdapter mAdapter;
	/**
	 * Row index of the rename in progress; resetNickHandler reads it, together with
	 * onlyLanOnDeviceId, when the dialog reports success.
	 */
	private int resetNickPosition;
	/**
	 * Device id of the tapped row; myProcessHandler ignores replies from any other sender.
	 */
	private String mDeviceId;
	private MyCustomDialog myCustomDialog;
	private String onlyLanOnDeviceId;
	/**
	 * Scratch value shared by the two find methods: the first 8 characters of the id being
	 * checked, or empty when the id is shorter, so a short id never matches a type prefix.
	 */
	private String header;
	private View noFuction;// 没有该功能的控制
	/**
	 * Cleared by the first matching reply and set back nowhere here, so one instance of this
	 * activity navigates at most once.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		appContext = (AppContext) getApplication();
		mContext = this;
		db = appContext.getDBUtils();
		mListView = (SwipeMenuListView) findViewById(R.id.lv_heatWater);
		noFuction = findViewById(R.id.noFuction);
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		igrsHandlers = IgrsHandlers.getInstance();
		// Registered here and removed in onDestroy, so list-change and reply messages reach this
		// activity only while it exists.
		igrsHandlers.addHandler(myProcessHandler);
		igrsManager = igrsHandlers.getManager();
		// WAN goes first because findWanDeviceList clears iceBoxList whenever it has WAN devices;
		// running it after the LAN pass would drop the LAN-only rows. The LAN pass that follows
		// skips ids already listed.
		findWanDeviceList();
		findLanDeviceList();
		// Sized only after both lists are loaded, because the height comes from up to three
		// measured rows.
		getTotalHeightofListView(mListView);
		mAdapter.notifyDataSetChanged();
		// With nothing to control, the screen shows a toast and closes at once.
		if (iceBoxList != null && iceBoxList.size() == 0) {
			Utils.setToastContent(this, "暂无发现可控制设备");
			finish();
		}
		
		noFuction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IceBoxListActivity.this.finish();
			}
		});

		// Builds one swipe action per row, so the menu click listener below only ever sees index
		// 0. The action is 90 dp wide, converted by dp2px at the screen density.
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
				DeviceInfo mDeviceInfo = null;
				switch (index) {
				case 0:
					mDeviceInfo = iceBoxList.get(position);
					resetNickPosition = position;
					onlyLanOnDeviceId = mDeviceInfo.getDeviceId();
					// MyCustomDialog gets true for a WAN-online device and false for one that is
					// only LAN-online; an offline device gets no dialog.
					if (mDeviceInfo.isWanOnline()) {
						myCustomDialog = new MyCustomDialog(mContext,
								igrsManager, igrsHandlers, onlyLanOnDeviceId,
								mDeviceInfo.getNickName(), true, db,
								resetNickHandler);
					} else if (mDeviceInfo.isLanOnline()) {
						myCustomDialog = new MyCustomDialog(mContext,
								igrsManager, igrsHandlers, onlyLanOnDeviceId,
								mDeviceInfo.getNickName(), false, db,
								resetNickHandler);
					} else {
						break;
					}
					myCustomDialog.setCanceledOnTouchOutside(true);
					myCustomDialog.setCancelable(true);
					myCustomDialog.show();
					break;
				}
				return false;
			}
		});

		// set SwipeListener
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

		// set MenuStateChangeListener
		mListView
				.setOnMenuStateChangeListener(new OnMenuStateChangeListener() {
					@Override
					public void onMenuOpen(int position) {
					}

					@Override
					public void onMenuClose(int position) {
					}
				});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (iceBoxList != null && iceBoxList.size() > 0) {
					mDeviceId = iceBoxList.get(position).getDeviceId();
					if (!TextUtils.isEmpty(mDeviceId)) {
						// The progress dialog stays up until initIgrs rejects the device or
						// setClassIntent navigates away.
						mProgress = new CusProgress(mContext, 1, null);
						mProgress.show();
						initIgrs(mDeviceId);
					}
				}
			}
		});
	}

	/**
	 * Built with no Looper argument while the activity is constructed, so it runs on the main
	 * thread and may touch views and fields directly.
	 */
	Handler myProcessHandler = new Handler() {
		public void handleMessage(Message msg) {
			LanCommonBean lancommonbean;
			WanCommonBean wancommonbean;
			switch (msg.what) {
			// findLanDeviceList only appends, without clearing, so this relies on its skip of ids
			// already in iceBoxList.
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				findLanDeviceList();
				mAdapter.notifyDataSetChanged();
				break;
			// A rename dialog that is still showing when the WAN list changes is treated as
			// succeeded: a toast is shown and the dialog is closed.
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				findWanDeviceList();
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				
				if (myCustomDialog != null && myCustomDialog.isShowing()) {
					Utils.setToastContent(mContext, "名称修改成功");
					myCustomDialog.dismiss();
				}
				break;
			case 5:
				lancommonbean = (LanCommonBean) msg.obj;
				String lanReceiver[] = null;
				byte lanReveByte[] = null;
				lanReveByte = lancommonbean.getData();
				// The sender id is the part of getFrom() before the first '@'; for example
				// "abc@host" gives "abc".
				lanReceiver = lancommonbean.getFrom().split("@");
				String lanDevideId = lanReceiver[0];
				if (!TextUtils.isEmpty(lanDevideId)) {
					if (lanDevideId.equals(mDeviceId)) {
						if (flag) {
							flag = false;
							// Byte 38 of the reply selects the detail screen in setClassIntent.
							setClassIntent(lanReveByte[38]);
						}
					}
				}
				break;
			case 10:
				wancommonbean = (WanCommonBean) msg.obj;
				String wanReceive[] = null;
				byte wanReveByte[] = null;
				wanReveByte = wancommonbean.getData();
				wanReceive = wancommonbean.getFrom().split("@");
				String wanDevideId = wanReceive[0];
				// Logs every byte of the WAN reply under the tag "DF".
				for (int i = 0; i < wanReveByte.length; i++) {
					Log.i("DF", "---" + wanReveByte[i]);
				}
				if (!TextUtils.isEmpty(wanDevideId)) {
					if (wanDevideId.equals(mDeviceId) && flag) {
						// Clearing flag keeps a later WAN or LAN reply from navigating a second
						// time.
						flag = false;
						setClassIntent(wanReveByte[38]);
					}
				}
				break;
			}
		}
	};


	/**
	 * Message 1 means the rename finished. The new name is read back from the HeatWaterInfo row
	 * rather than taken from the message.
	 */
	Handler resetNickHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HeatWaterInfo mHeatWaterInfo;
				try {
					mHeatWaterInfo = (HeatWaterInfo) db.findFirst(
							Selector.from(HeatWaterInfo.class).where("deviceId",
									"=", onlyLanOnDeviceId));
					// The row keeps its DeviceInfo, including online state, and takes the stored
					// name.
					DeviceInfo deviceInfo = iceBoxList.get(resetNickPosition);
					deviceInfo.setNickName(mHeatWaterInfo.getDeviceName());
					iceBoxList.set(resetNickPosition, deviceInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Setting the adapter again redraws every row with the updated name.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Utils.setToastContent(mContext, "名称修改成功");
				break;
			}
		}
	};

	
	/**
	 * Stores the looked-up device in the field device, which sendMessage reads to pick the route.
	 * An unknown or offline device only gets a toast, and the progress dialog is dismissed.
	 */
	private void initIgrs(String deviceId) {
		device = igrsHandlers.getDeviceById(deviceId);
		if (device == null) {
			Utils.setToastContent(appContext, "该设备不存在");
			mProgress.dismiss();
			return;
		} else if (device.isWanOnline()) {// 在线
			sendOrder();
		} else if (device.isLanOnline()) {
			sendOrder();
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
			mProgress.dismiss();
		}
	}

	/**
	 * Builds a fixed five-byte query; the reply to it, handled in myProcessHandler, carries the
	 * byte that selects the detail screen.
	 */
	private void sendOrder() {
		byte queryHeartType[] = new byte[5];
		queryHeartType[0] = 0x5D;
		queryHeartType[1] = 0x01;
		queryHeartType[2] = (byte) 0xEE;
		queryHeartType[3] = 0x00;
		queryHeartType[4] = 0x11;
		sendMessage(queryHeartType);
	}

	/**
	 * WAN is used when both routes are online; when neither is, nothing is sent.
	 */
	private void sendMessage(byte[] data) {
		if (device.isWanOnline()) {// 在线
			igrsManager.sendWanQueryOrControlToDevice(mDeviceId, data);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(mDeviceId, data);
		}
	}

	/**
	 * Chooses the detail activity from characters 1 to 6 of mDeviceId and the reply's type byte.
	 * For example, the id "Xau0201..." gives "au0201", and type 0x03 then opens
	 * IceBoxDetailsActivity33, while a type outside 1 to 5 opens IceBoxDetailsActivity. For
	 * "au0202" only 0x01 gets its own screen.
	 */
	private void setClassIntent(byte dataType) {
		Intent dialogIntent = null;
		String header=mDeviceId.substring(1, 7);
		if (header.equals("au0201")) {
			if (dataType == 0x01) {
				dialogIntent = new Intent(mContext,
						IceBoxDetailsActivity32.class);
			} else if (dataType == 0x02) {
				dialogIntent = new Intent(mContext,
						IceBoxDetailsActivity31.class);
			} else if (dataType == 0x03) {
				dialogIntent = new Intent(mContext,
						IceBoxDetailsActivity33.class);
			} else if (dataType == 0x04) {
				dialogIntent = new Intent(mContext,
						IceBoxDetailsActivity34.class);
			} else if (dataType == 0x05) {
				dialogIntent = new Intent(mContext,
						IceBoxDetailsActivity35.class);
			}else {
				dialogIntent = new Intent(mContext, IceBoxDetailsActivity.class);
			}
		} else if (header.equals("au0202")) {
			if (dataType == 0x01) {
				dialogIntent = new Intent(mContext,
						IceBoxNewDetailsActivity21.class);
			} else {
				dialogIntent = new Intent(mContext,
						IceBoxNewDetailsActivity.class);
			}
		}
		// The detail screen receives the id as the "deviceId" extra. This activity then finishes,
		// so going back skips the list.
		dialogIntent.putExtra("deviceId", mDeviceId);
		mProgress.dismiss();
		startActivity(dialogIntent);
		finish();
	}

	/**
	 * Makes two passes over the LAN devices that pass the type prefix check. The first saves a
	 * HeatWaterInfo row, named after the device's nick name, for each id the database lacks, so
	 * the second pass can find it. The second pass gives each device not yet in iceBoxList the
	 * stored name and appends it.
	 */
	private void findLanDeviceList() {
		List<DeviceInfo> lanIceBoxList = igrsHandlers.getLanDevices();
		for (int i = 0; i < lanIceBoxList.size(); i++) {
			String deviceId = lanIceBoxList.get(i).getDeviceId();
			header = (deviceId != null && deviceId.length() >= 8) ? deviceId.substring(0, 8) : "";
			if (deviceId != null
					&& (header.equals(MyAppConfig.ICE_BOX) || header
							.equals(MyAppConfig.NEW_ICE_BOX))) {// 设备类型的判断
				try {
					HeatWaterInfo mHeatWaterInfo2 = (HeatWaterInfo) db
							.findFirst(Selector.from(HeatWaterInfo.class)
									.where("deviceId", "=", deviceId));
					// 增加数据表中没有的设备型号
					if (mHeatWaterInfo2 == null) {
						DeviceInfo deviceInfo = lanIceBoxList.get(i);
						HeatWaterInfo heatWaterInfo = new HeatWaterInfo();
						heatWaterInfo.setId(1);
						heatWaterInfo.setDeviceName(deviceInfo.getNickName());
						heatWaterInfo.setDeviceId(deviceInfo.getDeviceId());
						// Creating the table first lets the first save on a fresh database
						// succeed.
						db.createTableIfNotExist(HeatWaterInfo.class);
						db.save(heatWaterInfo);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		mLanIceBoxList = new ArrayList<DeviceInfo>();
		if (lanIceBoxList != null) {
			for (DeviceInfo di : lanIceBoxList) {
				String deviceId = di.getDeviceId();
				header = (deviceId != null && deviceId.length() >= 8) ? deviceId.substring(0, 8) : "";
				if (deviceId != null
						&& (header.equals(MyAppConfig.ICE_BOX) || header
								.equals(MyAppConfig.NEW_ICE_BOX))) {// 设备类型的判断
					// With a non-empty list, a device is added only when the scan reaches the last
					// row without a match. For example, with ids [A, B] and LAN device C: i=0
					// finds no match, and i=1 is the last row and differs, so C is looked up and
					// added.
					if (iceBoxList != null && iceBoxList.size() > 0) {
						for (int i = 0; i < iceBoxList.size(); i++) {
							if (deviceId != null
									&& deviceId.equals(iceBoxList.get(i)
											.getDeviceId()))
								break;
							else if (deviceId != null
									&& i == iceBoxList.size() - 1
									&& !deviceId.equals(iceBoxList.get(i)
											.getDeviceId())) {
								try {
									HeatWaterInfo mHeatWaterInfo = (HeatWaterInfo) db
											.findFirst(Selector
													.from(HeatWaterInfo.class)
													.where("deviceId", "=",
															deviceId));
									if (mHeatWaterInfo != null) {
										di.setNickName(mHeatWaterInfo
												.getDeviceName());
										mLanIceBoxList.add(di);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					} else if (iceBoxList != null && iceBoxList.size() == 0) {
						try {
							HeatWaterInfo mHeatWaterInfo = (HeatWaterInfo) db
									.findFirst(Selector.from(
											HeatWaterInfo.class).where(
											"deviceId", "=", deviceId));
							if (mHeatWaterInfo != null) {
								di.setNickName(mHeatWaterInfo.getDeviceName());
								mLanIceBoxList.add(di);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			iceBoxList.addAll(mLanIceBoxList);
		}
	}

	/**
	 * A null or empty WAN list leaves iceBoxList as it is; otherwise the list is rebuilt from
	 * scratch.
	 */
	private void findWanDeviceList() {
		List<DeviceInfo> wanIceBoxList = igrsHandlers.getWanDevices();

		mWanIceBoxList = new ArrayList<DeviceInfo>();
		if (wanIceBoxList != null && wanIceBoxList.size() > 0) {
			iceBoxList.clear();
			for (DeviceInfo di : wanIceBoxList) {
				String deviceId = di.getDeviceId();
				header = (deviceId != null && deviceId.length() >= 8) ? deviceId.substring(0, 8) : "";
				if (deviceId != null
						&& (header.equals(MyAppConfig.ICE_BOX) || header
								.equals(MyAppConfig.NEW_ICE_BOX))) {// 设备类型的判断

					mWanIceBoxList.add(di);
				}
			}
			iceBoxList.addAll(mWanIceBoxList);
			// the devices seen on the LAN only, after them (the LAN pass skips those listed)
			findLanDeviceList();
		}
	}

	/**
	 * Each row shows the same ice-box icon and the device's nick name, or its device id when the
	 * nick name is empty.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return iceBoxList.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return iceBoxList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view stores its holder in the view's tag; a recycled row reuses that
			// holder instead of looking its views up again.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.heatwater_lv_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_item_heatWater);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_item_heatWaterName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DeviceInfo item = getItem(position);
			String nickName = item.getNickName();
			holder.iv_icon.setImageResource(R.drawable.icebox);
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
		}
	}

	/**
	 * Sizes the list to at most the first three rows; dividers are counted between those rows.
	 * Example: rows 60 px, 5 items, divider 2 px give 180 + 2 × 2 = 184.
	 */
	public static void getTotalHeightofListView(SwipeMenuListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int itemNum = mAdapter.getCount();
		for (int i = 0; i < itemNum; i++) {
			if (i <= 2) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
						0, MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
			} else {
				break;
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (Math.min(itemNum, 3) - 1));
		listView.setLayoutParams(params);

		listView.requestLayout();
	}

	/**
	 * For example, 90 dp at density 2.0 gives 180 px; the int cast drops any fraction.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		// action_left sets swipe direction 1 and action_right sets -1; every other item goes to
		// the framework.
		if (id == R.id.action_left) {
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
		// Unregisters the handler added in onCreate, so list-change and reply messages stop
		// reaching it.
		igrsHandlers.removeHandler(myProcessHandler);
	}

}
