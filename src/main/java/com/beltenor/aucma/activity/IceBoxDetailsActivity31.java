/*
 * Shows and controls one three-compartment appliance, chosen by the "deviceId" intent extra. init
 * wires the views and calls initIgrs, which registers myHandler with the shared IgrsHandlers and
 * sends a state query, over WAN when the device is online there and otherwise over LAN. myHandler
 * passes each matching reply to getByteFromNet, which refreshes the arcs, the temperature texts
 * and the mode buttons and saves an IceBoxLastInfo row for the device. Arc releases and mode taps
 * go through debounce methods that post delayed runnables; those runnables build five-byte
 * commands and hand them to sendMessage. The slide values, their timestamps, mode, isWan and
 * device are shared by all these paths.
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
import com.beltenor.aucma.view.RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener;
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

/***
 * 冰箱详情 功能：设置冰箱各个状态
 */
public class IceBoxDetailsActivity31 extends Activity {
	private AppContext appContext;
	private ImageView iv_back;
	private ImageView iv_iceBox_foodManager;
	private TextView tv_switch_notice;
	private TextView tv_state;
	private RelativeLayout rlayout_iceBoxDetail;
	private DisplayMetrics dm;
	private RoomTemSeekArc seekArc_coldRoom;
	private RoomTemSeekArc seekArc_changeTemRoom;
	private RoomTemSeekArc seekArc_iceRoom;
	private RoomTemSeekArc seekArc_newColdRoom;
	private RoomTemSeekArc seekArc_newiceRoom;
	private RoomTemSeekArcLast  seekArc_newColdRoom21;
	private RoomTemSeekArcLast  seekArc_newiceRoom21;
	private RoomTemSeekArcLast  seekArc_newiceUpdateRoom;
	private RoomTemSeekArcLast  seekArc_changeTemRoom31;
	private RoomTemSeekArcLast  seekArc_changeTemRoom32;
	private RoomTemSeekArcLast  seekArc_changeTemRoom33;
	private RoomTemSeekArcLast  seekArc_ColdRoom34;
	private RoomTemSeekArcLast  seekArc_ChangeTemRoom34;
	private RoomTemSeekArcLast  seekArc_IceRoom35;
	private RoomTemSeekArcLast  seekArc_initfreezerColdRoom;
	private RoomTemSeekArcLast  seekArc_initfreezerChangeTemRoom;
	private RoomTemSeekArcLast  seekArc_initfreezerIceRoom;
	
	private ImageView iv_changeTem_logo;
	private ImageView iv_coldTem_logo;
	private ImageView iv_iceTem_logo;
	private TextView tv_currentColdRoomTem;
	private TextView tv_currentChangeTemRoomTem;
	private TextView tv_currentIceRoomTem;
	private RelativeLayout rlayout_coldRoom;
	private RelativeLayout rlayout_changeTemRoom;
	private RelativeLayout  rlayout_iceRoom;
	private TextView tv_coldRoomTem;
	private TextView tv_iceRoomTem;
	private TextView tv_changeRoomTem;
	private LinearLayout layout_changeRoom_time;
	private LinearLayout layout_temshow;
	private WheelView roomChoice;
	private TextView  tv_iceroomName;
	private TextView  tv_changeTemroomName;
	private TextView  tv_coldroomName;
	/**
	 * Index of the room the wheel shows in front: 0, 1 or 2 for the names in iceBoxRoom. It is -1
	 * until the wheel first changes, and getByteFromNet fills the temperature texts for -1 the
	 * same way as for 1.
	 */
	private int front = -1;

