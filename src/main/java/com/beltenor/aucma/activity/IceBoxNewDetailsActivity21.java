/*
 * Runs a detail screen for one appliance, named by the deviceId extra. It sends a five-byte status
 * query over WAN or LAN and parses each status push that myHandler accepts. The parsed values fill
 * two temperature arcs, text readouts and a four-mode bottom bar, and the latest values are saved
 * as one row per device in a local table. User input goes the other way: releasing an arc or
 * tapping a mode records a timestamp and posts a delayed runnable, so bursts under a second
 * collapse into one command, which sendMessage sends. The parser reads those same timestamps, and
 * for 8000 ms after a user action it ignores pushed values that differ from the user's choice.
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

/**
 * Every Handler here is created during field initialisation without a Looper argument, so all of
 * them, including myHandler, run their work on the main thread that builds the activity.
 */
public class IceBoxNewDetailsActivity21 extends Activity {
	private AppContext appContext;
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private Intent intent;
	private String deviceId;
	private DbUtils db; // 数据库
	/**
	 * Looked up once in initIgrs, but its online flags are read again before every send and on
	 * every list-change message.
	 */
	private IgrsHandlers.DeviceInfo device;
	/**
	 * True when WAN was picked at start or when updateChannel later switched to it; after initIgrs
	 * nothing sets it back to false.
	 */
	private boolean isWan;
	private DisplayMetrics dm;
	private TextView tv_switch_notice;
	private String[] iceBoxRoom;
	/**
	 * Compartment shown by the wheel: -1 until the wheel first changes, 0 for the first entry, 2
	 * for the second; getByteFromNet uses it to choose which readouts to fill.
	 */
	private int front = -1;
	private RoomTemSeekArc seekArc_coldRoom, seekArc_iceRoom,
			seekArc_changeTemRoom;
	private RoomTemSeekArcLast seekArc_ColdRoom34, seekArc_ChangeTemRoom34,
			seekArc_IceRoom35, seekArc_changeTemRoom31,
			seekArc_changeTemRoom32, seekArc_changeTemRoom33;
	private RoomTemSeekArc seekArc_newColdRoom, seekArc_newiceRoom;
	private RoomTemSeekArcLast seekArc_newiceUpdateRoom;
	/**
	 * seekArc_initfreezerColdRoom is shown in place of seekArc_newColdRoom21 while a payload's
	 * four reading bytes are all zero.
	 */
	private RoomTemSeekArcLast seekArc_initfreezerColdRoom,
			seekArc_initfreezerChangeTemRoom, seekArc_initfreezerIceRoom;
	private RoomTemSeekArcLast seekArc_newColdRoom21, seekArc_newiceRoom21;
	private RelativeLayout rlayout_coldRoom, rlayout_changeTemRoom,
			rlayout_iceRoom, rlayout_iceBoxDetail;
	private TextView tv_currentColdRoomTem, tv_currentIceRoomTem,
			tv_iceRoomTem, tv_coldRoomTem, tv_changeRoomTem,
			tv_changeTemroomName, tv_coldroomName, tv_ai, tv_holiday,
			tv_quickColdRoom, tv_quickIceRoom;
	private LinearLayout layout_temshow, layout_changeRoom_time;
	private LinearLayout layout_quickColdRoom, layout_quickIceRoom, layout_ai,
			layout_holiday;
	private ImageView iv_changeTem_logo, iv_coldTem_logo, iv_iceTem_logo; // 改变室温显示中的温标
	private ImageView iv_quickColdRoom, iv_quickIceRoom, iv_ai, iv_holiday; // 急速冷藏icon（底部）
	private ImageView iv_back, iv_iceBox_foodManager; // 返回/食物管理
	private TextView tv_state; // 设备上下线
	private WheelView roomChoice;
	private Resources res;
	private String deviceLab, bottomSel;
	private int padding;
	/**
	 * Time of the previous call to each debounce method; the next call compares against it to
	 * decide whether a queued send is replaced.
	 */
	private long recordFirstColdTime, recordFirstIceTime, recordFirstColdOffTime;
	/**
	 * Times the user last released the cold or freezer arc; getByteFromNet only trusts pushed
	 * setpoints once 8000 ms have passed since these.
	 */
	private long recordLastColdTime, recordLastIceTime; // 记录动点击冷藏室温度时长，当长时间未对其操作，
	// 小于设定的时间推送不做滑动处理
	private int mSlideColdTem, mSlideIceTem; // app设定冷藏室温度，冰室室温度;

	/**
	 * Raw command values from the last release (progress plus 101 for cold, plus 75 for freezer);
	 * -50 means the arc was never released, so pushes always move that arc.
	 */
	private int slideColdTem = -50, slideChangeTem = -50, slideIceTem = -50; // 记录滑动的温度
	/**
	 * firstIn goes from 0 to 1 after the first parsed payload; type holds byte 38 of the last
	 * accepted push and stays -1 before one; coldRoomTem and iceRoomTem hold the arcs' latest
	 * progress.
	 */
	private int firstIn, type = -1, coldRoomTem, iceRoomTem; // 第一次进入界面，默认为0
	/**
	 * Readings shown as text, computed in getByteFromNet as the unsigned byte minus 100, or 0 when
	 * the byte is 0.
	 */
	private int currentColdRoomTem, currentIceRoomTem;
	private IceBoxLastInfo lastInfo; // 保存查询到的状态值

