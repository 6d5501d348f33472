/*
 * Drives a screen that shows and sets the three compartment temperatures and four operating modes
 * of one networked fridge, chosen by the "deviceId" intent extra. On start it registers myHandler
 * with the application's IgrsHandlers and sends a status query over WAN or LAN. Each status reply
 * for this device passes through getByteFromNet, which updates the arcs, the labels and the mode
 * buttons, and rewrites a saved IceBoxLastInfo row. Arc releases and mode taps are debounced by
 * Handler runnables that wait one second before building a five-byte command for sendMessage. For
 * eight seconds after a user action, replies defer to what the user chose instead of overwriting
 * it.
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

public class IceBoxDetailsActivity extends Activity {
	private RelativeLayout rlayout_iceBoxDetail, rlayout_coldRoom, rlayout_changeTemRoom,
			rlayout_iceRoom;
	/**
	 * Full arcs the user can drag. Only seekArc_coldRoom, seekArc_changeTemRoom and
	 * seekArc_iceRoom get listeners, padding and device values; the two "new" arcs are only hidden
	 * at start.
	 */
	private RoomTemSeekArc seekArc_coldRoom, seekArc_changeTemRoom, seekArc_iceRoom, seekArc_newColdRoom,
			seekArc_newiceRoom;// 圆弧滑动选择器
	/**
	 * Gapped arcs that init looks up and hides; nothing else in this class touches them.
	 */
	private RoomTemSeekArcLast seekArc_newColdRoom21, seekArc_newiceRoom21, seekArc_changeTemRoom31,
			seekArc_changeTemRoom32, seekArc_changeTemRoom33, seekArc_newiceUpdateRoom, // 圆弧滑动选择器，权圆弧，有缺口
			seekArc_ColdRoom34,seekArc_ChangeTemRoom34,seekArc_IceRoom35;
	/**
	 * Placeholder arcs. Only the change-room one is ever shown, in place of seekArc_changeTemRoom,
	 * while replies carry all-zero temperature bytes.
	 */
	private RoomTemSeekArcLast seekArc_initfreezerColdRoom, seekArc_initfreezerChangeTemRoom,
			seekArc_initfreezerIceRoom;
	private LinearLayout layout_changeRoom_time, layout_temshow;
	private ImageView iv_back, iv_iceBox_foodManager, // 返回、食物管理
			iv_changeTem_logo, iv_coldTem_logo, iv_iceTem_logo;
	private TextView tv_switch_notice, tv_state, tv_currentColdRoomTem, // 切换提示、当前状态、冷藏室设置温度
			tv_currentChangeTemRoomTem, tv_currentIceRoomTem,tv_coldRoomTem,tv_iceRoomTem,tv_changeRoomTem, // 变温室、冷冻室设置温度及三室温度
			tv_coldroomName, tv_iceroomName, tv_changeTemroomName; // 隔室名称
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private Resources res;
	private DisplayMetrics dm;
	/**
	 * padding is a tenth of the screen width. The other three hold the latest arc progress from
	 * onProgressChanged, which onStopTrackingTouch turns into the value that is sent.
	 */
	private int padding, coldRoomTem, iceRoomTem, changeRoomTem; // 内边距、冷藏室、冷冻室、变温室滑动进度
	private AppContext appContext;
	private Intent intent;
	/**
	 * Selects the WAN path in sendMessage and getCurrentState, and which kind of reply myHandler
	 * accepts. It is set in initIgrs and can later only be flipped to true, by myHandler.
	 */
	private boolean isWan;
	private String deviceId, deviceLab; // 设备ID、设备标签
	/**
	 * Taken from byte 38 of each accepted reply. It stays -1 until the first reply and is appended
	 * to deviceId to form the food manager label.
	 */
	private int type = -1;
	private IgrsHandlers.DeviceInfo device; // 设备对象
	private WheelView roomChoice;
	private String[] iceBoxRoom; // 冰箱隔间选择器
	private LinearLayout layout_quickColdRoom, layout_quickIceRoom, layout_ai, layout_holiday; // 底部功能选择
	private ImageView iv_quickColdRoom, iv_quickIceRoom, iv_ai, iv_holiday; // 底部功能选择
	private TextView tv_quickColdRoom, tv_quickIceRoom, tv_ai, tv_holiday; // 底部文字
	/**
	 * mode is the last tapped bottom button (1–4) and stays 0 until a tap. front is the wheel's
	 * room index (0–2) and stays -1 until the wheel moves.
	 */
	private int mode, front = -1; // 0 空置，1快速降温，2快速制冰，3节能，4假期，区分底部选中状态、当前所在房间
	private IceBoxLastInfo lastInfo;
	private DbUtils db;
	/**
	 * firstIn stays 0 until the first reply has placed the arcs. Each slide field holds the last
	 * value released for its room, which is the progress plus that room's offset; -50 means the
	 * room was never slid, so replies always drive that arc. The recordFirst times and
	 * modeChoiceFirst hold each debounce method's previous call time. The recordLast times and
	 * lastClickBottomTime open the eight-second window in which replies defer to the user.
	 */
	private int firstIn,slideColdTem=-50,slideChangeTem=-50,slideIceTem=-50;
	//记录滑动第一次与每次滑最后一次调用发送指令
	private long recordFirstColdTime,recordFirstChangeTemTime,recordFirstIceTime,recordLastColdTime,
	recordLastChangeTemTime,recordLastIceTime,recordFirstColdOffTime,recordFirstChangeTemOffTime,
	lastClickBottomTime,modeChoiceFirst;
	/**
	 * The current* fields are the temperatures shown as text: the raw byte minus 100, or 0 when
	 * the raw byte is 0. The mSlide* fields are the arc progress values that get saved to
	 * IceBoxLastInfo.
	 */
	private int currentColdRoomTem,currentChangeRoomTem,currentIceRoomTem,
		mSlideColdTem,mSlideChangeTem,mSlideIceTem;//当前状态冷藏温度与滑动温度
	/**
	 * Mode code "1" to "4", saved with the last info. It keeps its previous value when a reply
	 * shows no mode.
	 */
	private String bottomSel;//最终选中的按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icebox_details);
		init();
	}

	/**
	 * Looks up the views and sizes them from the screen width, then sets which arcs start visible.
	 * It then wires the wheel, the arcs and the bottom buttons, and finally connects to the
	 * device.
	 */
	private void init() {
		appContext = (AppContext) getApplication();
		lastInfo = new IceBoxLastInfo();
		db = appContext.getDBUtils();
		rlayout_iceBoxDetail = (RelativeLayout) findViewById(R.id.rlayout_iceBoxDetail);
		res = getResources();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080-pixel-wide screen gives 108 pixels of padding on every side of the three
		// main arcs and the placeholder.
		padding = (int) (dm.widthPixels * 0.100); // 取屏幕宽度的十分之一

		/************************ 事件初始化 ************************/
		iv_back = (ImageView) findViewById(R.id.iv_iceBox_back);
		iv_iceBox_foodManager = (ImageView) findViewById(R.id.iv_iceBox_foodManager);
		tv_switch_notice = (TextView) findViewById(R.id.tv_iceBox_switchNotice);
		tv_state = (TextView) findViewById(R.id.tv_iceBox_state);

		/************************ 温度圆弧界面 ********************************/

		seekArc_coldRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_coldRoom);
		seekArc_changeTemRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_changeTemRoom);
		seekArc_iceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_iceRoom);
		seekArc_newColdRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newColdRoom);
		seekArc_newiceRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_newiceRoom);
		seekArc_newColdRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast);
		seekArc_newiceRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast);
		seekArc_changeTemRoom31 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom31);
		seekArc_changeTemRoom32 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom32);
		seekArc_changeTemRoom33 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom33);
		seekArc_newiceUpdateRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast31);

		seekArc_ColdRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast34);
		seekArc_ChangeTemRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom34);
	    seekArc_IceRoom35 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast35);
	    // At start only the full cold and freezer arcs and the change-room placeholder are
	    // visible. The full change-room arc appears once a reply carries non-zero temperature
	    // bytes.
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

		seekArc_newColdRoom21.setVisibility(View.INVISIBLE);
		seekArc_newiceRoom21.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom32.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom31.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom.setVisibility(View.INVISIBLE);
		seekArc_iceRoom.setVisibility(View.VISIBLE);
		seekArc_newiceRoom.setVisibility(View.INVISIBLE);
		seekArc_coldRoom.setVisibility(View.VISIBLE);
		seekArc_newColdRoom.setVisibility(View.INVISIBLE);
		layout_changeRoom_time = (LinearLayout) findViewById(R.id.layout_changeTemRoom_time);

		// 星号
		iv_changeTem_logo = (ImageView) findViewById(R.id.iv_changetem_logo);
		iv_coldTem_logo = (ImageView) findViewById(R.id.iv_coldtem_logo);
		iv_iceTem_logo = (ImageView) findViewById(R.id.iv_icetem_logo);

		// 设置内边距
		seekArc_changeTemRoom.setPadding(padding, padding, padding, padding);
		seekArc_coldRoom.setPadding(padding, padding, padding, padding);
		seekArc_iceRoom.setPadding(padding, padding, padding, padding);
		// 设备没有初始化时候的界面
		seekArc_initfreezerChangeTemRoom.setPadding(padding, padding, padding, padding);
		// 触摸监听事件
		setSeekArcListener();

		// 设置当前冷藏温度、变温室温度、冷冻室温度
		tv_currentColdRoomTem = (TextView) findViewById(R.id.tv_setColdTem);
		tv_currentChangeTemRoomTem = (TextView) findViewById(R.id.tv_setchangeTemRoomTem);
		tv_currentIceRoomTem = (TextView) findViewById(R.id.tv_setIceRoomTem);
		rlayout_coldRoom = (RelativeLayout) findViewById(R.id.layout_coldRoom_main);
		rlayout_changeTemRoom = (RelativeLayout) findViewById(R.id.layout_changeTemRoom_main);
		rlayout_iceRoom = (RelativeLayout) findViewById(R.id.layout_iceRoom_main);
		tv_coldRoomTem = (TextView) findViewById(R.id.tv_coldRoomTem);
		tv_iceRoomTem = (TextView) findViewById(R.id.tv_iceRoomTem);
		tv_changeRoomTem = (TextView) findViewById(R.id.tv_changeTem);
		// The text size scales with the width in sp. Example: 1080 pixels gives 15.12 sp.
		tv_coldRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP, dm.widthPixels * 0.014F);
		tv_iceRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP, dm.widthPixels * 0.014F);
		tv_changeRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP, dm.widthPixels * 0.014F);
		layout_temshow = (LinearLayout) findViewById(R.id.linearlayout_changeTem);

		// 分区选择
		tv_iceroomName = (TextView) findViewById(R.id.iceroomName);
		tv_changeTemroomName = (TextView) findViewById(R.id.changTemRoomName);
		tv_coldroomName = (TextView) findViewById(R.id.coldRoomName);
		// The order matters. The wheel listener compares the selected string against these entries
		// to set front to 0, 1 or 2.
		iceBoxRoom = new String[] { "冷藏室", "变温室", "冷冻室" };
		roomChoice = (WheelView) findViewById(R.id.wheel_iceFuntionChoice);
		// The wheel takes 30% of the screen width, e.g. 324 pixels on a 1080-pixel screen.
		roomChoice.getLayoutParams().width = (int) (dm.widthPixels * 0.300);
		roomChoice.isNewIceBox(false);
		roomChoice.setVisibleItems(3);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));// 为wheel绑定数据
		// The wheel starts on the change room, but front stays -1 until the wheel moves. The
		// fallback branch in getByteFromNet lays out the labels the same way as front 1.
		roomChoice.setCurrentItem(1);// 默认在第二项
		tv_changeTemroomName.setText("变温室");
		roomChoice.setCyclic(true);// 是否可循环滑动
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		
		roomChoice.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// Modulo 3 folds whatever item number the cyclic wheel reports back into 0–2
				// before the adapter lookup.
				int currentIndex = roomChoice.getCurrentItem() % 3;
				String currentRoom = roomChoice.getAdapter().getItem(currentIndex);// 获取当前值
				// All three name labels show the selected room, and only that room's layout stays
				// visible.
				tv_coldroomName.setText(currentRoom);
				tv_changeTemroomName.setText(currentRoom);
				tv_iceroomName.setText(currentRoom);
				if (currentRoom.equals(iceBoxRoom[0])) {
					front = 0;
					tv_currentColdRoomTem.setText(currentColdRoomTem + "");
					rlayout_coldRoom.setVisibility(View.VISIBLE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.GONE);
					// tv_changeRoomTem carries the selected room's temperature. The other two
					// labels take the remaining rooms in a rotated order, which getByteFromNet
					// repeats for each front value.
					tv_changeRoomTem.setText(currentColdRoomTem + "℃");
					tv_coldRoomTem.setText(currentIceRoomTem + "℃");
					tv_iceRoomTem.setText(currentChangeRoomTem + "℃");
				} else if (currentRoom.equals(iceBoxRoom[1])) {
					front = 1;
					tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.VISIBLE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
					tv_coldRoomTem.setText(currentColdRoomTem + "℃");
					tv_iceRoomTem.setText(currentIceRoomTem + "℃");
				} else if (currentRoom.equals(iceBoxRoom[2])) {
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
		// 底部功能选择
		layout_quickColdRoom = (LinearLayout) findViewById(R.id.layout_quickCold); // 底部快速降温
		layout_quickIceRoom = (LinearLayout) findViewById(R.id.layout_quickIce); // 底部快速制冰
		layout_ai = (LinearLayout) findViewById(R.id.layout_ai); // 底部节能
		layout_holiday = (LinearLayout) findViewById(R.id.layout_holiday); // 底部假日
		iv_quickColdRoom = (ImageView) findViewById(R.id.iv_quickCold); // 底部快速降温
		iv_quickIceRoom = (ImageView) findViewById(R.id.iv_quickIce); // 底部快速制冰
		iv_ai = (ImageView) findViewById(R.id.iv_ai); // 底部节能
		iv_holiday = (ImageView) findViewById(R.id.iv_holiday); // 底部假日
		tv_ai = (TextView) findViewById(R.id.tv_ai); // 底部节能
		tv_holiday = (TextView) findViewById(R.id.tv_holiday); // 底部假日
		tv_quickColdRoom = (TextView) findViewById(R.id.tv_quickCold); // 底部快速降温
		tv_quickIceRoom = (TextView) findViewById(R.id.tv_quickIce); // 底部快速制冰
		// igrs初始化
		initIgrs();

		/************** 返回 、 隔室管理 添加监听事件*************************/
		iv_back.setOnClickListener(click);
		iv_iceBox_foodManager.setOnClickListener(click);
		layout_quickColdRoom.setOnClickListener(click);
		layout_quickIceRoom.setOnClickListener(click);
		layout_ai.setOnClickListener(click);
		layout_holiday.setOnClickListener(click);
	}

	/**
	 * Picks the link and asks for status: WAN when the device is online there, otherwise LAN. An
	 * unknown id shows a toast and finishes the screen. A known but offline device stays on screen
	 * with isWan false and no query sent, and myHandler may switch it to WAN later. Without a
	 * deviceId extra, nothing is looked up or sent.
	 */
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		// The handler is added before any query so that the reply to getCurrentState can reach it.
		// onDestroy removes it again.
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
			} else {
				if (device.isWanOnline()) {
					// WAN在线
					isWan = true;
					getCurrentState(); // 获取初始值
				} else if (device.isLanOnline()) {
					// LAN在线
					isWan = false;
					getCurrentState();
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
			}
		}
	}

	/**
	 * All three arcs follow the same pattern. Touch start checks that the device is online and
	 * sets the shared MyAppConfig.iceBoxIsSlide flag. Progress changes only record the value.
	 * Release turns the progress into a sent value and schedules a delayed command.
	 */
	private void setSeekArcListener() {
		seekArc_coldRoom.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(RoomTemSeekArc seekArc) {
				// The gate is set by onStartTrackingTouch. If the device was offline when the
				// touch started, the release sends nothing.
				if (MyAppConfig.iceBoxIsSlide) {
					// Progress 0 switches the cold room off. The value is still stored as 99 so
					// that getByteFromNet can recognise the off choice inside the eight-second
					// window. Any pending temperature send is cancelled first, so only the off
					// command goes out.
					if (coldRoomTem == 0) {
						/*********** 进度为0时 关闭冷藏室**********/
						slideColdTem = coldRoomTem + 99;
						recordLastColdTime = System.currentTimeMillis();
						coldHandler.removeCallbacks(coldRunnable);
						sendSlideColdTemOffOrder(); 
					} else {
						/*********** 发送设置冷藏室温度命令 ************/
						recordLastColdTime = System.currentTimeMillis();
						// Example: progress 5 gives slideColdTem 104, which setColdTem later puts
						// in the data byte. The pending off command is cancelled, so only the
						// room's last choice is sent.
						slideColdTem = coldRoomTem + 99;
						coldOffHandler.removeCallbacks(coldOffRunnable);
						sendSlideColdTemOrder();
					}
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArc seekArc, int progress, boolean fromUser) {
				coldRoomTem = progress;
			}

			@Override
			public void onStartTrackingTouch(RoomTemSeekArc seekArc) {
				if (device.isLanOnline() || device.isWanOnline()) {
					MyAppConfig.iceBoxIsSlide = true;
				} else {
					MyAppConfig.iceBoxIsSlide = false;
					Utils.setToastContent(appContext, "该设备不在线");
				}
			}
		});
		seekArc_changeTemRoom.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(RoomTemSeekArc seekArc) {
				if (MyAppConfig.iceBoxIsSlide) {
					if (changeRoomTem == 0) {
						/*********** 进度为0时 关闭变温室**********/
						slideChangeTem = changeRoomTem + 87;
						recordLastChangeTemTime = System.currentTimeMillis();
						changeHandler.removeCallbacks(changeRunnable);
						sendSlideChangeTemOffOrder();
					} else {
						/*********** 发送设置变温室温度命令 ************/
						slideChangeTem = changeRoomTem + 87;
						recordLastChangeTemTime = System.currentTimeMillis();
						changeOffHandler.removeCallbacks(changeOffRunnable);
						sendSlideChangeTemOrder();
					}
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArc seekArc, int progress, boolean fromUser) {
				changeRoomTem = progress;
			}

			@Override
			public void onStartTrackingTouch(RoomTemSeekArc seekArc) {
				if (device.isLanOnline() || device.isWanOnline()) {
					MyAppConfig.iceBoxIsSlide = true;
				} else {
					MyAppConfig.iceBoxIsSlide = false;
					Utils.setToastContent(appContext, "该设备不在线");
				}
			}
		});
		
		seekArc_iceRoom.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(RoomTemSeekArc seekArc) {
				if (MyAppConfig.iceBoxIsSlide) {	
					/********* 发送命令 ************/
					slideIceTem = iceRoomTem + 75;
					recordLastIceTime = System.currentTimeMillis();
					sendSlideIceTemOrder(); 
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArc seekArc, int progress, boolean fromUser) {
				iceRoomTem = progress;
			}

			@Override
			public void onStartTrackingTouch(RoomTemSeekArc seekArc) {
				// The same online check guards all three arcs, and all three share the same
				// MyAppConfig flag.
				if (device.isLanOnline() || device.isWanOnline()) {
					MyAppConfig.iceBoxIsSlide = true;
				} else {
					MyAppConfig.iceBoxIsSlide = false;
					Utils.setToastContent(appContext, "该设备不在线");
				}
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The strip is the wheel height plus 0.4% of the screen width, e.g. 4 extra pixels on a
		// 1080-pixel screen.
		layout_temshow.getLayoutParams().height = roomChoice.getMeasuredHeight() + (int) (dm.widthPixels * 0.004); // 获取wheel高度
		// Example: an arc height of 600 and a time row of 100 give (600 - 100) / 2 - 102 = 148
		// pixels. The halving is integer division done before the double subtraction. A short arc
		// yields a negative margin, e.g. 100 and 100 give -17.
		int mPadding = (int) ((seekArc_changeTemRoom.getHeight() - layout_changeRoom_time.getHeight()) / 2
				- seekArc_changeTemRoom.getHeight() * 0.17);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_changeTem_logo.getLayoutParams();
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iv_coldTem_logo.getLayoutParams();
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv_iceTem_logo.getLayoutParams();
		lp.setMargins(0, mPadding, 0, 0); // 设置margin
		lp1.setMargins(0, mPadding, 0, 0);
		lp2.setMargins(0, mPadding, 0, 0);
		// Setting the params again is what makes the changed margins take effect in a new layout
		// pass.
		iv_changeTem_logo.setLayoutParams(lp); // 设置定制LayoutParams
		iv_coldTem_logo.setLayoutParams(lp1);
		iv_iceTem_logo.setLayoutParams(lp2);
	}
	
	/**
	 * Each room has one Handler/Runnable pair per kind of command. The runnable fires one second
	 * after the last release, sends once, then removes any further queued copy of itself.
	 */
	Handler coldOffHandler = new Handler();
	Runnable coldOffRunnable = new Runnable() {
		public void run() {
			// Sends the cold-room off command; passing false puts data value 1 in the frame.
			setColdRoom(false); 
			coldOffHandler.removeCallbacks(coldOffRunnable);
		}
	};
	
	Handler changeOffHandler = new Handler();
	Runnable changeOffRunnable = new Runnable() {
		public void run() {
			setChangeTemRoom(false); 
			changeOffHandler.removeCallbacks(changeOffRunnable);
		}
	};
	
	Handler coldHandler = new Handler();
	Runnable coldRunnable = new Runnable() {
		public void run() {
			// slideColdTem is read when the runnable fires, not when it was posted, so a later
			// release inside the delay sends its own value.
			setColdTem(slideColdTem);
			coldHandler.removeCallbacks(coldRunnable);
		}
	};
	
	Handler changeHandler = new Handler();
	Runnable changeRunnable = new Runnable() {
		public void run() {
			setChangeTem(slideChangeTem);
			changeHandler.removeCallbacks(changeRunnable);
		}
	};
	
	Handler iceHandler = new Handler();
	Runnable iceRunnable = new Runnable() {
		public void run() {
			setIceTem(slideIceTem);
			iceHandler.removeCallbacks(iceRunnable);
		}
	};
	
	/**
	 * Debounces the off command. A call within one second of the previous call cancels the pending
	 * run and reschedules it; otherwise a run is just scheduled. Either way the send happens one
	 * second after this call, and the previous-call time is updated. If the clock reads the same
	 * millisecond as the stored time, or an earlier one, nothing is scheduled. Example: releases
	 * at 0 ms and 600 ms give a single send at 1600 ms.
	 */
	private void sendSlideColdTemOffOrder(){
		long currentSlideTemTime = System.currentTimeMillis();
		long timeDistance = currentSlideTemTime - recordFirstColdOffTime;
		if(timeDistance > 0 && timeDistance < 1000){
		    coldOffHandler.removeCallbacks(coldOffRunnable);
		    recordFirstColdOffTime = currentSlideTemTime;
		    coldOffHandler.postDelayed(coldOffRunnable, 1000); 
		} else if(timeDistance > 0){
			recordFirstColdOffTime = currentSlideTemTime;
			coldOffHandler.postDelayed(coldOffRunnable, 1000); 
		}
	}
	
	/**
	 * This is the same one-second debounce as the cold-room off command, applied to the
	 * change-room off runnable with its own time field.
	 */
	private void sendSlideChangeTemOffOrder(){
		long currentSlideTemTime = System.currentTimeMillis();
		long timeDistance = currentSlideTemTime - recordFirstChangeTemOffTime;
		if(timeDistance > 0 && timeDistance < 1000){
		    changeOffHandler.removeCallbacks(changeOffRunnable);
		    recordFirstChangeTemOffTime = currentSlideTemTime;
		    changeOffHandler.postDelayed(changeOffRunnable, 1000); 
		} else if(timeDistance > 0){
			recordFirstChangeTemOffTime = currentSlideTemTime;
			changeOffHandler.postDelayed(changeOffRunnable, 1000); 
		}
	}
	
	/**
	 * The same one-second debounce for cold-room temperature sends. Example: releases 400 ms apart
	 * send only once, carrying the second release's value.
	 */
	private void sendSlideColdTemOrder(){
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstColdTime;
		if(timeDistance > 0 && timeDistance < 1000){
		    coldHandler.removeCallbacks(coldRunnable);
		    recordFirstColdTime = currentSlideTem;
		    coldHandler.postDelayed(coldRunnable, 1000); 
		} else if(timeDistance > 0){
			recordFirstColdTime = currentSlideTem;
			coldHandler.postDelayed(coldRunnable, 1000); 
		}
	}
	
	/**
	 * The same one-second debounce for change-room temperature sends.
	 */
	private void sendSlideChangeTemOrder(){
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstChangeTemTime;
		if(timeDistance > 0 && timeDistance < 1000){
		    changeHandler.removeCallbacks(changeRunnable);
		    recordFirstChangeTemTime = currentSlideTem;
		    changeHandler.postDelayed(changeRunnable, 1000); 
		} else if(timeDistance > 0){
			recordFirstChangeTemTime = currentSlideTem;
			changeHandler.postDelayed(changeRunnable, 1000); 
		}
	}
	
	/**
	 * The same one-second debounce for freezer temperature sends.
	 */
	private void sendSlideIceTemOrder(){
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstIceTime;
		if(timeDistance > 0 && timeDistance < 1000){
		    iceHandler.removeCallbacks(iceRunnable);
		    recordFirstIceTime = currentSlideTem;
		    iceHandler.postDelayed(iceRunnable, 1000); 
		} else if(timeDistance > 0){
			recordFirstIceTime = currentSlideTem;
			iceHandler.postDelayed(iceRunnable, 1000); 
		}
	}
	
	/**
	 * Sends only the switch-on command for whichever mode is current when it fires. No command
	 * here switches the other modes off.
	 */
	Handler modeHandler = new Handler();
	Runnable modeRunnable = new Runnable() {
		public void run() {
			if(mode == 1){
				setQuickCold(true);
			}else if(mode == 2){
				setQuickIce(true);
			}else if(mode == 3){
				setAI(true);
			}else if(mode == 4){
				setHoliday(true);
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};
	
	/**
	 * The same one-second debounce for bottom-button taps. Example: tapping quick cold and then
	 * holiday 300 ms apart sends only the holiday command, one second after the second tap.
	 */
	private void modeChoice(){
		long modeChoice = System.currentTimeMillis();
		long timeDistance = modeChoice - modeChoiceFirst;
		if(timeDistance > 0 && timeDistance < 1000){
			modeHandler.removeCallbacks(modeRunnable);
		    modeChoiceFirst = modeChoice;
		    modeHandler.postDelayed(modeRunnable, 1000); 
		} else if(timeDistance > 0){
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 1000); 
		}
	}


	/**
	 * Status query. Device data for this id later reaches myHandler as message 5 or 10 and is
	 * decoded by getByteFromNet. The link choice mirrors sendMessage.
	 */
	private void getCurrentState() {
		byte[] cmd = { (byte) 0x5d, 0x01, (byte) 0xee, 0x00, (byte) 0x11 };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) { // LAN
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * Builds the five-byte frame every setter uses: two fixed leading bytes, a command byte, a
	 * data byte, and a check byte. The check byte is the bitwise complement of command plus data,
	 * cut to eight bits. Example: setAI(true) gives 0xd2 + 1 = 0xd3, whose complement is 0x2c.
	 */
	private void setAI(boolean isSetAi) {
		byte cmd2 = 0x00;
		if (isSetAi) {
			cmd2 = 0x01;
		}
		byte cmd3 = (byte) ~(0xd2 + cmd2);
		byte[] cmd = { 0x5d, 0x01, (byte) 0xd2, cmd2, cmd3 };
		sendMessage(cmd);
	}

	/**
	 * Same frame as setAI: data 1 switches the mode on and 0 switches it off.
	 */
	private void setQuickIce(boolean isSetQuickIce) {
		byte cmd2 = 0x00;
		if (isSetQuickIce) {
			cmd2 = 0x01;
		}
		byte cmd3 = (byte) ~(0xd3 + cmd2);
		byte[] cmd = { 0x5d, 0x01, (byte) 0xd3, cmd2, cmd3 };
		sendMessage(cmd);
	}

	/**
	 * Same frame as setAI, using this mode's own command byte.
	 */
	private void setQuickCold(boolean isSetQuickCold) {
		byte cmd2 = 0x00;
		if (isSetQuickCold) {
			cmd2 = 0x01;
		}
		byte cmd3 = (byte) ~(0xd4 + cmd2);
		byte[] cmd = { 0x5d, 0x01, (byte) 0xd4, cmd2, cmd3 };
		sendMessage(cmd);
	}

	/**
	 * Same frame as setAI, using the holiday command byte.
	 */
	private void setHoliday(boolean isSetHoliday) {
		byte cmd2 = 0x00;
		if (isSetHoliday) {
			cmd2 = 0x01;
		}
		byte cmd3 = (byte) ~(0xe0 + cmd2);
		byte[] cmd = { 0x5d, 0x01, (byte) 0xe0, cmd2, cmd3 };
		sendMessage(cmd);
	}

	/**
	 * The data byte is inverted compared with the mode setters: 0 when opening, 1 when closing.
	 * The only call here passes false, which gives check byte ~(0xd5 + 1) = 0x29.
	 */
	private void setColdRoom(boolean isopen) {
		byte cmd2 = 0x01;
		if (isopen) {
			cmd2 = 0x00;
		}
		byte cmd3 = (byte) ~(0xd5 + cmd2);
		byte[] cmd = { 0x5d, 0x01, (byte) 0xd5, cmd2, cmd3 };
		sendMessage(cmd);
	}

	/**
	 * Uses the same inverted data byte as setColdRoom. Closing gives check byte ~0xd7 = 0x28.
	 */
	private void setChangeTemRoom(boolean isopen) {
		byte cmd2 = 0x01;
		if (isopen) {
			cmd2 = 0x00;
		}
		byte cmd3 = (byte) ~(0xd6 + cmd2);
		byte[] cmd = { 0x5d, 0x01, (byte) 0xd6, cmd2, cmd3 };
		sendMessage(cmd);
	}

	/**
	 * tem is a slide value, and only its low eight bits are sent. Example: tem 104 (0x68) gives
	 * 0xdb + 0x68 = 0x143, cut to 0x43, complemented to 0xbc. Values above 127 become negative
	 * bytes, but the result is the same because the sum is cut to eight bits before the
	 * complement.
	 */
	private void setColdTem(int tem) {
		byte cmd3 = (byte) tem;
		byte cmd4 = (byte) (0xdb + cmd3);
		byte cmd5 = (byte) ~cmd4;
		byte[] cmd = { 0x5d, 0x01, (byte) 0xdb, cmd3, cmd5 };
		sendMessage(cmd);
	}

	/**
	 * Same check byte rule as setColdTem, with command byte 0xdd.
	 */
	private void setChangeTem(int tem) {
		byte cmd3 = (byte) tem;
		byte cmd4 = (byte) (0xdd + cmd3);
		byte cmd5 = (byte) ~cmd4;
		byte[] cmd = { 0x5d, 0x01, (byte) 0xdd, cmd3, cmd5 };
		sendMessage(cmd);
	}
	
	/**
	 * Same check byte rule as setColdTem, with command byte 0xdf.
	 */
	private void setIceTem(int tem) {
		byte cmd3 = (byte) tem;
		byte cmd4 = (byte) (0xdf + cmd3);
		byte cmd5 = (byte) ~cmd4;
		byte[] cmd = { 0x5d, 0x01, (byte) 0xdf, cmd3, cmd5 };
		sendMessage(cmd);
	}

	/**
	 * WAN is used only when isWan is set and the device is still online there. Otherwise LAN is
	 * used if it is online; if neither is, a toast appears and the command is dropped.
	 */
	private void sendMessage(byte[] cmd) {
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) { // LAN
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * The bottom buttons do nothing but toast while the device is offline. Otherwise they
	 * highlight at once, store mode and lastClickBottomTime so replies keep the highlight for
	 * eight seconds, and send through modeChoice.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_iceBox_back:
				finish();
				break;
			case R.id.iv_iceBox_foodManager:
				// type is -1 until a reply arrives. Example: id "X" gives the label "X-1" before
				// any reply, and "X3" after a reply whose byte 38 is 3.
				deviceLab = deviceId + type;
				FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(appContext, deviceLab, type);
				menuWindow.showAtLocation(rlayout_iceBoxDetail, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.layout_quickCold:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					return;
				} else {
					// These view changes match setQuickColdSelected, and each of the other cases
					// repeats its own set*Selected in the same way.
					tv_quickColdRoom.setTextColor(res.getColor(R.color.splashkWhite));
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
				}
				break;
			case R.id.layout_quickIce:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					return;
				} else {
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
				}
				break;
			case R.id.layout_ai:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					return;
				} else {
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
				}
				break;
			case R.id.layout_holiday:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
					return;
				} else {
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
				}
				break;
			}
		}
	};

	/**
	 * Decodes one status reply, reading indexes up to 19; a null reply is ignored. Bytes 3, 5 and
	 * 7 feed the displayed temperatures, bytes 9, 11 and 13 the arc positions, byte 16 the lock
	 * and off flags, and byte 19 the holiday state.
	 */
	private void getByteFromNet(byte[] receByte) {
		if (receByte != null) {
			// When all six temperature bytes are zero, only the change-room placeholder is shown.
			// No label, arc or button changes, and nothing is saved.
			if (receByte[3] == 0 && receByte[5] == 0 && receByte[7] == 0 && receByte[9] == 0
					&& receByte[11] == 0 && receByte[13] == 0) {
				seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
				seekArc_changeTemRoom.setVisibility(View.INVISIBLE);
			} else {
				seekArc_initfreezerChangeTemRoom.setVisibility(View.INVISIBLE);
				seekArc_changeTemRoom.setVisibility(View.VISIBLE);
				int mCurrentColdTem = receByte[3], mColdRoomTme, mChangeRoomTme, mIceRoomTme;
				int mCurrentChangeTem = receByte[5];
				int mCurrentIceTem = receByte[7];
				// Java bytes are signed, so adding 256 reads them as 0–255. Example: byte 0xF0 is
				// -16 and becomes 240.
				if(mCurrentColdTem < 0){
					mCurrentColdTem = mCurrentColdTem + 256;
				}
				if(mCurrentChangeTem < 0){
					mCurrentChangeTem = mCurrentChangeTem + 256;
				}
				if(mCurrentIceTem < 0){
					mCurrentIceTem = mCurrentIceTem + 256;
				}
				mColdRoomTme = receByte[9];
				mChangeRoomTme = receByte[11];
				mIceRoomTme = receByte[13];
				// A raw 0 shows as 0; any other raw value is shifted down by 100. Example: raw 96
				// shows -4 and raw 105 shows 5.
				if(mCurrentColdTem == 0){
					currentColdRoomTem = 0;
				}else{
					currentColdRoomTem = mCurrentColdTem - 100;
				}
				
				if(mCurrentChangeTem == 0){
					currentChangeRoomTem = 0;
				}else{
					currentChangeRoomTem = mCurrentChangeTem - 100;
				}
				
				if(mCurrentIceTem == 0){
					currentIceRoomTem = 0;
				}else{
					currentIceRoomTem = mCurrentIceTem - 100;
				}
				if(mColdRoomTme < 0){
					mColdRoomTme = mColdRoomTme + 256;
				}
				if(mChangeRoomTme < 0){
					mChangeRoomTme = mChangeRoomTme + 256;
				}
				if(mIceRoomTme < 0){
					mIceRoomTme = mIceRoomTme + 256;
				}
				
				// On the first reply the arcs jump to the device values and mSlide* records them.
				// Example: a cold byte of 104 gives progress 5.
				if (firstIn == 0) {
					seekArc_coldRoom.setProgress((int) mColdRoomTme - 99);
					seekArc_coldRoom.receProcess((int) mColdRoomTme - 99);
					seekArc_coldRoom.invalidate();
					seekArc_changeTemRoom.setProgress((int) mChangeRoomTme - 87);
					seekArc_changeTemRoom.receProcess((int) mChangeRoomTme - 87);
					seekArc_changeTemRoom.invalidate();
					seekArc_iceRoom.setProgress((int) mIceRoomTme - 75);
					seekArc_iceRoom.receProcess((int) mIceRoomTme - 75);
					seekArc_iceRoom.invalidate();
					firstIn = 1;
					mSlideColdTem = mColdRoomTme - 99;
					mSlideChangeTem = mChangeRoomTme - 87;
					mSlideIceTem = mIceRoomTme - 75;
				}else{
					// Within eight seconds of the last cold release, the arc only moves when the
					// reply echoes the released value and that value was not the off value 99. A
					// reply still carrying the old value leaves the user's position alone. After
					// eight seconds the device value wins.
					if(System.currentTimeMillis() - recordLastColdTime < 8000) {
						if(slideColdTem == mColdRoomTme && slideColdTem != 99){
							seekArc_coldRoom.setProgress(slideColdTem - 99);
							seekArc_coldRoom.receProcess(slideColdTem - 99);
							seekArc_coldRoom.invalidate();
							mSlideColdTem = slideColdTem - 99;
						}
					} else {
						seekArc_coldRoom.setProgress((int) mColdRoomTme - 99);
						seekArc_coldRoom.receProcess((int) mColdRoomTme - 99);
						seekArc_coldRoom.invalidate();
						mSlideColdTem = mColdRoomTme - 99;
					}

					// Same window rule for the change room, where 87 is the off value.
					if(System.currentTimeMillis() - recordLastChangeTemTime < 8000) {
						if(slideChangeTem == mChangeRoomTme && slideChangeTem != 87){
							seekArc_changeTemRoom.setProgress(slideChangeTem - 87);
							seekArc_changeTemRoom.receProcess(slideChangeTem - 87);
							seekArc_changeTemRoom.invalidate();
							mSlideChangeTem = slideChangeTem - 87;
						}
					} else {
						seekArc_changeTemRoom.setProgress((int) mChangeRoomTme - 87);
						seekArc_changeTemRoom.receProcess((int) mChangeRoomTme - 87);
						seekArc_changeTemRoom.invalidate();
						mSlideChangeTem = mChangeRoomTme - 87;
					}
					

					// The freezer check excludes no value, since its release never sends an off
					// command.
					if(System.currentTimeMillis() - recordLastIceTime < 8000) {
						if(slideIceTem == mIceRoomTme){
							seekArc_iceRoom.setProgress(slideIceTem - 75);
							seekArc_iceRoom.receProcess(slideIceTem - 75);
							seekArc_iceRoom.invalidate();
							mSlideIceTem = slideIceTem - 75;
						}
					} else {
						seekArc_iceRoom.setProgress((int) mIceRoomTme - 75);
						seekArc_iceRoom.receProcess((int) mIceRoomTme - 75);
						seekArc_iceRoom.invalidate();
						mSlideIceTem = mIceRoomTme - 75;
					}
				}

				// A room that was never slid (-50) always follows the device, even while the
				// branch above held it.
				if (slideColdTem == -50) { // 表示没有滑动过
					seekArc_coldRoom.setProgress((int) mColdRoomTme - 99);
					seekArc_coldRoom.receProcess((int) mColdRoomTme - 99);
					seekArc_coldRoom.invalidate();
					mSlideColdTem = mColdRoomTme - 99;
				}
				if (slideChangeTem == -50) {
					seekArc_changeTemRoom.setProgress((int) mChangeRoomTme - 87);
					seekArc_changeTemRoom.receProcess((int) mChangeRoomTme - 87);
					seekArc_changeTemRoom.invalidate();
					mSlideChangeTem = mChangeRoomTme - 87;
				}
				
				if (slideIceTem == -50) {
					seekArc_iceRoom.setProgress((int) mIceRoomTme - 75);
					seekArc_iceRoom.receProcess((int) mIceRoomTme - 75);
					seekArc_iceRoom.invalidate();
					mSlideIceTem = mIceRoomTme - 75;
				}
				
				tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");

				// 锁定状态
				
				byte cmd2 = receByte[16];
				// Bit 0x02 selects the lock notice, and both cases mark the device online.
				if ((cmd2 & 0x02) == 0) {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.havedLock));
				} else {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.unLock));
				}
				// 手动开关
				if ((cmd2 & 0x20) != 0) {
					// Bit 0x20 means the cold room is off. The arc goes to 0 unless a non-off
					// release is less than eight seconds old, and mSlideColdTem is saved as 0 in
					// every case.
					if(System.currentTimeMillis() - recordLastColdTime<8000) {
						if(slideColdTem == 99){
							seekArc_coldRoom.setProgress(0);
							seekArc_coldRoom.receProcess(0);
							seekArc_coldRoom.invalidate();
						}
					} else {
						seekArc_coldRoom.setProgress(0);
						seekArc_coldRoom.receProcess(0);
						seekArc_coldRoom.invalidate();
					}
					mSlideColdTem = 0;
				}
				// Bit 0x40 does the same for the change room, using the value 87 to recognise a
				// recent off release.
				if ((cmd2 & 0x40) != 0) {
					if(System.currentTimeMillis() - recordLastChangeTemTime<8000) {
						if(slideChangeTem == 87){
							seekArc_changeTemRoom.setProgress(0);
							seekArc_changeTemRoom.receProcess(0);
							seekArc_changeTemRoom.invalidate();
						}
					} else {
						seekArc_changeTemRoom.setProgress(0);
						seekArc_changeTemRoom.receProcess(0);
						seekArc_changeTemRoom.invalidate();
					}
					mSlideChangeTem = 0;
				}
				// Same label rotation as the wheel listener. When the wheel has never moved (front
				// -1), the last branch applies, laid out like front 1.
				if (front == 0) {
					tv_currentColdRoomTem.setText(currentColdRoomTem + "");
					tv_changeRoomTem.setText(currentColdRoomTem + "℃");
					tv_coldRoomTem.setText(currentIceRoomTem + "℃");
					tv_iceRoomTem.setText(currentChangeRoomTem + "℃");
				} else if (front == 1) {
					tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");
					tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
					tv_coldRoomTem.setText(currentColdRoomTem + "℃");
					tv_iceRoomTem.setText(currentIceRoomTem + "℃");
				} else if (front == 2) {
					tv_currentIceRoomTem.setText(currentIceRoomTem + ""); // 冷冻室实际温度
					tv_changeRoomTem.setText(currentIceRoomTem + "℃");
					tv_coldRoomTem.setText(currentChangeRoomTem + "℃");
					tv_iceRoomTem.setText(currentColdRoomTem + "℃");
				} else {
					tv_currentChangeTemRoomTem.setText(currentChangeRoomTem + "");
					tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
					tv_coldRoomTem.setText(currentColdRoomTem + "℃");
					tv_iceRoomTem.setText(currentIceRoomTem + "℃");
				}
				
				// Byte 19 is kept signed and compared with 0–3 in setBottomUI.
				int cmd4 = receByte[19];
				// Until the first tap (mode 0), the device flags drive the buttons. After a tap,
				// the tapped mode stays highlighted through eight seconds of replies, then the
				// flags take over again. mode is never reset to 0.
				if(mode == 0){
					setBottomUI(cmd2, cmd4);
				}else{
					if(System.currentTimeMillis() - lastClickBottomTime<8000){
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
					}else{
						setBottomUI(cmd2, cmd4);
					}
				}
				try {
					// Keeps one IceBoxLastInfo row per device: any existing row is deleted and a
					// fresh one is saved with this reply's values. A DbException is printed and
					// the screen carries on.
					IceBoxLastInfo info = db.findFirst(Selector.from(IceBoxLastInfo.class).where("deviceId", "=", deviceId)); 
					if(info!=null){
						db.delete(IceBoxLastInfo.class, WhereBuilder.b("deviceId", "=", deviceId));  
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
					// Makes sure the table exists before the save.
					db.createTableIfNotExist(IceBoxLastInfo.class);
					db.save(lastInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Maps the device flags to the buttons: 0x10 quick cold, 0x08 quick ice, 0x04 ai, and holiday
	 * when cmd4 is 2 or 3. Each set*Selected resets the others, so if several flags are set the
	 * last one applied wins, both on screen and in bottomSel. A cmd4 outside 0–3 leaves the
	 * holiday button as the earlier steps left it.
	 */
	private void setBottomUI(byte cmd2, int cmd4){
		if ((cmd2 & 0x10) == 0) {
			tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		} else {
			setQuickColdSelected();
			bottomSel = "1";
		}
		if ((cmd2 & 0x08) == 0) {
			iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
			tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		} else {
			setQuickIceSelected();
			bottomSel = "2";
		}
		if ((cmd2 & 0x04) == 0) {
			tv_ai.setTextColor(res.getColor(R.color.bluegreen));
			iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		} else {
			setAISelected();
			bottomSel = "3";
		}
		if (cmd4 == 2 || cmd4 == 3) {
			setHolidaySelected();
			bottomSel = "4";
		}else if(cmd4 == 0 || cmd4 == 1){
			tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
			iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		}
	}
	
	/**
	 * Highlights one button in white and resets the other three. The three methods that follow do
	 * the same for their own buttons.
	 */
	private void setQuickColdSelected(){
		tv_quickColdRoom.setTextColor(res.getColor(R.color.splashkWhite));
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		tv_ai.setTextColor(res.getColor(R.color.bluegreen));
		tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
	}
	
	private void setQuickIceSelected(){
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_sel);
		tv_quickIceRoom.setTextColor(res.getColor(R.color.splashkWhite));
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
		tv_ai.setTextColor(res.getColor(R.color.bluegreen));
	}
	
	private void setAISelected(){
		tv_ai.setTextColor(res.getColor(R.color.splashkWhite));
		iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
		iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
		iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
	}

	private void setHolidaySelected(){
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
	 * Receives network events from IgrsHandlers. Device data is decoded only when the sender id
	 * (the part before '@') equals deviceId and the data came over the link in use. The
	 * list-change events refresh the online label.
	 */
	private final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			switch (msg.what) {
			// LAN data is accepted outside WAN mode, and also whenever WAN has gone offline, so a
			// WAN screen falls back to LAN replies.
			case 5: { // 局域网设备数据
				LanCommonBean lanBean = (LanCommonBean) msg.obj;
				byte[] lanByte = lanBean.getData();
				String lanDevideId = lanBean.getFrom().split("@")[0];
				if (!isWan || !device.isWanOnline()) {
					if (!TextUtils.isEmpty(lanDevideId) && lanDevideId.equals(deviceId)) {
						getByteFromNet(lanByte);
						// type is read after decoding; index 38 requires a reply of at least 39
						// bytes.
						type = lanByte[38];
					}
				}
			}

				break;

			case GlobalControl.LAN_DEVICE_LIST_CHANGED: { // 在线状态变化
				// Both list-change messages set the same label, and a null device counts as
				// offline.
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.offline));
				} else {
					tv_state.setText(res.getString(R.string.online));
				}
			}
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED: { // 在线状态变化
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.offline));
				} else {
					tv_state.setText(res.getString(R.string.online));
				}
			}
				break;
			case 7: { // 局域网连接数已满
				IgrsBaseBean wanBean = (IgrsBaseBean) msg.obj;
				String receDevideId = wanBean.getFrom().split("@")[0];
				// The full-connections notice only appears for this device and only in LAN mode.
				if (!TextUtils.isEmpty(receDevideId) && !isWan) {
					if (receDevideId.equals(deviceId)) {
						Utils.setToastContent(appContext, "局域网连接设备数已满");
					}
				}
			}
				break;
			case 10: // 广域网设备数据
				WanCommonBean wanBean = (WanCommonBean) msg.obj;
				byte[] wanByte = wanBean.getData();
				String wanDevideId = wanBean.getFrom().split("@")[0];
				// WAN data is decoded only in WAN mode.
				if (isWan) {
					if (!TextUtils.isEmpty(wanDevideId) && wanDevideId.equals(deviceId)) {
						getByteFromNet(wanByte);
						type = wanByte[38];
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		List<IgrsHandlers.DeviceInfo> deviceList = igrsHandlers.getLanDevices();
		if (deviceList != null) {
			int len = deviceList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					igrsManager.lanDisconnectToDevice(deviceList.get(i).getDeviceId());
				}
			}
		}
		igrsHandlers.removeHandler(myHandler);
		MyAppConfig.iceBoxIsSlide = true;
	}
}