	private LinearLayout layout_quickColdRoom;
	private LinearLayout layout_quickIceRoom;
	private LinearLayout layout_ai;
	private LinearLayout layout_holiday;
	private ImageView iv_quickColdRoom;
	private ImageView iv_quickIceRoom;
	private ImageView iv_ai;
	private ImageView iv_holiday;
	private TextView tv_ai;
	private TextView tv_holiday;
	private TextView tv_quickColdRoom;
	private TextView tv_quickIceRoom;
	private DbUtils db;
	private IceBoxLastInfo lastInfo;
	/**
	 * The wheel listener compares the selected item against these same literal names, so both
	 * places must change together.
	 */
	private String iceBoxRoom[];
	/**
	 * Time of the last post made by each setpoint debounce method; a call within 1000 ms of it
	 * cancels the pending post and replaces it.
	 */
	private long recordFirstColdTime;
	private long recordFirstChangeTemTime;
	private long recordFirstIceTime;
	/**
	 * 0 until a bottom mode button is tapped, then 1 to 4 as listed in modeRunnable. It is never
	 * reset, so after the first tap every reply checks lastClickBottomTime before it follows the
	 * device's mode bits.
	 */
	private int mode;
	private long modeChoiceFirst;
	/**
	 * Time of the last mode tap; for 8000 ms after it, replies keep the tapped button highlighted.
	 */
	private long lastClickBottomTime;
	private int coldRoomTem; // 滑动时，冷藏室的温度
	private int changeRoomTem;// 滑动时，变温室的温度
	private int iceRoomTem;
	/**
	 * Arc positions last shown for each room, saved into IceBoxLastInfo; set to 0 when the device
	 * reports that room off.
	 */
	private int mSlideColdTem;
	private int mSlideChangeTem;
	private int mSlideIceTem;
	/**
	 * Time of the last post made by each room-off debounce method.
	 */
	private long recordFirstColdOffTime;
	private long recordFirstChangeTemOffTime;
	/**
	 * Measured temperatures decoded from a reply: the raw byte minus 100, with a raw 0 kept as 0.
	 */
	private int currentColdRoomTem;
	private int currentChangeRoomTem;
	private int currentIceRoomTem;
	/**
	 * Last value sent for each arc in command form: progress + 101 for cold, progress + 76 for the
	 * other two. -50 means no release has happened since the screen opened, and getByteFromNet
	 * then always moves that arc to the device setpoint.
	 */
	private int slideColdTem = -50;
	private int slideChangeTem = -50;
	private int slideIceTem = -50;
	/**
	 * Byte 38 of the latest accepted reply, or -1 before any reply; it is appended to deviceId to
	 * build deviceLab for the food manager window.
	 */
	private int type = -1;
	/**
	 * Time of the user's last release on each arc. Within 8000 ms of it, a reply can only move
	 * that arc to the value that was sent.
	 */
	private long recordLastColdTime;
	private long recordLastChangeTemTime;
	private long recordLastIceTime;
	/**
	 * 0 until the first non-empty reply, which sets every arc straight from the device; later
	 * replies are reconciled against recent slides instead.
	 */
	private int firstIn;
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private Intent intent;
	private IgrsHandlers.DeviceInfo device;
	private String deviceId;
	/**
	 * True sends commands over WAN and accepts only WAN replies (message 10). initIgrs sets it,
	 * and myHandler can switch it on later.
	 */
	private boolean isWan;
	private String deviceLab;
	private Resources res;
	/**
	 * Ten percent of screen width, so a 1080 px wide screen gives 108 px on each side of the
	 * visible arcs.
	 */
	private int padding;
	/**
	 * "1" to "4" for the highlighted mode button, saved into IceBoxLastInfo; null until a mode is
	 * first seen selected.
	 */
	private String bottomSel;

