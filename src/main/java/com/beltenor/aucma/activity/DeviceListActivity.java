/*
 * Lists the user's bound devices of supported types and unbinds one when its swipe-menu delete
 * item is tapped. findWanDeviceList reads the device list from the shared IgrsHandlers and keeps
 * only ids whose 8-character prefix is one of eight MyAppConfig types, refilling heatWaterList,
 * which AppAdapter displays. myProcessHandler is registered with IgrsHandlers in onCreate and
 * removed in onDestroy. It receives the unbind result (24 or 25) and list-change messages, and
 * both success and change rebuild the list. Whenever the filtered list is empty the activity
 * closes.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.aucma.R;
import com.beltenor.aucma.swipemenulistview.SwipeMenu;
import com.beltenor.aucma.swipemenulistview.SwipeMenuCreator;
import com.beltenor.aucma.swipemenulistview.SwipeMenuItem;
import com.beltenor.aucma.swipemenulistview.SwipeMenuListView;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.IgrsHandlers.DeviceInfo;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.CusProgress;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends Activity {
	private SwipeMenuListView mListView;
	private AppAdapter mAdapter;
	private AppContext appContext;
	/**
	 * Backs the adapter; findWanDeviceList clears and refills this same instance, so the adapter
	 * never needs a new list reference.
	 */
	private List<DeviceInfo> heatWaterList = new ArrayList<DeviceInfo>();
	private IgrsBaseProxyManager igrsManager;
	private IgrsHandlers igrsHandlers;
	private CusProgress progress;
	/**
	 * deletePosition, deleteDeviceId and heatWaterInfo record the row whose unbind request is in
	 * flight; they are set only in the menu click handler.
	 */
	private int deletePosition;
	private String deleteDeviceId;
	private DeviceInfo heatWaterInfo;
	private Context mContext;
	private RelativeLayout relayoutTop, relayout_topbg;
	private ImageView iv_back;
	private TextView tv_topTitle, tv_progress;
	private SwipeMenuItem deleteItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicelist);
		mContext = this;
		relayoutTop = (RelativeLayout) findViewById(R.id.include_unbindDevice);
		relayout_topbg = (RelativeLayout) findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(
				R.color.graycolor));
		// 获取该layout中的ID
		iv_back = (ImageView) relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop.findViewById(R.id.tv_top_title);
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle.setText(getResources().getString(R.string.deviceList));
		mListView = (SwipeMenuListView) findViewById(R.id.lv_wanHeatWater);
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		appContext = (AppContext) getApplicationContext();
		igrsHandlers = appContext.getHanglers();
		// Registration makes this activity receive the shared handler traffic; onDestroy removes
		// it again.
		igrsHandlers.addHandler(myProcessHandler);
		igrsManager = appContext.getProxyManager();
		progress = new CusProgress(this);
		// 在初始化时列出当前的设备列表
		findWanDeviceList();
		// heatWaterList is a field initialised at construction, so the null check below never
		// fails; findWanDeviceList has already called finish on an empty list, and this branch
		// adds the toast.
		mAdapter.notifyDataSetChanged();
		if (heatWaterList != null && heatWaterList.size() == 0) {
			Utils.setToastContent(DeviceListActivity.this, "您还未绑定新设备哦~");
			finish();
		}
		// Runs for each swipe menu, adding a single red delete item, so index 0 in the click
		// listener is always delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// Converts 90 dp to pixels for the current screen; on a density of 2.0 this gives
				// 180 px.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);

			}
		};

		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {

						switch (index) {
						case 0:
							if (Utils.isNetworkAvailable(mContext)) {
								progress.show();
								// The swipe position indexes heatWaterList directly, matching
								// AppAdapter.getItem.
								deletePosition = position;
								heatWaterInfo = heatWaterList
										.get(deletePosition);
								deleteDeviceId = heatWaterInfo.getDeviceId();
								// Returns at once; the outcome arrives later on myProcessHandler
								// as what 24 or 25, which hides the progress dialog.
								igrsManager.wanUnbindDevice(deleteDeviceId,
										myProcessHandler);

							} else {
								Utils.setToastContent(DeviceListActivity.this,
										getResources().getString(
												R.string.netunAvailable));
							}

							break;

						}
						return false;
					}
				});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch views.
	 */
	Handler myProcessHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 25: // 解绑失败
				progress.hide();
				Toast.makeText(mContext, "解绑失败", Toast.LENGTH_SHORT).show();
				break;
			case 24: // 解绑成功

				progress.hide();
				// After a successful unbind the list is rebuilt from the handlers' current device
				// list; if it is now empty, findWanDeviceList finishes the activity.
				findWanDeviceList();
				mAdapter.notifyDataSetChanged();
				mListView.setAdapter(mAdapter);

				Toast.makeText(mContext, "解绑成功", Toast.LENGTH_SHORT).show();
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				// the roster's change can come after 24: the list is rebuilt from it too
				findWanDeviceList();
				mAdapter.notifyDataSetChanged();
				mListView.setAdapter(mAdapter);
				break;
			default:
				break;
			}

		}

	};

	// 所有设备列表
	private void findWanDeviceList() {
		// When this returns null, heatWaterList keeps its previous contents.
		List<DeviceInfo> wanDeviceList = igrsHandlers.getWanDevices();
		if (wanDeviceList != null) {

			heatWaterList.clear();
			for (DeviceInfo di : wanDeviceList) {
				String deviceId = di.getDeviceId();
				// The first 8 characters of the id give the device type and are compared with the
				// MyAppConfig constants. A null or shorter id matches none of them.
				String head = (deviceId != null && deviceId.length() >= 8) ? deviceId
						.substring(0, 8) : "";
				Log.i("info", "删除后:" + deviceId);
				if (deviceId != null
						&& (
						head.equals(MyAppConfig.HEAT_WATER) || head
								.equals(MyAppConfig.ICE_BOX)
								|| head.equals(MyAppConfig.AIRCONDITION)
								|| head.equals(MyAppConfig.WASHER)
								|| head.equals(MyAppConfig.NEW_HEAT_WATER)
								|| head.equals(MyAppConfig.NEW_ICE_BOX)
								|| head.equals(MyAppConfig.FIRST_FREEZER) || head
									.equals(MyAppConfig.RANGEHOOD))) {
					// Every id added here is non-null and at least 8 characters long, which
					// getView relies on when it takes substring(0, 8).
					heatWaterList.add(di);
				}
			}
		}
		// Also reached when getWanDevices returned null and the list was already empty.
		if (heatWaterList.size() == 0) {
			finish();// 没有绑定设备时关闭页面
		}
	}

	/**
	 * TypedValue scales by the display density, so dp2px(90) is 90 on a density of 1.0.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Positions map one to one onto heatWaterList, and the item id is simply the position.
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
			// A recycled row already carries its ViewHolder in its tag, which the ViewHolder
			// constructor set.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.heatwater_lv_item, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DeviceInfo item = getItem(position);
			String nickName = item.getNickName();
			String deviceId = item.getDeviceId();
			// Safe only because findWanDeviceList admits ids of at least 8 characters.
			String flag = deviceId.substring(0, 8);
			// Falls back to the raw device id when no nickname is set, whether it is null or
			// empty.
			if (TextUtils.isEmpty(nickName)) {
				holder.tv_name.setText(deviceId);
			} else {
				holder.tv_name.setText(item.getNickName());
			}
			// Each of the eight prefixes accepted by findWanDeviceList has a branch here, so a
			// recycled row's old icon is always replaced.
			if (flag.equals(MyAppConfig.ICE_BOX)) {
				holder.iv_icon.setImageResource(R.drawable.icebox);
			} else if (flag.equals(MyAppConfig.HEAT_WATER)
					|| flag.equals(MyAppConfig.NEW_HEAT_WATER)) {
				holder.iv_icon.setImageResource(R.drawable.heatwater);
			} else if (flag.equals(MyAppConfig.AIRCONDITION)) {
				holder.iv_icon.setImageResource(R.drawable.aircondition);
			} else if (flag.equals(MyAppConfig.WASHER)) {
				holder.iv_icon.setImageResource(R.drawable.washer);
			} else if(flag.equals(MyAppConfig.NEW_ICE_BOX)){
				holder.iv_icon.setImageResource(R.drawable.icebox);
			} else if(flag.equals(MyAppConfig.FIRST_FREEZER)){
				holder.iv_icon.setImageResource(R.drawable.freezer);
			}else if(flag.equals(MyAppConfig.RANGEHOOD)){
				holder.iv_icon.setImageResource(R.drawable.ranghood);
			}
			holder.diver.setVisibility(View.VISIBLE);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;
			View diver;

			public ViewHolder(View view) {

				iv_icon = (ImageView) view.findViewById(R.id.iv_item_heatWater);
				tv_name = (TextView) view
						.findViewById(R.id.tv_item_heatWaterName);
				diver = view.findViewById(R.id.view_diverLine);
				// Storing the holder in the tag lets getView reuse it for recycled rows without
				// repeating the lookups.
				view.setTag(this);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The menu switches the list's swipe direction: action_left passes 1 and action_right
		// passes -1 to SwipeMenuListView.
		if (id == R.id.action_left) {
			mListView.setSwipeDirection(1);
			return true;
		} else if (id == R.id.action_right) {
			mListView.setSwipeDirection(-1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the shared IgrsHandlers would keep delivering messages to a destroyed
		// activity whose views are gone.
		igrsHandlers.removeHandler(myProcessHandler);
	}

}
