/*
 * Shows one refrigerator's three compartments and sends the user's changes to the device over WAN
 * or LAN, using whichever path is online. On open, initIgrs registers myHandler with the shared
 * IgrsHandlers and sends a state query. Replies reach myHandler, which passes them to
 * getByteFromNet; that method updates the arcs, temperature labels and bottom mode buttons, then
 * stores an IceBoxLastInfo row for the deviceId. Arc releases and mode clicks are debounced, so
 * each sends one five-byte frame 1 s after the last action. For 8 s after a user action, device
 * reports do not override that choice. In every frame the last byte is the bitwise complement of
 * the sum of bytes 2 and 3.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.iPhonewheel.Interface.ArrayWheelAdapter;
import com.beltenor.aucma.iPhonewheel.Interface.OnWheelChangedListener;
import com.beltenor.aucma.info.IceBoxLastInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.FoodManagerPopupWindow;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.RoomTemSeekArcLast;
import com.beltenor.aucma.view.WheelView;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.wan.beans.WanCommonBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class IceBoxDetailsActivity32 extends Activity {
	private AppContext appContext;// 全局Context
	/**
	 * Replaced with a new object on each accepted report, then saved as the only row for this
	 * deviceId.
	 */
	private IceBoxLastInfo lastInfo;
	private DbUtils db;
	private Resources res;
	private DisplayMetrics dm;
	// ui
	private ImageView iv_back, iv_iceBox_foodManager, iv_quickColdRoom,
			iv_quickIceRoom, iv_holiday, iv_ai, iv_coldTem_logo,
			iv_iceTem_logo, iv_changeTem_logo;
	private RelativeLayout rlayout_iceBoxDetail;
	private RelativeLayout rlayout_coldRoom, rlayout_changeTemRoom,
			rlayout_iceRoom;
	private LinearLayout layout_quickIceRoom, layout_quickColdRoom,
			layout_ai, layout_holiday, layout_temshow,
			layout_changeRoom_time;
	private TextView tv_ai, tv_state, tv_switch_notice, tv_holiday,
			tv_quickColdRoom, tv_quickIceRoom, tv_currentColdRoomTem,
			tv_currentChangeTemRoomTem, tv_currentIceRoomTem, tv_coldRoomTem,
			tv_iceRoomTem, tv_changeRoomTem;
	private TextView tv_iceroomName, tv_changeTemroomName, tv_coldroomName;
	private RoomTemSeekArc seekArc_coldRoom, seekArc_changeTemRoom,
			seekArc_iceRoom, seekArc_newiceRoom, seekArc_newColdRoom;
	private RoomTemSeekArcLast seekArc_newColdRoom21, seekArc_newiceRoom21,
			seekArc_changeTemRoom32, seekArc_changeTemRoom33,
			seekArc_changeTemRoom31, seekArc_newiceUpdateRoom,
			seekArc_ColdRoom34, seekArc_ChangeTemRoom34, seekArc_IceRoom35,
			seekArc_initfreezerColdRoom, seekArc_initfreezerChangeTemRoom,
			seekArc_initfreezerIceRoom;
	private WheelView roomChoice;
	// data
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private Intent intent;
	private String deviceId, deviceLab;
	private IgrsHandlers.DeviceInfo device;
	/**
	 * Stays 0 until the first report with nonzero temperature bytes, which then sets all three
	 * arcs from the device unconditionally.
	 */
	private int firstIn = 0;
	private boolean isWan;
	private String[] iceBoxRoom;
	/**
	 * Index of the room picked on the wheel (0, 1 or 2, matching iceBoxRoom). It stays -1 until
	 * the wheel moves, and report handling treats -1 like 1.
	 */
	private int front = -1;
	/**
	 * Byte 38 of the last accepted report, or -1 before any report. The food manager popup
	 * receives it.
	 */
	private int type = -1;
	/**
	 * Actual temperatures from a report: the raw unsigned byte minus 100, or 0 when the byte is 0.
	 */
	private int currentColdRoomTem, currentChangeRoomTem, currentIceRoomTem;
	/**
	 * Latest progress of the matching arc. It is written while dragging and read when the finger
	 * lifts.
	 */
	private int coldRoomTem;
	private int changeRoomTem;
	private int iceRoomTem;
	/**
	 * Set only by bottom-button clicks and never reset to 0, so after the first click the 8 s hold
	 * in getByteFromNet decides whether the click or the report drives the buttons.
	 */
	private int mode; // 0 无快速模式 1 速冷 2 速冻 3 智能 4 假日
	private long lastClickBottomTime; // 最近一次用户点击快速模式的时间
	private long modeChoiceFirst;// 快速模式上一次点击的时间
	/**
	 * Ten percent of screen width, applied on all four sides of the visible arcs; for example 108
	 * px on a 1080 px wide screen.
	 */
	private int padding; // 滑动条padding

	// 滑动时记录数据
	private long recordFirstColdTime, recordLastColdTime,
			recordFirstChangeTemTime, recordLastChangeTemTime,
			recordFirstIceTime, recordLastIceTime, recordFirstColdOffTime,
			recordFirstChangeTemOffTime;
	/**
	 * -50 means the user has not released that arc since the screen opened, so every report sets
	 * the arc. Otherwise the field holds the progress plus offset that was last sent.
	 */
	private int slideColdTem = -50, slideChangeTem = -50, slideIceTem = -50;
	/**
	 * Arc progress values as last shown, persisted with each report so the next save reflects what
	 * the user saw.
	 */
	private int mSlideColdTem, mSlideChangeTem, mSlideIceTem;
	/**
	 * "1" to "4" for the last highlighted mode button; null until a button is highlighted.
	 */
	private String bottomSel; // 底部选中情况

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icebox_details);
		init();
	}

	private void init() {
		appContext = (AppContext) getApplication();
		lastInfo = new IceBoxLastInfo();
		db = appContext.getDBUtils();
		res = getResources();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Computed before the arcs get their padding below, so it needs the display metrics read
		// just above.
		padding = (int) (dm.widthPixels * 0.1);
		iv_back = (ImageView) findViewById(R.id.iv_iceBox_back);
		rlayout_iceBoxDetail = (RelativeLayout) findViewById(R.id.rlayout_iceBoxDetail);
		iv_iceBox_foodManager = (ImageView) findViewById(R.id.iv_iceBox_foodManager);
		tv_switch_notice = (TextView) findViewById(R.id.tv_iceBox_switchNotice);
		tv_state = (TextView) findViewById(R.id.tv_iceBox_state);
		seekArc_coldRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_coldRoom);
		seekArc_changeTemRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_changeTemRoom);
		seekArc_iceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_iceRoom);
		seekArc_newiceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newiceRoom);
		seekArc_newColdRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newColdRoom);
		seekArc_newColdRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast);
		seekArc_newiceRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast);
		seekArc_changeTemRoom31 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom31);
		seekArc_changeTemRoom32 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom32);
		seekArc_changeTemRoom33 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom33);
		seekArc_newiceUpdateRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast31);
		seekArc_ColdRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast34);
		seekArc_ChangeTemRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom34);
		seekArc_IceRoom35 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast35);
		// Of all the arcs in the layout, only the cold, ice and initial change-room arcs start
		// visible. The change-room arc swaps with seekArc_changeTemRoom32 once a report with real
		// values arrives.
		seekArc_IceRoom35.setVisibility(View.INVISIBLE);
		seekArc_ColdRoom34.setVisibility(View.INVISIBLE);
		seekArc_ChangeTemRoom34.setVisibility(View.INVISIBLE);
		seekArc_newiceUpdateRoom.setVisibility(View.INVISIBLE);

		seekArc_initfreezerColdRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxColdRoom);
		seekArc_initfreezerChangeTemRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxChangeTemRoom);
		seekArc_initfreezerIceRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxIceRoom);
		seekArc_initfreezerColdRoom.setVisibility(View.INVISIBLE);
		seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
		seekArc_initfreezerIceRoom.setVisibility(View.INVISIBLE);
		seekArc_newColdRoom21.setVisibility(View.VISIBLE);
		seekArc_newiceRoom21.setVisibility(View.VISIBLE);
		seekArc_changeTemRoom32.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
		seekArc_newColdRoom.setVisibility(View.INVISIBLE);
		seekArc_newiceRoom.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom31.setVisibility(View.INVISIBLE);
		seekArc_iceRoom.setVisibility(View.INVISIBLE);
		seekArc_coldRoom.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom.setVisibility(View.INVISIBLE);
		layout_changeRoom_time = (LinearLayout) findViewById(R.id.layout_changeTemRoom_time);
		iv_changeTem_logo = (ImageView) findViewById(R.id.iv_changetem_logo);
		iv_coldTem_logo = (ImageView) findViewById(R.id.iv_coldtem_logo);
		iv_iceTem_logo = (ImageView) findViewById(R.id.iv_icetem_logo);
		seekArc_changeTemRoom32.setPadding(padding, padding, padding, padding);
		seekArc_newColdRoom21.setPadding(padding, padding, padding, padding);
		seekArc_newiceRoom21.setPadding(padding, padding, padding, padding);
		seekArc_initfreezerChangeTemRoom.setPadding(padding, padding, padding,
				padding);
		// The listeners read device only when a touch starts, which relies on initIgrs having
		// found the device by then.
		setSeekArcListener();
		tv_currentColdRoomTem = (TextView) findViewById(R.id.tv_setColdTem);
		tv_currentChangeTemRoomTem = (TextView) findViewById(R.id.tv_setchangeTemRoomTem);
		tv_currentIceRoomTem = (TextView) findViewById(R.id.tv_setIceRoomTem);
		rlayout_coldRoom = (RelativeLayout) findViewById(R.id.layout_coldRoom_main);
		rlayout_changeTemRoom = (RelativeLayout) findViewById(R.id.layout_changeTemRoom_main);
		rlayout_iceRoom = (RelativeLayout) findViewById(R.id.layout_iceRoom_main);
		tv_coldRoomTem = (TextView) findViewById(R.id.tv_coldRoomTem);
		tv_iceRoomTem = (TextView) findViewById(R.id.tv_iceRoomTem);
		tv_changeRoomTem = (TextView) findViewById(R.id.tv_changeTem);
		// Text size scales with screen width in sp; a 1080 px wide screen gives 15.12 sp.
		tv_coldRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014F);
		tv_iceRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014F);
		tv_changeRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014F);
		layout_temshow = (LinearLayout) findViewById(R.id.linearlayout_changeTem);
		tv_iceroomName = (TextView) findViewById(R.id.iceroomName);
		tv_changeTemroomName = (TextView) findViewById(R.id.changTemRoomName);
		tv_coldroomName = (TextView) findViewById(R.id.coldRoomName);
		// The order here fixes the meaning of front: index 0, 1 and 2 become front 0, 1 and 2 in
		// the wheel listener.
		iceBoxRoom = new String[] { "冷藏室", "变温室", "冷冻室" };
		roomChoice = (WheelView) findViewById(R.id.wheel_iceFuntionChoice);
		roomChoice.getLayoutParams().width = (int) (dm.widthPixels * 0.3);
		roomChoice.isNewIceBox(false);
		roomChoice.setVisibleItems(3);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		// Starts on the middle label, matching the change-room name set just below and front's
		// default handling.
		roomChoice.setCurrentItem(1);
		tv_changeTemroomName.setText("变温室");
		roomChoice.setCyclic(true);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		roomChoice.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// The modulo keeps the index within the three labels the cyclic wheel shows.
				int currentIndex = roomChoice.getCurrentItem() % 3;
				String currentRoom = (String) roomChoice.getAdapter().getItem(
						currentIndex);
				tv_coldroomName.setText(currentRoom);
				tv_changeTemroomName.setText(currentRoom);
				tv_iceroomName.setText(currentRoom);
				// Besides choosing which room layout is visible, the three small labels rotate so
				// tv_changeRoomTem always shows the chosen room. With the first label chosen, the
				// centre shows cold, tv_coldRoomTem shows ice and tv_iceRoomTem shows change.
				// getByteFromNet repeats this same rotation on each report.
				if (currentRoom.equals("冷藏室")) {
					front = 0; // 冷藏室在前
					tv_currentColdRoomTem.setText(currentColdRoomTem + "");
					rlayout_coldRoom.setVisibility(View.VISIBLE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(currentColdRoomTem + "℃");
					tv_coldRoomTem.setText(currentIceRoomTem + "℃");
					tv_iceRoomTem.setText(currentChangeRoomTem + "℃");
				} else if (currentRoom.equals("变温室")) {
					front = 1;
					tv_currentChangeTemRoomTem.setText(currentChangeRoomTem
							+ "");
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.VISIBLE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
					tv_coldRoomTem.setText(currentColdRoomTem + "℃");
					tv_iceRoomTem.setText(currentIceRoomTem + "℃");
				} else if (currentRoom.equals("冷冻室")) {
					front = 2;
					tv_currentIceRoomTem.setText(currentIceRoomTem + "");
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.VISIBLE);
					tv_changeRoomTem.setText(currentIceRoomTem + "℃");
					tv_coldRoomTem.setText(currentChangeRoomTem + "℃");
					tv_iceRoomTem.setText(currentColdRoomTem + "℃");
				}
			}
		});
		layout_quickColdRoom = (LinearLayout) findViewById(R.id.layout_quickCold);
		layout_quickIceRoom = (LinearLayout) findViewById(R.id.layout_quickIce);
		layout_ai = (LinearLayout) findViewById(R.id.layout_ai);
		layout_holiday = (LinearLayout) findViewById(R.id.layout_holiday);
		iv_quickColdRoom = (ImageView) findViewById(R.id.iv_quickCold);
		iv_quickIceRoom = (ImageView) findViewById(R.id.iv_quickIce);
		iv_ai = (ImageView) findViewById(R.id.iv_ai);
		iv_holiday = (ImageView) findViewById(R.id.iv_holiday);
		tv_ai = (TextView) findViewById(R.id.tv_ai);
		tv_holiday = (TextView) findViewById(R.id.tv_holiday);
		tv_quickColdRoom = (TextView) findViewById(R.id.tv_quickCold);
		tv_quickIceRoom = (TextView) findViewById(R.id.tv_quickIce);
		// Runs after every view is found because replies handled by myHandler write into these
		// views.
		initIgrs();
		iv_back.setOnClickListener(click);
		iv_iceBox_foodManager.setOnClickListener(click);
		layout_quickColdRoom.setOnClickListener(click);
		layout_quickIceRoom.setOnClickListener(click);
		layout_ai.setOnClickListener(click);
		layout_holiday.setOnClickListener(click);
	}

	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		// Handler stays registered in the shared list until onDestroy removes it; every device
		// message reaches it, so it filters by deviceId itself.
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		// Without a deviceId extra, device stays null and no query is sent.
		deviceId = intent.getStringExtra("deviceId");
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
			} else {
				// WAN is preferred when both paths are up. If neither is up, isWan stays false and
				// myHandler may switch to WAN later.
				if (device.isWanOnline()) {
					isWan = true;
					getCurrentState();
				} else if (device.isLanOnline()) {
					isWan = false;
					getCurrentState();
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
			}
		}

	}

	private void setSeekArcListener() {
		seekArc_newColdRoom21
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(
							RoomTemSeekArcLast seekArc) {
						// The static flag is set by onStartTrackingTouch, so a drag that began
						// while the device was offline sends nothing on release.
						if (MyAppConfig.iceBoxIsSlide32) {
							// Progress 0 takes the off path: it cancels any pending temperature
							// send and schedules setColdRoom(false). Otherwise it cancels any
							// pending off command. The value sent is progress plus 101; progress 4
							// gives 105.
							if (coldRoomTem == 0) {
								slideColdTem = coldRoomTem + 101;
								// Starts the 8 s window in getByteFromNet during which reports
								// only update this arc if they echo the value just sent.
								recordLastColdTime = System.currentTimeMillis();
								coldHandler.removeCallbacks(coldRunnable);
								sendSlideColdTemOffOrder();
							} else {
								recordLastColdTime = System.currentTimeMillis();
								slideColdTem = coldRoomTem + 101;
								coldOffHandler.removeCallbacks(coldOffRunnable);
								sendSlideColdTemOrder();
							}
						}
					}

					@Override
					public void onProgressChanged(RoomTemSeekArcLast seekArc,
							int progress, boolean fromUser) {
						// Only stores the value; nothing is sent until the finger lifts.
						coldRoomTem = progress;
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (!device.isLanOnline() && !device.isWanOnline()) {
							MyAppConfig.iceBoxIsSlide32 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						} else {
							MyAppConfig.iceBoxIsSlide32 = true;
						}
					}
				});

		seekArc_changeTemRoom32
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(
							RoomTemSeekArcLast seekArc) {
						if (MyAppConfig.iceBoxIsSlide32) {
							// Same scheme as the cold arc with offset 79; progress 0 schedules
							// setChangeTemRoom(false) instead of a temperature.
							if (changeRoomTem == 0) {
								slideChangeTem = changeRoomTem + 79;
								recordLastChangeTemTime = System
										.currentTimeMillis();
								changeHandler.removeCallbacks(changeRunnable);
								sendSlideChangeTemOffOrder();
							} else {
								slideChangeTem = changeRoomTem + 79;
								recordLastChangeTemTime = System
										.currentTimeMillis();
								changeOffHandler
										.removeCallbacks(changeOffRunnable);
								sendSlideChangeTemOrder();
							}
						}
					}

					@Override
					public void onProgressChanged(RoomTemSeekArcLast seekArc,
							int progress, boolean fromUser) {
						changeRoomTem = progress;
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (!device.isLanOnline() && !device.isWanOnline()) {
							MyAppConfig.iceBoxIsSlide32 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						} else {
							MyAppConfig.iceBoxIsSlide32 = true;
						}
					}
				});

		seekArc_newiceRoom21
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {

					@Override
					public void onStopTrackingTouch(
							RoomTemSeekArcLast seekArc) {
						// The ice arc has no off path, so progress 0 is sent as 75 like any other
						// value.
						if (MyAppConfig.iceBoxIsSlide32) {
							slideIceTem = iceRoomTem + 75;
							recordLastIceTime = System.currentTimeMillis();
							sendSlideIceTemOrder();
						}
					}

					@Override
					public void onProgressChanged(RoomTemSeekArcLast seekArc,
							int progress, boolean fromUser) {
						iceRoomTem = progress;
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (!device.isLanOnline() && !device.isWanOnline()) {
							MyAppConfig.iceBoxIsSlide32 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						} else {
							MyAppConfig.iceBoxIsSlide32 = true;
						}
					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		layout_temshow.getLayoutParams().height = roomChoice
				.getMeasuredHeight() + (int) (dm.widthPixels * 0.004);
		// Centres the logos against the arc, minus 17% of the arc height. With an arc of 600 px
		// and a time layout of 100 px, the margin is 250 - 102 = 148 px.
		int margin = (int) ((seekArc_changeTemRoom32.getHeight() - layout_changeRoom_time
				.getHeight()) / 2 - seekArc_changeTemRoom32.getHeight() * 0.17);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_changeTem_logo
				.getLayoutParams();
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iv_coldTem_logo
				.getLayoutParams();
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv_iceTem_logo
				.getLayoutParams();
		lp.setMargins(0, margin, 0, 0);
		lp1.setMargins(0, margin, 0, 0);
		lp2.setMargins(0, margin, 0, 0);
		iv_changeTem_logo.setLayoutParams(lp);
		iv_coldTem_logo.setLayoutParams(lp1);
		iv_iceTem_logo.setLayoutParams(lp2);
	}

	// 滑动结束后延时发送预设温度
	Handler coldOffHandler = new Handler();
	/**
	 * Each runnable sends one frame when its delay ends; removing its own callback afterwards
	 * leaves nothing of it queued.
	 */
	Runnable coldOffRunnable = new Runnable() {
		@Override
		public void run() {
			// Passing false makes setColdRoom put 1 in the data byte.
			setColdRoom(false);
			coldOffHandler.removeCallbacks(coldOffRunnable);
		}
	};
	Handler changeOffHandler = new Handler();
	Runnable changeOffRunnable = new Runnable() {
		@Override
		public void run() {
			setChangeTemRoom(false);
			changeOffHandler.removeCallbacks(changeOffRunnable);
		}
	};

	Handler coldHandler = new Handler();
	Runnable coldRunnable = new Runnable() {
		@Override
		public void run() {
			setColdTem(slideColdTem);
			coldHandler.removeCallbacks(coldRunnable);
		}
	};
	Handler changeHandler = new Handler();
	Runnable changeRunnable = new Runnable() {
		@Override
		public void run() {
			setChangeTem(slideChangeTem);
			changeHandler.removeCallbacks(changeRunnable);
		}
	};

	Handler iceHandler = new Handler();
	Runnable iceRunnable = new Runnable() {
		@Override
		public void run() {
			setIceTem(slideIceTem);
			iceHandler.removeCallbacks(iceRunnable);
		}
	};

	Handler modeHandler = new Handler();
	/**
	 * Sends the mode that was current when the delay ended; mode 0 sends nothing.
	 */
	Runnable modeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mode == 1) {
				setQuickCold(true);
			} else if (mode == 2) {
				setQuickIce(true);
			} else if (mode == 3) {
				setAI(true);
			} else if (mode == 4) {
				setHoliday(true);
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};

	private void sendSlideColdTemOffOrder() {
		// Debounce: a release within 1 s of the previous one cancels the pending send and reposts
		// it, so only the last value goes out, 1 s after the last release. For example, releases
		// at 0 ms and 600 ms produce one send at 1600 ms. If the clock reads the same or an
		// earlier time, nothing is posted.
		long currentSlideTemTime = System.currentTimeMillis();
		long timeDistance = currentSlideTemTime - recordFirstColdOffTime;
		if (timeDistance > 0 && timeDistance < 1000) {
			coldOffHandler.removeCallbacks(coldOffRunnable);
			recordFirstColdOffTime = currentSlideTemTime;
			coldOffHandler.postDelayed(coldOffRunnable, 1000);
		} else if (timeDistance > 0) {
			recordFirstColdOffTime = currentSlideTemTime;
			coldOffHandler.postDelayed(coldOffRunnable, 1000);
		}
	}

	private void sendSlideChangeTemOffOrder() {
		long currentSlideTemTime = System.currentTimeMillis();
		long timeDistance = currentSlideTemTime - recordFirstChangeTemOffTime;
		if (timeDistance > 0 && timeDistance < 1000) {
			changeOffHandler.removeCallbacks(changeOffRunnable);
			recordFirstChangeTemOffTime = currentSlideTemTime;
			changeOffHandler.postDelayed(changeOffRunnable, 1000);
		} else if (timeDistance > 0) {
			recordFirstChangeTemOffTime = currentSlideTemTime;
			changeOffHandler.postDelayed(changeOffRunnable, 1000);
		}
	}

	private void sendSlideColdTemOrder() {
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstColdTime;
		if (timeDistance > 0 && timeDistance < 1000) {
			coldHandler.removeCallbacks(coldRunnable);
			recordFirstColdTime = currentSlideTem;
			coldHandler.postDelayed(coldRunnable, 1000);
		} else if (timeDistance > 0) {
			recordFirstColdTime = currentSlideTem;
			coldHandler.postDelayed(coldRunnable, 1000);
		}
	}

	private void sendSlideChangeTemOrder() {
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstChangeTemTime;
		if (timeDistance > 0 && timeDistance < 1000) {
			changeHandler.removeCallbacks(changeRunnable);
			recordFirstChangeTemTime = currentSlideTem;
			changeHandler.postDelayed(changeRunnable, 1000);
		} else if (timeDistance > 0) {
			recordFirstChangeTemTime = currentSlideTem;
			changeHandler.postDelayed(changeRunnable, 1000);
		}
	}

	private void sendSlideIceTemOrder() {
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstIceTime;
		if (timeDistance > 0 && timeDistance < 1000) {
			iceHandler.removeCallbacks(iceRunnable);
			recordFirstIceTime = currentSlideTem;
			iceHandler.postDelayed(iceRunnable, 1000);
		} else if (timeDistance > 0) {
			recordFirstIceTime = currentSlideTem;
			iceHandler.postDelayed(iceRunnable, 1000);
		}
	}

	private void modeChoice() {
		// Same 1 s debounce as the arc sends, so rapid clicks on different mode buttons send only
		// the last chosen mode.
		long modeChoice = System.currentTimeMillis();
		long timeDistance = modeChoice - modeChoiceFirst;
		if (timeDistance > 0 && timeDistance < 1000) {
			modeHandler.removeCallbacks(modeRunnable);
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 1000);
		} else if (timeDistance > 0) {
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 1000);

		}
	}

	// 获取当前状态
	private void getCurrentState() {
		// Command 0xee (238) with data 0, so the check byte is ~238. The reply arrives later
		// through myHandler.
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xee, 0x00, (byte) ~(238) };
		// Same path choice as sendMessage.
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(appContext, "该设备不在线");
			}
		}
	}

	// 控制智能变温
	private void setAI(boolean isSetAi) {
		// Data byte 1 turns on and 0 turns off. The check byte is ~(210 + data), since 0xd2 is
		// 210.
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd2, 0, 0 };
		if (isSetAi) {
			cmd[3] = 1;
			cmd[4] = (byte) ~(210 + 1);
		} else {
			cmd[3] = 0;
			cmd[4] = (byte) ~(210);
		}
		sendMessage(cmd);
	}

	// 控制速冻
	private void setQuickIce(boolean isSetQuickIce) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd3, 0, 0 };
		if (isSetQuickIce) {
			cmd[3] = 1;
			cmd[4] = (byte) ~(211 + 1);
		} else {
			cmd[3] = 0;
			cmd[4] = (byte) ~(211);
		}
		sendMessage(cmd);
	}

	// 控制速冷
	private void setQuickCold(boolean isSetQuickCold) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd4, 0, 0 };
		if (isSetQuickCold) {
			cmd[3] = 1;
			cmd[4] = (byte) ~(212 + 1);
		} else {
			cmd[3] = 0;
			cmd[4] = (byte) ~(212);
		}
		sendMessage(cmd);
	}

	// 控制假日
	private void setHoliday(boolean isSetHoliday) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xe0, 0, 0 };
		if (isSetHoliday) {
			cmd[3] = 1;
			cmd[4] = (byte) ~(224 + 1);
		} else {
			cmd[3] = 0;
			cmd[4] = (byte) ~(224);
		}
		sendMessage(cmd);
	}

	// 单独控制冷藏室
	private void setColdRoom(boolean isopen) {
		// The sense is inverted here: isopen true sends 0 and false sends 1. The slide-off path
		// calls it with false, so 1 goes out. The check byte is ~(213 + data).
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd5, 0, 0 };
		if (isopen) {
			cmd[3] = 0;
			cmd[4] = (byte) ~(213 + 0);
		} else {
			cmd[3] = 1;
			cmd[4] = (byte) ~(213 + 1);
		}
		sendMessage(cmd);
	}

	// 单独控制变温室
	private void setChangeTemRoom(boolean isopen) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd6, 0, 0 };
		if (isopen) {
			cmd[3] = 0;
			cmd[4] = (byte) ~(214 + 0);
		} else {
			cmd[3] = 1;
			cmd[4] = (byte) ~(214 + 1);
		}
		sendMessage(cmd);
	}

	// 单独设置冷藏室温度
	private void setColdTem(int tem) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xdb, 0, 0 };
		// The value is cast to a byte, so only its low eight bits go out. For 105 the check byte
		// is ~(219 + 105) = ~324, which keeps the low byte 0xBB.
		cmd[3] = (byte) tem;
		cmd[4] = (byte) ~(219 + tem);
		sendMessage(cmd);
	}

	// 单独设置变温室温度
	private void setChangeTem(int tem) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xdd, 0, 0 };
		cmd[3] = (byte) tem;
		cmd[4] = (byte) ~(221 + tem);
		sendMessage(cmd);
	}

	// 单独设置冷冻室温度
	private void setIceTem(int tem) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xdf, 0, 0 };
		cmd[3] = (byte) tem;
		cmd[4] = (byte) ~(223 + tem);
		sendMessage(cmd);
	}

	// 发送消息
	private void sendMessage(byte[] cmd) {
		// WAN is used only while isWan is set and WAN is up. Otherwise the frame goes over LAN if
		// LAN is up, so a WAN screen falls back to LAN when WAN drops.
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(appContext, "该设备不在线");
			}
		}
	}

	/**
	 * Runs on the main thread, so it may touch views directly. Messages for other devices are
	 * dropped by comparing the sender id.
	 */
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			String receDevideId = null;
			switch (msg.what) {
			// 接收局域网消息
			case 5: {
				LanCommonBean bean = (LanCommonBean) msg.obj;
				byte[] reveByte = bean.getData();
				String lanDevideId = bean.getFrom().split("@")[0];
				// Only reports from the path in use are used. A LAN report is ignored while
				// working over WAN that is up, and the reverse. The sender id is the part before "@".
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte);
					// Read after parsing. The food manager button uses it to build deviceLab.
					type = reveByte[38];
				}
				break;
			}
			// 接收广域网消息
			case 10: {
				WanCommonBean bean = (WanCommonBean) msg.obj;
				byte[] reveByte = bean.getData();
				String wanDevideId = bean.getFrom().split("@")[0];
				// A WAN report is used only while isWan is set, with no check that WAN is still
				// up.
				if (isWan && !TextUtils.isEmpty(wanDevideId)
						&& wanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte);
					type = reveByte[38];
				}
				break;
			}
			// 在线状态变化
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				// Both list-change messages refresh only the online label, from device's current
				// flags.
				if (device != null && (device.isWanOnline() || device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.online));
				} else {
					tv_state.setText(res.getString(R.string.offline));
				}
				break;
			// 在线状态变化
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				if (device != null && (device.isWanOnline() || device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.online));
				} else {
					tv_state.setText(res.getString(R.string.offline));
				}
				break;
			// 通知局域网连接
			case 7: {
				IgrsBaseBean bean = (IgrsBaseBean) msg.obj;
				receDevideId = bean.getFrom().split("@")[0];
				// The connection-full notice is shown only when working over LAN and the message
				// comes from this device.
				if (!TextUtils.isEmpty(receDevideId) && !isWan) {
					if (receDevideId.equals(deviceId)) {
						Utils.setToastContent(appContext, "局域网连接设备数已满");
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void getByteFromNet(byte[] receByte) {
		// A null payload is ignored. The indexes read below assume a payload of at least 39 bytes,
		// since myHandler reads byte 38.
		if (receByte != null) {
			// If all six temperature bytes are zero, only the initial arc is shown. Labels,
			// buttons and the database keep their previous values.
			if (receByte[3] == 0 && receByte[5] == 0 && receByte[7] == 0
					&& receByte[9] == 0 && receByte[11] == 0 && receByte[13] == 0) {
				seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
				seekArc_changeTemRoom32.setVisibility(View.INVISIBLE);
			} else {
				seekArc_initfreezerChangeTemRoom.setVisibility(View.INVISIBLE);
				seekArc_changeTemRoom32.setVisibility(View.VISIBLE);
				// Java bytes are signed, so adding 256 turns -106 into 150, the unsigned value. A
				// raw 150 then gives a current temperature of 150 - 100 = 50.
				int mCurrentColdTem = receByte[3];
				int mCurrentChangeTem = receByte[5];
				int mCurrentIceTem = receByte[7];
				if (mCurrentColdTem < 0) {
					mCurrentColdTem += 256;
				}
				if (mCurrentChangeTem < 0) {
					mCurrentChangeTem += 256;
				}
				if (mCurrentIceTem < 0) {
					mCurrentIceTem += 256;
				}
				// Setpoint bytes map to arc progress by subtracting 101 for cold, 79 for change
				// and 75 for ice; a cold byte of 105 gives progress 4.
				int mColdRoomTme = receByte[9];
				int mChangeRoomTme = receByte[11];
				int mIceRoomTme = receByte[13];
				if (mCurrentColdTem == 0) {
					currentColdRoomTem = 0;
				} else {
					currentColdRoomTem = mCurrentColdTem - 100;
				}
				if (mCurrentChangeTem == 0) {
					currentChangeRoomTem = 0;
				} else {
					currentChangeRoomTem = mCurrentChangeTem - 100;
				}
				if (mCurrentIceTem == 0) {
					currentIceRoomTem = 0;
				} else {
					currentIceRoomTem = mCurrentIceTem - 100;
				}
				if (mColdRoomTme < 0) {
					mColdRoomTme += 256;
				}
				if (mChangeRoomTme < 0) {
					mChangeRoomTme += 256;
				}
				if (mIceRoomTme < 0) {
					mIceRoomTme += 256;
				}
				if (firstIn == 0) {
					seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
					seekArc_newColdRoom21.receProcess(mColdRoomTme - 101);
					seekArc_newColdRoom21.invalidate();
					seekArc_changeTemRoom32.setProgress(mChangeRoomTme - 79);
					seekArc_changeTemRoom32.receProcess(mChangeRoomTme - 79);
					seekArc_changeTemRoom32.invalidate();
					seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
					seekArc_newiceRoom21.receProcess(mIceRoomTme - 75);
					seekArc_newiceRoom21.invalidate();

					firstIn = 1;
					mSlideColdTem = mColdRoomTme - 101;
					mSlideChangeTem = mChangeRoomTme - 79;
					mSlideIceTem = mIceRoomTme - 75;

				} else {
					// Within 8 s of a cold release, the arc moves only when the report equals the
					// value sent, meaning the device confirmed it. 101 (progress 0) is left to the
					// off-flag check further down. After 8 s the report always wins.
					if (System.currentTimeMillis() - recordLastColdTime < 8000) {
						if (slideColdTem == mColdRoomTme) {
							if (slideColdTem == 101) {
							} else {
								seekArc_newColdRoom21
										.setProgress(slideColdTem - 101);
								seekArc_newColdRoom21
										.receProcess(slideColdTem - 101);
								seekArc_newColdRoom21.invalidate();
								mSlideColdTem = slideColdTem - 101;
							}

						}
					} else {
						seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
						seekArc_newColdRoom21.receProcess(mColdRoomTme - 101);
						seekArc_newColdRoom21.invalidate();
						mSlideColdTem = mColdRoomTme - 101;
					}
					if (System.currentTimeMillis() - recordLastChangeTemTime < 8000) {
						if (slideChangeTem == mChangeRoomTme) {
							if (slideChangeTem == 79) {
							} else {
								seekArc_changeTemRoom32
										.setProgress(slideChangeTem - 79);
								seekArc_changeTemRoom32
										.receProcess(slideChangeTem - 79);
								seekArc_changeTemRoom32.invalidate();
								mSlideChangeTem = slideChangeTem - 79;
							}

						}
					} else {
						seekArc_changeTemRoom32.setProgress(mChangeRoomTme - 79);
						seekArc_changeTemRoom32
								.receProcess(mChangeRoomTme - 79);
						seekArc_changeTemRoom32.invalidate();
						mSlideChangeTem = mChangeRoomTme - 79;
					}
					// Unlike the other two rooms, ice has no special case for progress 0.
					if (System.currentTimeMillis() - recordLastIceTime < 8000) {
						if (slideIceTem == mIceRoomTme) {
							seekArc_newiceRoom21
									.setProgress(slideIceTem - 75);
							seekArc_newiceRoom21.receProcess(slideIceTem - 75);
							seekArc_newiceRoom21.invalidate();
							mSlideIceTem = slideIceTem - 75;
						}
					} else {
						seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
						seekArc_newiceRoom21.receProcess(mIceRoomTme - 75);
						seekArc_newiceRoom21.invalidate();
						mSlideIceTem = mIceRoomTme - 75;
					}
				}
				// Runs after the branches above, so an arc the user never touched always follows
				// the report.
				if (slideColdTem == -50) {
					seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
					seekArc_newColdRoom21.receProcess(mColdRoomTme - 101);
					seekArc_newColdRoom21.invalidate();
					mSlideColdTem = mColdRoomTme - 101;
				}
				if (slideChangeTem == -50) {
					seekArc_changeTemRoom32.setProgress(mChangeRoomTme - 79);
					seekArc_changeTemRoom32.receProcess(mChangeRoomTme - 79);
					seekArc_changeTemRoom32.invalidate();
					mSlideChangeTem = mChangeRoomTme - 79;
				}
				if (slideIceTem == -50) {
					seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
					seekArc_newiceRoom21.receProcess(mIceRoomTme - 75);
					seekArc_newiceRoom21.invalidate();
					mSlideIceTem = mIceRoomTme - 75;
				}
				// Set before the front-based block, which may set it again when front is 1 or -1.
				tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");
				// Byte 16 holds flags. Bit 0x02 picks the lock text, bits 0x20 and 0x40 force the
				// cold and change arcs to 0, and bits 0x10, 0x08 and 0x04 drive the bottom
				// buttons.
				byte b = receByte[16];
				if ((b & 0x02) == 0) {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.havedLock));
				} else {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.unLock));
				}
				if ((b & 0x20) != 0) {
					// During the 8 s window the arc is zeroed only if the user's last release was
					// also at 0. The persisted value becomes 0 either way.
					if (System.currentTimeMillis() - recordLastColdTime < 8000) {
						if (slideColdTem == 101) {
							seekArc_newColdRoom21.setProgress(0);
							seekArc_newColdRoom21.receProcess(0);
							seekArc_newColdRoom21.invalidate();
						}
					} else {
						seekArc_newColdRoom21.setProgress(0);
						seekArc_newColdRoom21.receProcess(0);
						seekArc_newColdRoom21.invalidate();
					}

					mSlideColdTem = 0;
				}
				if ((b & 0x40) != 0) {
					if (System.currentTimeMillis() - recordLastChangeTemTime < 8000) {
						if (slideChangeTem == 79) {
							seekArc_changeTemRoom32.setProgress(0);
							seekArc_changeTemRoom32.receProcess(0);
							seekArc_changeTemRoom32.invalidate();
						}
					} else {
						seekArc_changeTemRoom32.setProgress(0);
						seekArc_changeTemRoom32.receProcess(0);
						seekArc_changeTemRoom32.invalidate();

					}

					mSlideChangeTem = 0;
				}
				// Same label rotation as the wheel listener. front -1 falls to the last branch,
				// which matches front 1.
				if (front == 0) {
					tv_currentColdRoomTem.setText(String
							.valueOf(currentColdRoomTem));
					tv_changeRoomTem.setText(currentColdRoomTem + "℃");
					tv_coldRoomTem.setText(currentIceRoomTem + "℃");
					tv_iceRoomTem.setText(currentChangeRoomTem + "℃");
				} else if (front == 1) {
					tv_currentChangeTemRoomTem.setText(String
							.valueOf(currentChangeRoomTem));
					tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
					tv_coldRoomTem.setText(currentColdRoomTem + "℃");
					tv_iceRoomTem.setText(currentIceRoomTem + "℃");
				} else if (front == 2) {
					tv_currentIceRoomTem.setText(String
							.valueOf(currentIceRoomTem));
					tv_changeRoomTem.setText(currentIceRoomTem + "℃");
					tv_coldRoomTem.setText(currentChangeRoomTem + "℃");
					tv_iceRoomTem.setText(currentColdRoomTem + "℃");
				} else {
					tv_currentChangeTemRoomTem.setText(String
							.valueOf(currentChangeRoomTem));
					tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
					tv_coldRoomTem.setText(currentColdRoomTem + "℃");
					tv_iceRoomTem.setText(currentIceRoomTem + "℃");
				}
				// Byte 19 holds the holiday state. Before any click (mode 0) the buttons always
				// follow the report. After a click, the clicked mode stays highlighted for 8 s and
				// then the report decides again.
				int holiday = receByte[19];
				if (mode == 0) {
					setBottomUI(b, holiday);
				} else {
					if (System.currentTimeMillis() - lastClickBottomTime < 8000) {
						if (mode == 1) {
							setQuickColdSelected();
							bottomSel = "1";
						} else if (mode == 2) {
							setQuickIceSelected();
							bottomSel = "2";
						} else if (mode == 3) {
							setAISelected();
							bottomSel = "3";
						} else if (mode == 4) {
							setHolidaySelected();
							bottomSel = "4";
						}
					} else {
						setBottomUI(b, holiday);
					}
				}
				// Deleting then saving keeps at most one row per deviceId. A database error is
				// printed and the screen carries on.
				try {
					IceBoxLastInfo info = db.findFirst(Selector
							.from(IceBoxLastInfo.class).where("deviceId", "=",
									deviceId));
					if (info != null) {
						db.delete(
								IceBoxLastInfo.class,
								WhereBuilder.b("deviceId", "=",
										deviceId));
					}
					lastInfo = new IceBoxLastInfo();
					lastInfo.setDeviceId(deviceId);
					lastInfo.setColdCurrentTem(currentColdRoomTem);
					lastInfo.setChangeCurrentTem(currentChangeRoomTem);
					lastInfo.setIceCurrentTem(currentIceRoomTem);
					lastInfo.setColdSlideTem(mSlideColdTem);
					lastInfo.setChangeSlideTem(mSlideChangeTem);
					lastInfo.setIceSlideTem(mSlideIceTem);
					lastInfo.setBottomSel(bottomSel);
					db.createTableIfNotExist(IceBoxLastInfo.class);
					db.save(lastInfo);

				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each selected state resets the other buttons, so when several flags are set the last one
	 * checked wins: holiday over smart, smart over quick freeze, quick freeze over quick cool.
	 * bottomSel ends with the same winner.
	 */
	private void setBottomUI(byte b, int holiday) {
		if ((b & 0x10) == 0) {// 速冷停止
			tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		} else {// 速冷启动
			setQuickColdSelected();
			bottomSel = "1";
		}
		if ((b & 0x08) == 0) {// 速冻停止
			iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
			tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		} else {// 速冻启动
			setQuickIceSelected();
			bottomSel = "2";
		}
		if ((b & 0x04) == 0) {// 智能变温停止
			tv_ai.setTextColor(res.getColor(R.color.bluegreen));
			iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		} else {// 智能变温启动
			setAISelected();
			bottomSel = "3";
		}

		// Holiday values outside 0 to 3 leave the holiday button as it was.
		if (holiday == 2 || holiday == 3) {// 假日启动
			setHolidaySelected();
			bottomSel = "4";
		} else if (holiday == 0 || holiday == 1) {// 假日停止
			tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
			iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		}
	}

	/**
	 * Highlights one button and resets the other three, matching what the click handler draws for
	 * the same mode.
	 */
	private void setQuickColdSelected() {
		tv_quickColdRoom.setTextColor(res.getColor(R.color.splashkWhite));
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		tv_ai.setTextColor(res.getColor(R.color.bluegreen));
		tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
	}

	private void setQuickIceSelected() {
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_sel);
		tv_quickIceRoom.setTextColor(res.getColor(R.color.splashkWhite));
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
		tv_ai.setTextColor(res.getColor(R.color.bluegreen));
	}

	private void setAISelected() {
		tv_ai.setTextColor(res.getColor(R.color.splashkWhite));
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
	}

	private void setHolidaySelected() {
		tv_holiday.setTextColor(res.getColor(R.color.splashkWhite));
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		tv_ai.setTextColor(res.getColor(R.color.bluegreen));
		tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_iceBox_back:
				finish();
				break;
			case R.id.iv_iceBox_foodManager:
				// The label is the id string with type appended; for example id "abc" and type 3
				// give "abc3", and before any report the suffix is -1.
				deviceLab = deviceId + type;
				FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(
						appContext, deviceLab, type);
				menuWindow.showAtLocation(rlayout_iceBoxDetail,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.layout_quickCold:
				// The button is highlighted at once, before the device confirms.
				// lastClickBottomTime starts the 8 s hold, and modeChoice sends the command 1 s
				// after the last click.
				if (device.isLanOnline() || device.isWanOnline()) {
					tv_quickColdRoom.setTextColor(res
							.getColor(R.color.splashkWhite));
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					mode = 1;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice();
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;
			case R.id.layout_quickIce:
				if (device.isLanOnline() || device.isWanOnline()) {

					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_sel);
					tv_quickIceRoom.setTextColor(res
							.getColor(R.color.splashkWhite));
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_quickColdRoom.setTextColor(res
							.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					mode = 2;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice();
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;
			case R.id.layout_ai:
				if (device.isLanOnline() || device.isWanOnline()) {
					tv_ai.setTextColor(res.getColor(R.color.splashkWhite));
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_quickColdRoom.setTextColor(res
							.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					mode = 3;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice();
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;
			case R.id.layout_holiday:
				if (device.isLanOnline() || device.isWanOnline()) {
					tv_holiday.setTextColor(res.getColor(R.color.splashkWhite));
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickColdRoom.setTextColor(res
							.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					mode = 4;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice();
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;

			}
		}
	};

	// 关闭局域网
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects every device in the LAN list, not only this screen's device.
		List<IgrsHandlers.DeviceInfo> deviceList = igrsHandlers.getLanDevices();
		if (deviceList != null) {
			int len = deviceList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					igrsManager
							.lanDisconnectToDevice(deviceList.get(i).getDeviceId());
				}
			}
		}
		// After removal, replies no longer reach this activity's views. The static slide flag goes
		// back to true for the next screen.
		igrsHandlers.removeHandler(myHandler);
		MyAppConfig.iceBoxIsSlide32 = true;
	}

}