	/** 关闭冷藏室定时器 */
	Handler coldOffHandler = new Handler();
	/**
	 * Fires 1000 ms after the last release at progress 0; removing its own callbacks afterwards
	 * drops any copy that is still queued.
	 */
	Runnable coldOffRunnable = new Runnable() {
		@Override
		public void run() {
			setColdRoom(false);
			coldOffHandler.removeCallbacks(coldOffRunnable);
		}
	};

	/** 定时器更改冷藏温度 */
	Handler coldHandler = new Handler();
	/**
	 * Reads slideColdTem when it fires rather than when it was posted, so the value sent is the
	 * one from the latest release.
	 */
	Runnable coldRunnable = new Runnable() {
		@Override
		public void run() {
			setColdTem(slideColdTem);
			coldHandler.removeCallbacks(coldRunnable);
		}
	};

	/** 定时器更改温度的 */
	Handler changeHandler = new Handler();
	Runnable changeRunnable = new Runnable() {
		@Override
		public void run() {
			setChangeTem(slideChangeTem);
			changeHandler.removeCallbacks(changeRunnable);
		}
	};

	/** 定时器更改温度的 */
	Handler iceHandler = new Handler();
	/**
	 * Same one-shot pattern for the freezer arc: the latest slideIceTem is sent when the delay
	 * ends.
	 */
	Runnable iceRunnable = new Runnable() {
		@Override
		public void run() {
			setIceTem(slideIceTem);
			iceHandler.removeCallbacks(iceRunnable);
		}
	};
	/**
	 * Bottom-bar choice from the last tap: 0 before any tap, then 1 to 4 as dispatched in
	 * modeRunnable; no code sets it back to 0.
	 */
	private int mode;
	/**
	 * Time of the last bottom-bar tap; for 8000 ms after it, pushed mode bits do not overwrite the
	 * tapped highlight.
	 */
	private long lastClickBottomTime;
	Handler modeHandler = new Handler(); // 快速模式切换设置
	/**
	 * Only the on value is sent here, and these four calls are the only callers of the four mode
	 * setters, so the bottom bar can switch a mode on but never off.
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
	/**
	 * Time of the previous modeChoice call, used to merge taps less than 1000 ms apart.
	 */
	private long modeChoiceFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature has to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icebox_details);
		init();
	}

	/**
	 * 初始化页面
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		// The database, the handler registry and the proxy manager all come from this Application
		// object.
		appContext = (AppContext) getApplication();
		lastInfo = new IceBoxLastInfo();
		db = appContext.getDBUtils();
		res = getResources();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sizes follow the screen width: at 1080 pixels the padding is 108, the temperature text
		// is 15.12 sp and the wheel is 324 pixels wide.
		padding = (int) (dm.widthPixels * 0.1);
		rlayout_iceBoxDetail = (RelativeLayout) findViewById(R.id.rlayout_iceBoxDetail);
		iv_back = (ImageView) findViewById(R.id.iv_iceBox_back);
		iv_iceBox_foodManager = (ImageView) findViewById(R.id.iv_iceBox_foodManager);
		tv_switch_notice = (TextView) findViewById(R.id.tv_iceBox_switchNotice);
		tv_state = (TextView) findViewById(R.id.tv_iceBox_state);
		seekArc_coldRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_coldRoom);
		seekArc_newColdRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newColdRoom);
		seekArc_changeTemRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_changeTemRoom);
		seekArc_iceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_iceRoom);
		seekArc_newiceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newiceRoom);
		seekArc_newColdRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast);
		seekArc_newiceRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast);
		seekArc_changeTemRoom31 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom31);
		seekArc_changeTemRoom32 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom32);
		seekArc_changeTemRoom33 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom33);
		seekArc_ColdRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast34);
		seekArc_ChangeTemRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom34);
		// Of the arcs given a visibility here, only seekArc_initfreezerColdRoom and
		// seekArc_newiceRoom21 end up visible; getByteFromNet swaps the init arc for
		// seekArc_newColdRoom21 once a payload has non-zero readings.
		seekArc_ColdRoom34.setVisibility(View.INVISIBLE);
		seekArc_ChangeTemRoom34.setVisibility(View.INVISIBLE);
		seekArc_newiceUpdateRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast31);
		seekArc_newiceUpdateRoom.setVisibility(View.INVISIBLE);
		seekArc_initfreezerColdRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxColdRoom);
		seekArc_initfreezerChangeTemRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxChangeTemRoom);
		seekArc_initfreezerIceRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxIceRoom);
		seekArc_IceRoom35 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast35);
		seekArc_IceRoom35.setVisibility(View.INVISIBLE);

		seekArc_initfreezerColdRoom.setVisibility(View.VISIBLE);
		seekArc_initfreezerChangeTemRoom.setVisibility(View.INVISIBLE);
		seekArc_initfreezerIceRoom.setVisibility(View.INVISIBLE);

		seekArc_newColdRoom.setVisibility(View.INVISIBLE);
		seekArc_newiceRoom.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom31.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom32.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
		seekArc_iceRoom.setVisibility(View.INVISIBLE);

		seekArc_newiceRoom21.setVisibility(View.VISIBLE);
		seekArc_coldRoom.setVisibility(View.INVISIBLE);
		seekArc_newColdRoom21.setVisibility(View.INVISIBLE);
		seekArc_newiceRoom21.setIsNewIceBox(true);

		layout_changeRoom_time = (LinearLayout) findViewById(R.id.layout_changeTemRoom_time);
		iv_changeTem_logo = (ImageView) findViewById(R.id.iv_changetem_logo);
		iv_coldTem_logo = (ImageView) findViewById(R.id.iv_coldtem_logo);
		iv_iceTem_logo = (ImageView) findViewById(R.id.iv_icetem_logo);

		// Only the two arcs moved by pushes and the init arc get the 10% padding.
		seekArc_newColdRoom21.setPadding(padding, padding, padding, padding);
		seekArc_newiceRoom21.setPadding(padding, padding, padding, padding);
		seekArc_initfreezerColdRoom.setPadding(padding, padding, padding,
				padding);

		// 设置监听器一旦有移动就发指令
		setSeekArcListener();

		tv_currentColdRoomTem = (TextView) findViewById(R.id.tv_setColdTem);
		tv_currentIceRoomTem = (TextView) findViewById(R.id.tv_setIceRoomTem);
		rlayout_coldRoom = (RelativeLayout) findViewById(R.id.layout_coldRoom_main);
		rlayout_changeTemRoom = (RelativeLayout) findViewById(R.id.layout_changeTemRoom_main);
		rlayout_iceRoom = (RelativeLayout) findViewById(R.id.layout_iceRoom_main);
		rlayout_changeTemRoom.setVisibility(View.INVISIBLE);
		rlayout_coldRoom.setVisibility(View.VISIBLE);
		tv_coldRoomTem = (TextView) findViewById(R.id.tv_coldRoomTem);
		tv_iceRoomTem = (TextView) findViewById(R.id.tv_iceRoomTem);
		tv_changeRoomTem = (TextView) findViewById(R.id.tv_changeTem);
		tv_coldRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014F);
		tv_iceRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014F);
		layout_temshow = (LinearLayout) findViewById(R.id.linearlayout_changeTem);
		tv_changeTemroomName = (TextView) findViewById(R.id.changTemRoomName);
		tv_coldroomName = (TextView) findViewById(R.id.coldRoomName);
		roomChoice = (WheelView) findViewById(R.id.wheel_iceFuntionChoice);

		roomChoice.isNewIceBox(true);
		// Width is 30% of the screen width. It is set on the existing layout params before the
		// first layout pass.
		roomChoice.getLayoutParams().width = (int) (0.3 * dm.widthPixels);
		// The wheel listener compares the selected text against these exact strings to set front,
		// so changing an entry here breaks that match.
		iceBoxRoom = new String[] { "冷藏室", "冷冻室" };
		roomChoice.setVisibleItems(2);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		roomChoice.setCurrentItem(0);
		tv_coldroomName.setText("冷藏室");
		// With cyclic scrolling on, the listener takes the current item modulo 2, so any
		// non-negative index maps to entry 0 or 1.
		roomChoice.setCyclic(true);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		roomChoice.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				int currentIndex = roomChoice.getCurrentItem() % 2;
				String currentRoom = roomChoice.getAdapter().getItem(
						currentIndex);
				tv_coldroomName.setText(currentRoom);
				tv_changeTemroomName.setText(currentRoom);
				// First entry: the large readout gets the cold reading, while tv_coldRoomTem shows
				// the freezer reading and tv_iceRoomTem the cold one; getByteFromNet uses the same
				// pairing for front 0 and -1.
				if (currentRoom.equals("冷藏室")) {
					front = 0;
					tv_currentColdRoomTem.setText(new StringBuilder().append(
							currentColdRoomTem).toString());
					rlayout_coldRoom.setVisibility(View.VISIBLE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_coldRoomTem.setText(new StringBuilder().append(
							currentIceRoomTem).append("℃").toString());
					tv_iceRoomTem.setText(new StringBuilder().append(
							currentColdRoomTem).append("℃").toString());
					tv_changeRoomTem.setVisibility(View.GONE);
				} else if (currentRoom.equals("冷冻室")) {
					// Second entry: the pairing is reversed, with tv_coldRoomTem showing the cold
					// reading and tv_iceRoomTem the freezer one.
					front = 2;
					tv_currentIceRoomTem.setText(new StringBuilder().append(
							currentIceRoomTem).toString());
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.VISIBLE);
					tv_coldRoomTem.setText(new StringBuilder().append(
							currentColdRoomTem).append("℃").toString());
					tv_iceRoomTem.setText(new StringBuilder().append(
							currentIceRoomTem).append("℃").toString());
					tv_changeRoomTem.setVisibility(View.GONE);
				}
			}
		});

		// 初始化下面的图标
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

		// Called only after every view is bound, because the query it sends may be answered
		// through myHandler, which writes to these views.
		initIgrs();
		iv_back.setOnClickListener(click);
		iv_iceBox_foodManager.setOnClickListener(click);
		layout_quickColdRoom.setOnClickListener(click);
		layout_quickIceRoom.setOnClickListener(click);
		layout_ai.setOnClickListener(click);
		layout_holiday.setOnClickListener(click);
	}

	/**
	 * 初始化Igrs设备
	 */
	private void initIgrs() {
		// myHandler is registered before any query goes out, so the first status reply can reach
		// this screen.
		igrsHandlers = appContext.getHanglers();
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = this.getIntent();
		// Without a deviceId extra nothing is looked up, device stays null and no query is sent.
		deviceId = intent.getStringExtra("deviceId");
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
			} else if (device.isWanOnline()) { // 判断是公网设备还是局域网设备，在发送数据时候用
				isWan = true;
				getCurrentState();
			} else if (device.isLanOnline()) {
				isWan = false;
				getCurrentState();
			} else {
				// When the device is offline, no query is sent and the screen waits for a push or
				// a list-change message.
				Utils.setToastContent(appContext, "该设备不在线");
			}
		}
	}

	/**
	 * 设置改变温度监听事件
	 */
	private void setSeekArcListener() {
		seekArc_newColdRoom21
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(
							RoomTemSeekArcLast seekArc) {
						// onStartTrackingTouch sets this shared static flag; if the device was
						// offline when the drag began, the release sends nothing.
						if (MyAppConfig.iceBoxIsSlide21) {
							// Progress 0 closes the cold room. The queued temperature send is
							// cancelled and the close command is debounced instead. slideColdTem
							// is set to 101 so the parser can tell this close apart from a
							// setpoint.
							if (coldRoomTem == 0) {
								slideColdTem = coldRoomTem + 101;
								recordLastColdTime = System.currentTimeMillis();
								coldHandler.removeCallbacks(coldRunnable);
								sendSlideColdTemOffOrder();
							} else {
								recordLastColdTime = System.currentTimeMillis();
								// Example: releasing at progress 4 stores 105, which setColdTem
								// sends as its value byte; any queued close is cancelled so only
								// the latest intent goes out.
								slideColdTem = coldRoomTem + 101;
								coldOffHandler.removeCallbacks(coldOffRunnable);
								sendSlideColdTemOrder();
							}
						}
					}

					@Override
					public void onProgressChanged(RoomTemSeekArcLast seekArc,
							int progress, boolean fromUser) {
						// Only records the value; nothing is sent until the finger lifts.
						coldRoomTem = progress;
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
						// Runs before every drag on either arc and sets the static flag that both
						// release handlers read; onDestroy resets it to true.
						if (!device.isLanOnline() && !device.isWanOnline()) {
							MyAppConfig.iceBoxIsSlide21 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						} else {
							MyAppConfig.iceBoxIsSlide21 = true;
						}
					}
				});

		seekArc_newiceRoom21
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(
							RoomTemSeekArcLast seekArc) {
						if (MyAppConfig.iceBoxIsSlide21) {
							// Freezer values are offset by 75 instead of 101, and there is no
							// close case, so progress 0 stores 75 and progress 10 stores 85.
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
							MyAppConfig.iceBoxIsSlide21 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						} else {
							MyAppConfig.iceBoxIsSlide21 = true;
						}
					}
				});

	}

	/**
	 * 关闭冷藏室,每隔一段时间就将改变值保存一次
	 */
	private void sendSlideColdTemOffOrder() {
		// A release within 1000 ms of the previous one cancels the queued runnable and posts it
		// again, so a burst sends once, 1000 ms after its last release. Releases at 0 and 600 ms
		// send once, at 1600 ms. A gap of 1000 ms or more just posts again. If the clock reads the
		// same or an earlier time than the stored one, nothing is posted.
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

	/**
	 * 设置冷藏室,每隔一段时间就将改变值保存一次
	 */
	private void sendSlideColdTemOrder() {
		// Same debounce as sendSlideColdTemOffOrder, using recordFirstColdTime and coldRunnable.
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

	/**
	 * 设置冰室,每隔一段时间就将改变值保存一次
	 */
	private void sendSlideIceTemOrder() {
		// Same debounce for the freezer arc, using recordFirstIceTime and iceRunnable.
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

	/**
	 * 模式选择监听
	 */
	private void modeChoice() {
		// Same 1000 ms debounce for taps. modeRunnable reads mode when it fires, so of two taps
		// within a second only the second is sent: a tap on quick cold at 0 ms and on AI at 500 ms
		// sends setAI(true) at 1500 ms.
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

	/**
	 * 查询功能/状态指令
	 */
	private void getCurrentState() {
		// All commands share this five-byte frame: head, flag, command code, value and check byte.
		byte cmdHead = 0x5d; // 命令头
		byte cmdFlag = 0x01; // 命令最初发出一端标示一般不变
		byte cmdCode = (byte) 0xee; // 命令字
		byte cmdValue = 0x00; // 数值
		// The added constant is the command code read as unsigned (0xee is 238), so the check byte
		// is the bitwise complement of the low byte of code plus value; here 238 + 0 = 0xee gives
		// 0x11.
		byte cmdCheck = (byte) ~(238 + cmdValue); // 检验字节

		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		// Same channel choice as sendMessage: WAN when chosen and online, otherwise LAN, otherwise
		// a toast.
		updateChannel();
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * 设置Ai指令
	 */
	private void setAI(boolean isSetAi) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xd2;
		// Example: setAI(true) sums 210 + 1 = 211 (0xd3), so the check byte is 0x2c.
		byte cmdValue = isSetAi ? (byte) 0x01 : 0x00;
		byte cmdCheck = (byte) ~(210 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * 急速冰镇
	 */
	private void setQuickIce(boolean isSetQuickIce) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xd3;
		byte cmdValue = isSetQuickIce ? (byte) 0x01 : 0x00;
		byte cmdCheck = (byte) ~(211 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * 急速冷冻
	 */
	private void setQuickCold(boolean isSetQuickCold) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xd4;
		byte cmdValue = isSetQuickCold ? (byte) 0x01 : 0x00;
		byte cmdCheck = (byte) ~(212 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * 设置假日指令
	 */
	private void setHoliday(boolean isSetHoliday) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xe0;
		byte cmdValue = isSetHoliday ? (byte) 0x01 : 0x00;
		byte cmdCheck = (byte) ~(224 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * 冷藏室开关设置
	 */
	private void setColdRoom(boolean isopen) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xd5;
		// The value is inverted: false sends 0x01 and true sends 0x00. coldOffRunnable is the only
		// caller, always with false.
		byte cmdValue = isopen ? (byte) 0x00 : 0x01;
		byte cmdCheck = (byte) ~(213 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * 冷藏温度
	 */
	private void setColdTem(int tem) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xdb;
		// The int is cut to one byte. Example: 105 plus 219 is 324 (0x144), whose low byte 0x44
		// complements to 0xbb. Values above 127 become negative bytes, but the low byte of the
		// sum, and so the check, stays the same.
		byte cmdValue = (byte) (tem);
		byte cmdCheck = (byte) ~(219 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * 变温室室
	 */
	private void setChangeTem(int tem) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xdd;
		byte cmdValue = (byte) (tem);
		byte cmdCheck = (byte) ~(221 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * 设置冰室温度
	 */
	private void setIceTem(int tem) {
		byte cmdHead = 0x5d;
		byte cmdFlag = 0x01;
		byte cmdCode = (byte) 0xdf;
		// Takes progress plus 75 from the freezer arc; the check uses code 0xdf (223) in the same
		// way.
		byte cmdValue = (byte) (tem);
		byte cmdCheck = (byte) ~(223 + cmdValue);
		byte[] cmd = { cmdHead, cmdFlag, cmdCode, cmdValue, cmdCheck };
		sendMessage(cmd);
	}

	/**
	 * Switches to WAN when only WAN is online, so a device that came online later over WAN is
	 * reached and its WAN status pushes are accepted.
	 */
	private void updateChannel() {
		// Only moves from LAN to WAN and never back; sendMessage still falls back to LAN whenever
		// WAN is offline.
		if (!isWan && !device.isLanOnline() && device.isWanOnline()) {
			isWan = true;
		}
	}

	/**
	 * Uses WAN if it was chosen at start or is the only channel online, and falls back to LAN. If
	 * neither is online, the command is dropped with a toast; nothing is queued.
	 */
	private void sendMessage(byte[] cmd) {
		updateChannel();
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * 解析设备推送过来的状态数据
	 */
	private void getByteFromNet(byte[] receByte) {
		// The payload must hold at least 20 bytes, since indexes up to 19 are read here; myHandler
		// also reads index 38 after this returns.
		if (receByte == null)
			return;
		// When all four reading bytes are zero, the init arc stays up and nothing else changes,
		// not even the saved row.
		if (receByte[3] == 0x00 && receByte[7] == 0x00 && receByte[9] == 0x00
				&& receByte[13] == 0x00) {
			seekArc_initfreezerColdRoom.setVisibility(View.VISIBLE);
			seekArc_newColdRoom21.setVisibility(View.INVISIBLE);
		} else {
			seekArc_initfreezerColdRoom.setVisibility(View.INVISIBLE);
			seekArc_newColdRoom21.setVisibility(View.VISIBLE);

			// Java bytes are signed, so adding 256 to a negative value restores the unsigned
			// reading: 0xf0 arrives as -16 and becomes 240.
			int mCurrentColdTem = receByte[3]; // 冷藏当前温度
			int mCurrentIceTem = receByte[7]; // 冰室当前温度
			if (mCurrentColdTem < 0) {
				mCurrentColdTem += 256;
			}
			if (mCurrentIceTem < 0) {
				mCurrentIceTem += 256;
			}
			int mColdRoomTme = receByte[9]; // APP设置冷藏温度
			int mIceRoomTme = receByte[13]; // APP设置冰室温度

			// A raw 0 is shown as 0 rather than -100; any other reading is shown as the raw value
			// minus 100, so raw 105 shows 5 and raw 90 shows -10.
			if (mCurrentColdTem == 0) {
				currentColdRoomTem = 0;
			} else {
				currentColdRoomTem = mCurrentColdTem - 100;
			}

			if (mCurrentIceTem == 0) {
				currentIceRoomTem = 0;
			} else {
				currentIceRoomTem = mCurrentIceTem - 100;
			}

			if (mColdRoomTme < 0) {
				mColdRoomTme += 256;
			}
			if (mIceRoomTme < 0) {
				mIceRoomTme += 256;
			}

			// 加入点滑动中的处理
			if (firstIn == 0) { // 第一次进入界面不进行判断
				// Progress is the raw setpoint minus 101 for the cold arc and minus 75 for the
				// freezer arc, reversing the offsets added on release; raw 105 gives cold progress
				// 4.
				seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
				seekArc_newColdRoom21.receProcess(mColdRoomTme - 101); // 只进行滑动
				seekArc_newColdRoom21.invalidate();
				seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
				seekArc_newiceRoom21.receProcess(mIceRoomTme - 75);
				seekArc_newiceRoom21.invalidate();
				firstIn = 1;
				mSlideColdTem = mColdRoomTme - 101;
				mSlideIceTem = mIceRoomTme - 75;
			} else {
				// 冷藏室滑动判断
				if (System.currentTimeMillis() - recordLastColdTime < 8000) { // 接收推送若滑动8秒内
					// Within 8000 ms of a release the device may still report the old setpoint.
					// The arc therefore moves only when the push echoes the released value, and a
					// different value is ignored so the arc does not jump back. An echo of 101
					// (close) moves nothing here; bit 0x20 below handles it.
					if (slideColdTem == mColdRoomTme) { // 如何顺利相等下面操作
						if (slideColdTem == 101) { // 已经关闭
							// 针对相等的情况现关闭判断
						} else {
							seekArc_newColdRoom21.setProgress(slideColdTem - 101);
							seekArc_newColdRoom21
									.receProcess(slideColdTem - 101); // 只进行滑动
							seekArc_newColdRoom21.invalidate();
							mSlideColdTem = slideColdTem - 101;
						}
					}
				} else { // 如果8秒内没有操作箭头做正常处理
					// Once 8000 ms have passed since the last release, the pushed setpoint is
					// applied whatever it is.
					seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
					seekArc_newColdRoom21.receProcess(mColdRoomTme - 101); // 只进行滑动
					seekArc_newColdRoom21.invalidate();
					mSlideColdTem = mColdRoomTme - 101;
				}

				// 冰室滑动判断
				if (System.currentTimeMillis() - recordLastIceTime < 8000) {
					// Same echo rule for the freezer arc, without a close case.
					if (slideIceTem == mIceRoomTme) { // 如何顺利相等下面操作
						seekArc_newiceRoom21.setProgress(slideIceTem - 75);
						seekArc_newiceRoom21.receProcess(slideIceTem - 75); // 只进行滑动
						seekArc_newiceRoom21.invalidate();
						mSlideIceTem = slideIceTem - 75;
					}
				} else { // 如果8秒内没有操作箭头做正常处理
					seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
					seekArc_newiceRoom21.receProcess(mIceRoomTme - 75); // 只进行滑动
					seekArc_newiceRoom21.invalidate();
					mSlideIceTem = mIceRoomTme - 75;
				}
			}

			// -50 means this arc has never been released, so the pushed setpoint is applied again.
			if (slideColdTem == -50) { // -50未进行过改变
				seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
				seekArc_newColdRoom21.receProcess(mColdRoomTme - 101); // 只进行滑动
				seekArc_newColdRoom21.invalidate();
				mSlideColdTem = mColdRoomTme - 101;
			}

			if (slideIceTem == -50) {
				seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
				seekArc_newiceRoom21.receProcess(mIceRoomTme - 75); // 只进行滑动
				seekArc_newiceRoom21.invalidate();
				mSlideIceTem = mIceRoomTme - 75;
			}
			tv_currentColdRoomTem.setText(new StringBuilder().append(
					currentColdRoomTem).toString());

			// Bit 0x02 picks the lock notice text; the online label is set in both branches.
			byte stateByte = receByte[16];
			if ((stateByte & 2) == 0) {
				tv_state.setText(res.getString(R.string.online));
				tv_switch_notice.setText(res.getString(R.string.havedLock));
			} else {
				tv_state.setText(res.getString(R.string.online));
				tv_switch_notice.setText(res.getString(R.string.unLock));
			}

			// Bit 0x20 moves the cold arc to 0, except within 8000 ms of a release to a non-zero
			// setpoint, where the user's value is kept; mSlideColdTem is saved as 0 either way.
			if ((stateByte & 0x20) != 0) { // 冷藏室关闭
				if (System.currentTimeMillis() - recordLastColdTime < 8000) {
					// 可能会受到APP发出的指令小于8秒
					if (slideColdTem == 101) { // APP也是要在关闭的情况下才处理
						seekArc_newColdRoom21.setProgress(0);
						seekArc_newColdRoom21.receProcess(0); // 只进行滑动
						seekArc_newColdRoom21.invalidate();
					}
				} else {
					seekArc_newColdRoom21.setProgress(0);
					seekArc_newColdRoom21.receProcess(0); // 只进行滑动
					seekArc_newColdRoom21.invalidate();
				}
				mSlideColdTem = 0;
			}

			// front -1, before the wheel is first turned, is filled the same way as front 0.
			if (front == 0) {
				tv_currentColdRoomTem.setText(String.valueOf(currentColdRoomTem)); // 显示的是当前温度不是预设温度
				tv_coldRoomTem.setText(new StringBuilder().append(
						currentIceRoomTem).append("℃").toString());
				tv_iceRoomTem.setText(new StringBuilder().append(
						currentColdRoomTem).append("℃").toString());
			} else if (front == 2) {
				tv_currentIceRoomTem.setText(String.valueOf(currentIceRoomTem));
				tv_coldRoomTem.setText(new StringBuilder().append(
						currentColdRoomTem).append("℃").toString());
				tv_iceRoomTem.setText(new StringBuilder().append(
						currentIceRoomTem).append("℃").toString());
			} else {
				tv_currentColdRoomTem.setText(String.valueOf(currentColdRoomTem));
				tv_coldRoomTem.setText(new StringBuilder().append(
						currentIceRoomTem).append("℃").toString());
				tv_iceRoomTem.setText(new StringBuilder().append(
						currentColdRoomTem).append("℃").toString());
			}
			tv_changeRoomTem.setVisibility(View.GONE); // 变温室设为不可见状态

			// 快速模式快速冷冻
			int holiday = receByte[19];
			// mode is 0 until the first tap, so until then the highlight follows the payload.
			// After a tap, the tapped highlight is repainted for 8000 ms so that a push sent
			// before the device applied the command cannot undo it. Pushes after that window
			// decide again.
			if (mode == 0) {
				setBottomUI(stateByte, holiday);
			} else { // 急速模式选择8秒内选中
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
					setBottomUI(stateByte, holiday);
				}
			}

			// Keeps one row per device by deleting any row with this deviceId before saving a new
			// one. A DbException only prints a stack trace, so the screen carries on without a
			// saved row.
			try {
				IceBoxLastInfo info = db.findFirst(Selector.from(
						IceBoxLastInfo.class).where("deviceId", "=", deviceId)); // eq等同于"="
				if (info != null) {
					db.delete(IceBoxLastInfo.class,
							WhereBuilder.b("deviceId", "=", deviceId)); // 删除指定id的其余数据
				}
				lastInfo = new IceBoxLastInfo();
				lastInfo.setDeviceId(deviceId);
				lastInfo.setColdCurrentTem(currentColdRoomTem);
				lastInfo.setIceCurrentTem(currentIceRoomTem);
				lastInfo.setColdSlideTem(mSlideColdTem);
				lastInfo.setIceSlideTem(mSlideIceTem);
				// bottomSel stays null until some mode is shown as selected, and keeps its last
				// value even when a later payload clears every mode bit.
				lastInfo.setBottomSel(bottomSel);
				db.createTableIfNotExist(IceBoxLastInfo.class); // 创建表格，若有则不创建
				db.save(lastInfo); // 保存数据
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置底部样式
	 */
	private void setBottomUI(byte stateByte, int holiday) {
		// 急速冷冻
		if ((stateByte & 0x10) == 0) {
			// Bits 0x10, 0x08 and 0x04 mark quick cold, quick ice and AI. Each ...Selected helper
			// resets the other icons, so when several bits are set the last one checked wins:
			// state 0x14 selects quick cold, then AI resets it, leaving AI selected and bottomSel
			// "3".
			tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		} else {
			setQuickColdSelected();
			bottomSel = "1";
		}

		// 急速冰镇
		if ((stateByte & 0x8) == 0) {
			iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
			tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		} else {
			setQuickIceSelected();
			bottomSel = "2";
		}

		// ECO模式
		if ((stateByte & 0x4) == 0) {
			tv_ai.setTextColor(res.getColor(R.color.bluegreen));
			iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		} else {
			setAISelected();
			bottomSel = "3";
		}

		// 假期
		if (holiday == 0x2 || holiday == 0x3) {
			// Holiday values 2 or 3 select the holiday icon and 0 or 1 clear it; any other value
			// leaves that icon untouched by this branch.
			setHolidaySelected();
			bottomSel = "4";
		} else if (holiday == 0x00 || holiday == 0x01) {
			tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
			iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		}
	}

	/**
	 * 急速冷冻选中
	 */
	private void setQuickColdSelected() {
		// Each of the four ...Selected helpers paints one mode as selected and the other three as
		// normal, so exactly one highlight shows after a call.
		tv_quickColdRoom.setTextColor(res.getColor(R.color.splashkWhite));
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		tv_ai.setTextColor(res.getColor(R.color.bluegreen));
		tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
	}

	/**
	 * 急速冰镇选中
	 */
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

	/**
	 * Ai选中
	 */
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

	/**
	 * 假日模式选中
	 */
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

	@Override
	protected void onDestroy() {
		// Disconnects every device in the registry's LAN list, not only the one shown on this
		// screen.
		super.onDestroy();
		List<IgrsHandlers.DeviceInfo> deviceList = igrsHandlers.getLanDevices();
		if (deviceList != null) {
			int len = deviceList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					igrsManager
							.lanDisconnectToDevice(deviceList.get(i)
									.getDeviceId());
				}
			}
		}
		// Removing the handler stops pushes from reaching this destroyed screen. The static slide
		// flag is reset to true so a false value set on this screen does not carry into the next
		// one.
		igrsHandlers.removeHandler(myHandler);
		MyAppConfig.iceBoxIsSlide21 = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs after layout, when measured sizes are known; the panel gets the wheel's height plus
		// 0.4% of the screen width, which is 4 pixels on a 1080-pixel screen after 4.32 is
		// truncated.
		layout_temshow.getLayoutParams().height = (roomChoice
				.getMeasuredHeight() + (int) (0.004 * dm.widthPixels));
		// 设置图标的话，则设置changeTem_logo的位置
		int margin = (int) ((seekArc_changeTemRoom.getHeight() - layout_changeRoom_time
				.getHeight()) / 2 - 0.17 * seekArc_changeTemRoom.getHeight());
		// The top margin is half the difference between the arc height and the time row height,
		// less 17% of the arc height: an arc of 600 and a row of 100 give 250 - 102 = 148. All
		// three logos get the same margin, and it is recomputed on every focus change.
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

	View.OnClickListener click = new View.OnClickListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_iceBox_back:
				finish();
				break;
			case R.id.iv_iceBox_foodManager:
				// The label is deviceId followed by type as text, so before any push it ends in
				// -1, and with type 3 it ends in 3.
				deviceLab = deviceId + type;
				FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(
						appContext, deviceLab, type);
				menuWindow.showAtLocation(rlayout_iceBoxDetail,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.layout_quickCold:
				// Each mode button repaints its highlight at once and defers the command through
				// modeChoice; when the device is offline only a toast is shown and mode stays
				// unchanged.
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
					modeChoice(); // 避免手误直接单击发送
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
					tv_quickColdRoom
							.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					mode = 2;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice(); // 避免手误直接单击发送
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;
			case R.id.layout_ai:
				if (device.isLanOnline() || device.isWanOnline()) {
					tv_ai.setTextColor(res.getColor(R.color.splashkWhite));
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
					iv_quickColdRoom
							.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_quickColdRoom
							.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					mode = 3;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice(); // 避免手误直接单击发送
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;
			case R.id.layout_holiday:
				if (device.isLanOnline() || device.isWanOnline()) {
					tv_holiday.setTextColor(res.getColor(R.color.splashkWhite));
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
					iv_quickColdRoom
							.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickColdRoom
							.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					mode = 4;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice(); // 避免手误直接单击发送
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;
			}

		}
	};

	/**
	 * Registered in initIgrs and removed in onDestroy. The status and connection-full cases check
	 * the sender id before this screen changes; the two list-change cases only look at device.
	 */
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte[] reveByte;
			// This local shadows the field, which is why the field is reached through
			// IceBoxNewDetailsActivity21.this below.
			String deviceId;
			switch (msg.what) {
			case 5: // 局域网设备状态上线
				LanCommonBean bean2 = (LanCommonBean) msg.obj;
				reveByte = bean2.getData();
				String lanDevideId = bean2.getFrom().split("@")[0];
				// Only status from the channel in use and from this device is parsed.
				// The device id is the part of the sender before '@'.
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(IceBoxNewDetailsActivity21.this.deviceId)) { // 断开重连同之前id相同
					getByteFromNet(reveByte);
					// Read after parsing, so the payload must be at least 39 bytes long; the value
					// feeds the food-manager label.
					type = reveByte[38];
				}
				break;
			case 7: // 局域网连接设备数已满
				IgrsBaseBean bean0 = (IgrsBaseBean) msg.obj;
				deviceId = bean0.getFrom().split("@")[0];
				// The toast is shown only while the LAN channel is in use and the sender is this
				// device.
				if (!TextUtils.isEmpty(deviceId) && !isWan
						&& (deviceId.equals(IceBoxNewDetailsActivity21.this.deviceId))) {
					Utils.setToastContent(appContext, "局域网连接设备数已满");
				}
				break;
			case 10: // 公网设备状态上线
				WanCommonBean bean3 = (WanCommonBean) msg.obj;
				reveByte = bean3.getData();
				String wanDevideId = bean3.getFrom().split("@")[0];
				// WAN pushes are parsed only while isWan is set, so a screen that started on LAN
				// ignores them until updateChannel switches over.
				if (isWan
						&& !TextUtils.isEmpty(wanDevideId)
						&& wanDevideId
								.equals(IceBoxNewDetailsActivity21.this.deviceId)) {
					getByteFromNet(reveByte);
					type = reveByte[38];
				}
				break;
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				// A null device, as when no deviceId extra was passed, always shows offline.
				if (device != null && (device.isWanOnline() || device.isLanOnline())) {
					updateChannel();
					tv_state.setText(res.getString(R.string.online));
				} else {
					tv_state.setText(res.getString(R.string.offline));
				}
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				if (device != null && (device.isWanOnline() || device.isLanOnline())) {
					updateChannel();
					tv_state.setText(res.getString(R.string.online));
				} else {
					tv_state.setText(res.getString(R.string.offline));
				}
				break;
			}
		}
	};
}