	/**
	 * The title feature is requested before setContentView, because window features must be
	 * requested before content is set; init then looks up the views in that content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icebox_details);
		init();
	}

	/**
	 * Lookups must follow setContentView. The seek listeners are attached before initIgrs sends
	 * the first query, and initIgrs can finish the activity.
	 */
	private void init() {
		appContext = (AppContext) getApplication();
		lastInfo = new IceBoxLastInfo();
		db = appContext.getDBUtils();
		res = getResources();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		padding = (int) (dm.widthPixels * 0.1);
		rlayout_iceBoxDetail = (RelativeLayout) findViewById(R.id.rlayout_iceBoxDetail);
		iv_back = (ImageView) findViewById(R.id.iv_iceBox_back);
		iv_iceBox_foodManager = (ImageView) findViewById(R.id.iv_iceBox_foodManager);
		tv_switch_notice = (TextView) findViewById(R.id.tv_iceBox_switchNotice);
		tv_state = (TextView) findViewById(R.id.tv_iceBox_state);
		seekArc_coldRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_coldRoom);
		seekArc_changeTemRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_changeTemRoom);
		seekArc_iceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_iceRoom);
		seekArc_newiceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newiceRoom);
		seekArc_newColdRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newColdRoom);
		seekArc_newColdRoom21=(RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast);
		seekArc_newiceRoom21=(RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast);
		seekArc_newiceUpdateRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast31);
		
		seekArc_changeTemRoom31=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom31);
		seekArc_changeTemRoom32=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom32);
		seekArc_changeTemRoom33=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom33);
		
		seekArc_ColdRoom34=(RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast34);
		seekArc_ChangeTemRoom34=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom34);
		seekArc_IceRoom35=(RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast35);
		// Of all the arcs in the layout, only seekArc_newColdRoom21, seekArc_newiceUpdateRoom and
		// seekArc_initfreezerChangeTemRoom start visible. getByteFromNet swaps the last one with
		// seekArc_changeTemRoom31 depending on whether a reply has any nonzero temperature byte.
		// setSeekArcListener gives listeners only to the cold, change and ice arcs in use.
		seekArc_IceRoom35.setVisibility(View.INVISIBLE);
		seekArc_ColdRoom34.setVisibility(View.INVISIBLE);
		seekArc_ChangeTemRoom34.setVisibility(View.INVISIBLE);
		
		seekArc_initfreezerColdRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxColdRoom);
		
		seekArc_initfreezerChangeTemRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxChangeTemRoom);
		seekArc_initfreezerIceRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxIceRoom);
		seekArc_initfreezerColdRoom.setVisibility(View.INVISIBLE);
		seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
		seekArc_initfreezerIceRoom.setVisibility(View.INVISIBLE);
		
		
		
		
		
		seekArc_newColdRoom21.setVisibility(View.VISIBLE);
		seekArc_newiceUpdateRoom.setVisibility(View.VISIBLE);
		seekArc_changeTemRoom31.setVisibility(View.INVISIBLE);
		
		seekArc_newColdRoom.setVisibility(View.INVISIBLE);
		seekArc_newiceRoom.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom32.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
		seekArc_iceRoom.setVisibility(View.INVISIBLE);
		seekArc_coldRoom.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom.setVisibility(View.INVISIBLE);
		seekArc_newiceRoom21.setVisibility(View.INVISIBLE);
		
		layout_changeRoom_time=(LinearLayout) findViewById(R.id.layout_changeTemRoom_time);

		iv_changeTem_logo = (ImageView) findViewById(R.id.iv_changetem_logo);
		iv_coldTem_logo = (ImageView) findViewById(R.id.iv_coldtem_logo);
		iv_iceTem_logo = (ImageView) findViewById(R.id.iv_icetem_logo);
		
		// Only the four arcs that can ever be shown get the padding.
		seekArc_changeTemRoom31.setPadding(padding, padding, padding, padding);
		seekArc_newColdRoom21.setPadding(padding, padding, padding, padding);
		seekArc_newiceUpdateRoom.setPadding(padding, padding, padding, padding);
		seekArc_initfreezerChangeTemRoom.setPadding(padding, padding, padding, padding);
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
		// Text size scales with screen width: 1080 px gives 15.12 sp.
		tv_coldRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014f);
		tv_iceRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014f);
		tv_changeRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				dm.widthPixels * 0.014f);
		layout_temshow = (LinearLayout) findViewById(R.id.linearlayout_changeTem);

		tv_iceroomName = (TextView) findViewById(R.id.iceroomName);
		tv_changeTemroomName = (TextView) findViewById(R.id.changTemRoomName);
		tv_coldroomName = (TextView) findViewById(R.id.coldRoomName);
		iceBoxRoom = new String[] { "冷藏室", "变温室", "冷冻室" };
		roomChoice = (WheelView) findViewById(R.id.wheel_iceFuntionChoice);
		// The wheel's width is set to 30% of screen width by changing its existing layout params.
		android.view.ViewGroup.LayoutParams lp6 = roomChoice.getLayoutParams();
		lp6.width = (int) (dm.widthPixels * 0.3);
		roomChoice.isNewIceBox(false);
		roomChoice.setVisibleItems(3);
		roomChoice
				.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		// Item 1 puts the middle room in front, matching the name set just below. front stays -1
		// until the user turns the wheel.
		roomChoice.setCurrentItem(1);
		tv_changeTemroomName.setText("变温室");

		// The wheel is cyclic, so the listener reduces the current item modulo 3 before looking it
		// up in the adapter.
		roomChoice.setCyclic(true);
		roomChoice
				.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		roomChoice.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// Each branch shows one detail layout and rotates the three summary texts. With
				// cold in front, tv_changeRoomTem shows cold, tv_coldRoomTem shows ice and
				// tv_iceRoomTem shows change. getByteFromNet repeats this mapping for each value
				// of front, so the two places must be kept in step.
				int currentIndex = roomChoice.getCurrentItem() % 3;
				String currentRoom = roomChoice.getAdapter()
						.getItem(currentIndex);
				tv_coldroomName.setText(currentRoom);
				tv_changeTemroomName.setText(currentRoom);
				tv_iceroomName.setText(currentRoom);
				if (currentRoom.equals("冷藏室")) {
					front = 0;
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

		// Runs after every view is found, because replies handled later write to them. If initIgrs
		// finishes the activity, the click listeners below are still attached.
		initIgrs();
		iv_back.setOnClickListener(click);
		iv_iceBox_foodManager.setOnClickListener(click);
		layout_quickColdRoom.setOnClickListener(click);
		layout_quickIceRoom.setOnClickListener(click);
		layout_ai.setOnClickListener(click);
		layout_holiday.setOnClickListener(click);
	}

	/**
	 * myHandler is registered before the query is sent so the reply can be handled. With no extra,
	 * nothing is looked up or sent and device stays null. An unknown id shows a toast and
	 * finishes. WAN is preferred when the device is online on both networks.
	 */
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				this.finish();
			} else if (device.isWanOnline()) {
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

	/**
	 * Each of the three arcs follows the same cycle. Touch start sets the static
	 * MyAppConfig.iceBoxIsSlide21 flag from the device's online state, progress changes store the
	 * value, and release sends only while the flag is true. The flag is shared by all three arcs,
	 * so the most recent touch start decides. onDestroy sets it back to true.
	 */
	private void setSeekArcListener() {
		
		seekArc_newColdRoom21
		.setOnSeekArcChangeListener(new OnRoomTemSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
				if (MyAppConfig.iceBoxIsSlide21) {
					// Progress 0 is the cold off position and is recorded as 101. It cancels any
					// pending setpoint post so an earlier slide cannot follow the off order. Any
					// other value cancels a pending off post; progress 5, for example, stores 106,
					// and setColdTem(106) runs 1000 ms later.
					if (coldRoomTem == 0) {
						slideColdTem = (int) coldRoomTem + 101;
						recordLastColdTime = System.currentTimeMillis();
						coldHandler.removeCallbacks(coldRunnable);
						sendSlideColdTemOffOrder();
					} else {
						recordLastColdTime = System.currentTimeMillis();
						slideColdTem = (int) coldRoomTem + 101;
						coldOffHandler
								.removeCallbacks(coldOffRunnable);
						sendSlideColdTemOrder();
					}
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArcLast seekArc,
					int progress, boolean fromUser) {
				coldRoomTem = (int) progress;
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
		
		seekArc_changeTemRoom31
		.setOnSeekArcChangeListener(new OnRoomTemSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
				if (MyAppConfig.iceBoxIsSlide21) {
					// Progress 0 is the off position and queues a room-off order, recorded as 76;
					// any other value queues a setpoint order.
					if (changeRoomTem == 0) {
						slideChangeTem = (int) changeRoomTem + 76;
						recordLastChangeTemTime = System
								.currentTimeMillis();
						changeHandler.removeCallbacks(changeRunnable);
						sendSlideChangeTemOffOrder();
					} else {
						slideChangeTem = (int) changeRoomTem + 76;
						recordLastChangeTemTime = System
								.currentTimeMillis();
						changeOffHandler.removeCallbacks(changeOffRunnable);
						sendSlideChangeTemOrder();
					}
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArcLast seekArc,
					int progress, boolean fromUser) {
				changeRoomTem = (int) progress;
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


		seekArc_newiceUpdateRoom
		.setOnSeekArcChangeListener(new OnRoomTemSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
				// The ice arc has no off position, so every release schedules a setpoint; progress
				// 10 sends 86.
				if (MyAppConfig.iceBoxIsSlide21) {
					slideIceTem = (int) iceRoomTem + 76;
					recordLastIceTime = System.currentTimeMillis();
					sendSlideIceTemOrder();
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArcLast seekArc,
					int progress, boolean fromUser) {
				iceRoomTem = (int) progress;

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
	 * Each Handler and Runnable pair is a one-shot delayed send on the main thread. The
	 * removeCallbacks call inside run drops any other queued copy of the same runnable.
	 */
	Handler coldOffHandler = new Handler();

	Runnable coldOffRunnable = new Runnable() {
		@Override
		public void run() {
			// Passing false puts 1 in the command's value byte; this is the only path here that
			// calls setColdRoom.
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
			// The runnable reads slideColdTem when it runs, not when it was posted, so the value
			// from the latest release is sent.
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

	/**
	 * Debounces the off order. A release at t=0 posts for t=1000; another release at t=400 cancels
	 * that post and reposts for t=1400, so only one order goes out. The first call compares
	 * against 0, so the gap is the full epoch time and it simply posts. A gap of 0 or less posts
	 * nothing. The other debounce methods follow the same rule with their own timestamp and
	 * runnable.
	 */
	private void sendSlideColdTemOffOrder() {
		// 滑动关闭冷藏室的时间
		long currentSlideTemTime = System.currentTimeMillis();
		// 滑动间隔大于0毫秒小于滑动刷新的时间发送一次..
		long timeDistance = currentSlideTemTime - recordFirstColdOffTime;

		if ((timeDistance > (0)) && timeDistance < 1000) {
			coldOffHandler.removeCallbacks(coldOffRunnable);
			recordFirstColdOffTime = currentSlideTemTime;
			coldOffHandler.postDelayed(coldOffRunnable, 1000);
		} else if (timeDistance > 0) {
			recordFirstColdOffTime = currentSlideTemTime;
			coldOffHandler.postDelayed(coldOffRunnable, 1000);

		}

	}

	private void sendSlideChangeTemOffOrder() {
		// 滑动关闭变温室的时间
		long currentSlideTemTime = System.currentTimeMillis();
		// 滑动间隔大于0毫秒小于滑动刷新的时间发送一次..
		long timeDistance = currentSlideTemTime
				- recordFirstChangeTemOffTime;

		if ((timeDistance > (0)) && timeDistance < 1000) {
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
		if ((timeDistance > (0)) && timeDistance < 1000) {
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
		if ((timeDistance > (0)) && timeDistance < 1000) {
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
		if ((timeDistance > (0)) && timeDistance < 1000) {
			iceHandler.removeCallbacks(iceRunnable);
			recordFirstIceTime = currentSlideTem;
			iceHandler.postDelayed(iceRunnable, 1000);
		} else if (timeDistance > 0) {
			recordFirstIceTime = currentSlideTem;
			iceHandler.postDelayed(iceRunnable, 1000);
		}

	}

	/**
	 * modeRunnable reads mode when it fires, so taps on several buttons within 1000 ms send only
	 * the last one. It only ever sends the "on" form of each command.
	 */
	Handler modeHandler = new Handler();

	Runnable modeRunnable = new Runnable() {
		@Override
		public void run() {
			if (mode == 1) { // 快速冷藏
				setQuickCold(true);
			} else if (mode == 2) { // 快速速冻
				setQuickIce(true);
			} else if (mode == 3) {// AI智能
				setAI(true);
			} else if (mode == 4) {// 节日模式
				setHoliday(true);
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};

	/**
	 * Same debounce rule as sendSlideColdTemOffOrder, using modeChoiceFirst.
	 */
	private void modeChoice() {
		// 选择模式的时间
		long modeChoice = System.currentTimeMillis();
		long timeDistance = modeChoice - modeChoiceFirst;
		if ((timeDistance > (0)) && timeDistance < 1000) {
			modeHandler.removeCallbacks(modeRunnable);
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 1000);
		} else if (timeDistance > 0) {
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 1000);
		}

	}

	/**
	 * Sends a fixed five-byte state query with the same routing and offline toast as sendMessage.
	 * Its last byte follows the command formula described at setAI.
	 */
	private void getCurrentState() {
		byte cmd[] = new byte[] { 0x5d, 0x01, (byte) 0xee, 0x00,
				(byte) (0xff & (~(238))) };
		// 查询状态
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}

	}

	/**
	 * Every command is five bytes: two fixed bytes, a code byte, a value byte, and the low eight
	 * bits of the bitwise complement of code plus value. For setAI(true) that is 210 + 1 = 211,
	 * and 255 - 211 = 44.
	 */
	private void setAI(boolean isSetAi) {
		byte cmd[];
		if (isSetAi) {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd2, 0x01,
					(byte) (0xff & (~(210 + 1))) };
		} else {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd2, 0x00,
					(byte) (0xff & (~(210))) };
		}
		sendMessage(cmd);

	}

	private void setQuickIce(boolean isSetQuickIce) {
		byte cmd[];
		if (isSetQuickIce) {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd3, 0x01,
					(byte) (0xff & (~(211 + 1))) };

		} else {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd3, 0x00,
					(byte) (0xff & (~(211))) };
		}

		sendMessage(cmd);
	}

	private void setQuickCold(boolean isSetQuickCold) {
		byte cmd[];
		if (isSetQuickCold) {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd4, 0x01,
					(byte) (0xff & (~(212 + 1))) };
		} else {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd4, 0x00,
					(byte) (0xff & (~(212))) };
		}

		sendMessage(cmd);
	}

	private void setHoliday(boolean isSetHoliday) {
		byte cmd[];
		if (isSetHoliday) {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xe0, 0x01,
					(byte) (0xff & (~(224 + 1))) };
		} else {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xe0, 0x00,
					(byte) (0xff & (~(224))) };
		}

		sendMessage(cmd);
	}

	/**
	 * true puts 0 in the value byte and false puts 1; only coldOffRunnable calls it, passing
	 * false.
	 */
	private void setColdRoom(boolean isopen) {
		byte cmd[];
		if (isopen) {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd5, 0x00,
					(byte) (0xff & (~(213))) };
		} else {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd5, 0x01,
					(byte) (0xff & (~(213 + 1))) };
		}

		sendMessage(cmd);

	}

	private void setChangeTemRoom(boolean isopen) {
		byte cmd[];
		if (isopen) {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd6, 0x00,
					(byte) (0xff & (~(214))) };
		} else {
			cmd = new byte[] { 0x5d, 0x01, (byte) 0xd6, 0x01,
					(byte) (0xff & (~(214 + 1))) };
		}

		sendMessage(cmd);

	}

	/**
	 * 218 + tem + 1 equals the code byte 0xdb plus tem. For tem 106, 219 + 106 = 325; its low byte
	 * is 69, so the last byte is 255 - 69 = 186. tem is narrowed to a byte for the value slot.
	 */
	private void setColdTem(int tem) {
		byte cmd[] = new byte[] { 0x5d, 0x01, (byte) 0xdb, (byte) tem,
				(byte) (0xff & (~(218 + tem + 1))) };
		sendMessage(cmd);
	}

	private void setChangeTem(int tem) {
		byte cmd[] = new byte[] { 0x5d, 0x01, (byte) 0xdd, (byte) tem,
				(byte) (0xff & (~(220 + tem + 1))) };
		sendMessage(cmd);

	}

	private void setIceTem(int tem) {
		byte cmd[] = new byte[] { 0x5d, 0x01, (byte) 0xdf, (byte) tem,
				(byte) (0xff & (~(222 + tem + 1))) };
		sendMessage(cmd);

	}

	/**
	 * Uses WAN when isWan is set and the device is online there, otherwise LAN if it is online
	 * there; otherwise it shows a toast and drops the command without queuing it.
	 */
	private void sendMessage(byte cmd[]) {
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * Decodes a status payload, which must reach at least index 19; null is ignored. The three
	 * room arcs, the summary texts, the mode buttons and the saved IceBoxLastInfo row are all
	 * updated from this one place.
	 */
	private void getByteFromNet(byte[] receByte) {
		if (receByte != null) {

			// If all six temperature bytes are zero, the initial change-room arc is shown instead
			// of seekArc_changeTemRoom31. Nothing else is updated in that case, including the
			// database row.
			if (receByte[3] == (byte) 0 && receByte[5] == (byte) 0
					&& receByte[7] == (byte) 0 && receByte[9] == (byte) 0
					&& receByte[11] == (byte) 0 && receByte[13] == (byte) 0) {
				seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
				seekArc_changeTemRoom31.setVisibility(View.INVISIBLE);
				
			}else{
				seekArc_initfreezerChangeTemRoom.setVisibility(View.INVISIBLE);
				seekArc_changeTemRoom31.setVisibility(View.VISIBLE);
			// Java bytes are signed, so adding 256 turns -100 into 156, which then shows as 56
			// after subtracting 100. A raw 104 shows as 4.
			int mCurrentColdTem = receByte[3];// 冷藏现　3
			int mCurrentChangeTem = receByte[5];// 变温现　5
			int mCurrentIceTem = receByte[7];// 冷冻现　7
			if (mCurrentColdTem < 0) {
				mCurrentColdTem += 256;
			}
			if (mCurrentChangeTem < 0) {
				mCurrentChangeTem += 256;
			}
			if (mCurrentIceTem < 0) {
				mCurrentIceTem += 256;
			}
			
			// Setpoints stay in raw form after the same sign fix, so they can be compared directly
			// with the slide* values, which use the same encoding.
			int mColdRoomTme = receByte[9]; // 冷藏定
			int mChangeRoomTme = receByte[11]; // 变温定
			int mIceRoomTme = receByte[13]; // 冷冻定
			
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

			
			// On the first reply each arc takes the device setpoint: raw 106 becomes cold progress
			// 5, and raw 86 becomes progress 10 on the other arcs. setProgress and receProcess get
			// the same value, then the arc is redrawn.
			if (firstIn == 0) {
				seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
				seekArc_newColdRoom21.receProcess(mColdRoomTme - 101);
				seekArc_newColdRoom21.invalidate();
				
				seekArc_changeTemRoom31.setProgress(mChangeRoomTme - 76);
				seekArc_changeTemRoom31.receProcess(mChangeRoomTme - 76);
				seekArc_changeTemRoom31.invalidate();
				seekArc_newiceUpdateRoom.setProgress(mIceRoomTme - 76);
				seekArc_newiceUpdateRoom.receProcess(mIceRoomTme - 76);
				seekArc_newiceUpdateRoom.invalidate();
				
				firstIn = 1;
				mSlideColdTem = mColdRoomTme - 101;
				mSlideChangeTem = mChangeRoomTme - 76;
				mSlideIceTem = mIceRoomTme - 76;
			} else {
				// Within 8000 ms of the last release, the arc moves only when the device reports
				// exactly the value that was sent, so an older reply cannot pull the slider back.
				// The off value 101 is excluded here and handled by the bit 5 check below. After
				// 8000 ms the device value wins.
				if(System.currentTimeMillis() - recordLastColdTime < 8000){
					if ((slideColdTem == mColdRoomTme) && (slideColdTem != 101)) {
						seekArc_newColdRoom21.setProgress(slideColdTem - 101);
						seekArc_newColdRoom21.receProcess(slideColdTem - 101);
						seekArc_newColdRoom21.invalidate();
						mSlideColdTem = slideColdTem - 101;
					}
				}else{
					seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
					seekArc_newColdRoom21.receProcess(mColdRoomTme - 101);
					seekArc_newColdRoom21.invalidate();
					mSlideColdTem = mColdRoomTme - 101;
				}
				
				if((System.currentTimeMillis() - recordLastChangeTemTime) < 8000){
				if (slideChangeTem == mChangeRoomTme && slideChangeTem!=76) {
					seekArc_changeTemRoom31.setProgress(slideChangeTem - 76);
					seekArc_changeTemRoom31.receProcess(slideChangeTem - 76);
					seekArc_changeTemRoom31.invalidate();
					mSlideChangeTem = slideChangeTem - 76;
				}
				}else{
					seekArc_changeTemRoom31.setProgress(mChangeRoomTme - 76);
					seekArc_changeTemRoom31.receProcess(mChangeRoomTme - 76);
					seekArc_changeTemRoom31.invalidate();
					mSlideChangeTem = mChangeRoomTme - 76;
				}
				if(((System.currentTimeMillis() - recordLastIceTime) < 8000)){
					// The ice arc has no off value, so any matching reply is applied.
					if (slideIceTem == mIceRoomTme) {
						seekArc_newiceUpdateRoom.setProgress(slideIceTem - 76);
						seekArc_newiceUpdateRoom.receProcess(slideIceTem - 76);
						seekArc_newiceUpdateRoom.invalidate();
						mSlideIceTem = slideIceTem - 76;
					}
				}else{
					seekArc_newiceUpdateRoom.setProgress(mIceRoomTme - 76);
					seekArc_newiceUpdateRoom.receProcess(mIceRoomTme - 76);
					seekArc_newiceUpdateRoom.invalidate();
					mSlideIceTem = mIceRoomTme - 76;
				}
			}
			// While the user has not released an arc since the screen opened, that arc always
			// follows the device setpoint.
			if (slideColdTem == -50){
				seekArc_newColdRoom21.setProgress(mColdRoomTme - 101);
				seekArc_newColdRoom21.receProcess(mColdRoomTme - 101);
				seekArc_newColdRoom21.invalidate();
				mSlideColdTem = mColdRoomTme - 101;
				}

			if (slideChangeTem == -50){
				seekArc_changeTemRoom31.setProgress(mChangeRoomTme - 76);
				seekArc_changeTemRoom31.receProcess(mChangeRoomTme - 76);
				seekArc_changeTemRoom31.invalidate();
				mSlideChangeTem = mChangeRoomTme - 76;
				}
			
			if (slideIceTem == -50) {
				seekArc_newiceUpdateRoom.setProgress(mIceRoomTme - 76);
				seekArc_newiceUpdateRoom.receProcess(mIceRoomTme - 76);
				seekArc_newiceUpdateRoom.invalidate();
				mSlideIceTem = mIceRoomTme - 76;
				}

			tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");
			// Byte 16 holds flag bits. Bit 0x02 clear shows the havedLock string, and bit 0x02 set
			// shows unLock; the status text reads online either way.
			byte temp = receByte[16];
			int labMstate = temp & 0x02;
			if (labMstate == 0) {
				tv_state.setText(res.getString(R.string.online));
				tv_switch_notice.setText(res.getString(R.string.havedLock));
			} else if (labMstate != 0) {
				tv_state.setText(res.getString(R.string.online));
				tv_switch_notice.setText(res.getString(R.string.unLock));
			}

			// Bit 5 (0x20) puts the cold arc at 0, except within 8000 ms of a release that sent a
			// value other than 101. mSlideColdTem becomes 0 in both cases.
			if ((temp & (1 << 5)) != 0) {
				if(System.currentTimeMillis() - recordLastColdTime < 8000){
					if (slideColdTem == 101) {
						seekArc_newColdRoom21.setProgress(0);
						seekArc_newColdRoom21.receProcess(0);
						seekArc_newColdRoom21.invalidate();
					}
				}else{
					seekArc_newColdRoom21.setProgress(0);
					seekArc_newColdRoom21.receProcess(0);
					seekArc_newColdRoom21.invalidate();
				}
				mSlideColdTem = 0;
			
			}
			// Bit 6 (0x40) does the same for the change arc, whose off value is 76.
			if ((temp & (1 << 6)) != 0) {
				if(System.currentTimeMillis() - recordLastChangeTemTime < 8000){
					if (slideChangeTem == 76) {
						seekArc_changeTemRoom31.setProgress(0);
						seekArc_changeTemRoom31.receProcess(0);
						seekArc_changeTemRoom31.invalidate();
					}
				}else{
					seekArc_changeTemRoom31.setProgress(0);
					seekArc_changeTemRoom31.receProcess(0);
					seekArc_changeTemRoom31.invalidate();
				}
				
				mSlideChangeTem = 0;
				
			}

			
			// Uses the same rotation as the wheel listener; -1 falls into the last branch, which
			// matches front 1.
			if (front == 0) {
				tv_currentColdRoomTem.setText(currentColdRoomTem + "");
				tv_changeRoomTem.setText(currentColdRoomTem + "℃");
				tv_coldRoomTem.setText(currentIceRoomTem + "℃");
				tv_iceRoomTem.setText(currentChangeRoomTem + "℃");
			}else if (front == 1){
				tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");
				tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
				tv_coldRoomTem.setText(currentColdRoomTem + "℃");
				tv_iceRoomTem.setText(currentIceRoomTem + "℃");
			}
			else if (front == 2){
				tv_currentIceRoomTem.setText(currentIceRoomTem + "");
				tv_changeRoomTem.setText(currentIceRoomTem + "℃");
				tv_coldRoomTem.setText(currentChangeRoomTem + "℃");
				tv_iceRoomTem.setText(currentColdRoomTem + "℃");
			}else{
				tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");
				tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
				tv_coldRoomTem.setText(currentColdRoomTem + "℃");
				tv_iceRoomTem.setText(currentIceRoomTem + "℃");
			}
			// Byte 19 carries the holiday state. A tap within the last 8000 ms keeps that button
			// highlighted and sets bottomSel; otherwise the device bits decide.
			byte temp1 = receByte[19];
			if (mode == 0) {
				setBottomUI(temp, temp1);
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
					setBottomUI(temp, temp1);
				}
			}
			

			// Keeps one row per deviceId by deleting any existing row before saving a fresh one.
			// bottomSel can still be null at this point. A DbException is printed and the reply is
			// otherwise already applied.
			try {
				IceBoxLastInfo lastInfo2 = (IceBoxLastInfo) db
						.findFirst(Selector.from(IceBoxLastInfo.class)
								.where("deviceId", "=", deviceId));
				if (lastInfo2 != null) {
					db.delete(IceBoxLastInfo.class,
							WhereBuilder.b("deviceId", "=", deviceId));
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
	 * Checks quick cold (0x10), quick ice (0x08) and AI (0x04) in order, then the holiday value.
	 * Each set flag calls a *Selected method, which also resets the other buttons, so when several
	 * are set the last one checked wins on screen and in bottomSel. Holiday values other than 0 to
	 * 3 leave the holiday button as it was.
	 */
	private void setBottomUI(byte temp, int temp1) {
		// 快速冷藏 0x10
		int quickCold = temp & 0x10;
		if (quickCold == 0) {
			tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		} else if (quickCold != 0) {
			setQuickColdSelected();
			bottomSel = "1";
		}
		// 快速速冻
		int quickIce = temp & 0x08;
		if (quickIce == 0) {
			tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
		} else if (quickIce != 0) {
			setQuickIceSelected();
			bottomSel = "2";
		}
		// AI
		int ai = temp & 0x04;
		if (ai == 0) {
			iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
			tv_ai.setTextColor(res.getColor(R.color.bluegreen));
		} else if (ai != 0) {
			setAISelected();
			bottomSel = "3";
		}
		// 节日模式
		int holiday1 = temp1;
		if (holiday1 == 2 || holiday1 == 3) {

			setHolidaySelected();
			bottomSel = "4";

		} else if (holiday1 == 0 || holiday1 == 1) {
			tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
			iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		}
	}

	/**
	 * Each of these four methods highlights one button and resets the other three; the click
	 * handler repeats the same steps inline, so a change to the look belongs in both places.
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

	/**
	 * Back finishes the activity. Food manager opens a popup at the bottom of the root layout;
	 * deviceLab concatenates deviceId with type, so before any reply it ends in "-1". Each mode
	 * button checks that the device is online, highlights itself at once, records mode and the tap
	 * time, and hands the send to modeChoice.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_iceBox_back:
				finish();
				break;
			case R.id.iv_iceBox_foodManager:
				deviceLab = deviceId + type;
				FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(
						appContext, deviceLab, type);
				menuWindow.showAtLocation(rlayout_iceBoxDetail, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);

				break;
			case R.id.layout_quickCold:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					break;
				}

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

				break;
			case R.id.layout_quickIce:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					break;
				}
				iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_sel);
				tv_quickIceRoom.setTextColor(res.getColor(R.color.splashkWhite));
				iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
				iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
				iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
				tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
				tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
				tv_ai.setTextColor(res.getColor(R.color.bluegreen));
				mode = 2;
				lastClickBottomTime = System.currentTimeMillis();
				modeChoice();

				break;
			case R.id.layout_ai:

				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					break;
				}

				tv_ai.setTextColor(res.getColor(R.color.splashkWhite));
				iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
				iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
				iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
				iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
				tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
				tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
				tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
				mode = 3;
				lastClickBottomTime = System.currentTimeMillis();
				modeChoice();

				break;
			case R.id.layout_holiday:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					break;
				}
				tv_holiday.setTextColor(res.getColor(R.color.splashkWhite));
				iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
				iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
				iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
				iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
				tv_ai.setTextColor(res.getColor(R.color.bluegreen));
				tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
				tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
				mode = 4;
				lastClickBottomTime = System.currentTimeMillis();
				modeChoice();

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Created with the activity's construction, so it runs on the main thread and may touch views.
	 * Message 5 is a LAN reply, 10 a WAN reply, 7 a LAN notice, and the two list-changed messages
	 * refresh the online text.
	 */
	private final android.os.Handler myHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			switch (msg.what) {
			case 5:
				LanCommonBean bean2 = (LanCommonBean) msg.obj;
				byte[] reveByte2 = bean2.getData();
				// The sender id is the part before '@' and must equal deviceId. LAN replies are
				// accepted when WAN is not in use or has gone offline. Reading byte 38 for type
				// needs a payload of at least 39 bytes.
				String lanDevideId = bean2.getFrom().split("@")[0];
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte2);
					type = reveByte2[38];
				}

				break;
			case 10:
				WanCommonBean bean3 = (WanCommonBean) msg.obj;
				byte[] reveByte3 = bean3.getData();
				String wanDevideId = bean3.getFrom().split("@")[0];
				if (isWan && !TextUtils.isEmpty(wanDevideId)
						&& wanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte3);
					type = reveByte3[38];
				}
				break;
			case 7:
				IgrsBaseBean bean = (IgrsBaseBean) msg.obj;
				String receDevideId = bean.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(receDevideId)) {
					// The toast appears only when this screen is using LAN.
					if (!isWan && receDevideId.equals(deviceId)) {
						Utils.setToastContent(appContext, "局域网连接设备数已满");
					}
				}
				break;
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:

				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.offline));
				} else {
					tv_state.setText(res.getString(R.string.online));
				};
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.offline));
				} else {
					tv_state.setText(res.getString(R.string.online));
				}
				;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Disconnects every device in the shared LAN list, not only this screen's device. Removing
	 * myHandler stops replies from reaching this activity's views, and the shared slide flag is
	 * set back to true for the next screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		List<IgrsHandlers.DeviceInfo> deviceList = igrsHandlers.getLanDevices();
		if (deviceList != null) {
			int len = deviceList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					igrsManager.lanDisconnectToDevice(deviceList.get(i)
							.getDeviceId());
				}

			}
		}
		igrsHandlers.removeHandler(myHandler);
		MyAppConfig.iceBoxIsSlide21 = true;
	}

	/**
	 * Runs once layout sizes are known and again on each focus change. The wheel row gets the
	 * wheel's measured height plus 0.4% of screen width, e.g. 300 + 4 on a 1080 px screen. With an
	 * arc 500 px high and a time layout 100 px high, the logos' top margin is 400 / 2 - 85 = 115
	 * px.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		android.view.ViewGroup.LayoutParams lp1 = layout_temshow.getLayoutParams();
		lp1.height = roomChoice.getMeasuredHeight() + (int) (dm.widthPixels * 0.004);
		int margin=(int)((seekArc_changeTemRoom31.getHeight()-layout_changeRoom_time.getHeight())/2-(seekArc_changeTemRoom31.getHeight()*0.17));
		LinearLayout.LayoutParams iv_changetem_logo_params = (LinearLayout.LayoutParams) iv_changeTem_logo
				.getLayoutParams();
		LinearLayout.LayoutParams iv_coldTemProgress_params = (LinearLayout.LayoutParams) iv_coldTem_logo
				.getLayoutParams();
		LinearLayout.LayoutParams iv_iceProgress_params = (LinearLayout.LayoutParams) iv_iceTem_logo
				.getLayoutParams();
		iv_changetem_logo_params.setMargins(0,margin, 0,
				0);
		iv_coldTemProgress_params.setMargins(0, margin, 0, 0);
		iv_iceProgress_params.setMargins(0, margin, 0, 0);
		iv_changeTem_logo.setLayoutParams(iv_changetem_logo_params);
		iv_coldTem_logo.setLayoutParams(iv_coldTemProgress_params);
		iv_iceTem_logo.setLayoutParams(iv_iceProgress_params);
	}
}
