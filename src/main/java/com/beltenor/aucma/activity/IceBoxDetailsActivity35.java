/*
 * Drives a control screen for one refrigerator device, picked by the deviceId intent extra. It
 * sends a state query on start and decodes each reply into current temperatures, set-point arcs, a
 * lock label and four bottom mode buttons. It sends set-point, room-off and mode commands back
 * through the shared IgrsBaseProxyManager and IgrsHandlers from AppContext, over WAN or LAN as
 * isWan selects. Every outgoing command is a five-byte frame whose last byte is the bitwise
 * complement of the command code plus the value. User edits are debounced by Handler runnables
 * that fire one second after the last edit, and for eight seconds after an edit, replies that
 * differ from it do not move that arc. Each reply with a non-zero temperature byte is also stored
 * as an IceBoxLastInfo row keyed by deviceId through xUtils DbUtils.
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
 * onCreate runs init, which attaches the arc and click listeners and calls initIgrs before any
 * touch can arrive. The listeners call device.isLanOnline() without a null check, so they rely on
 * initIgrs having found the device.
 */
public class IceBoxDetailsActivity35 extends Activity {
	/**
	 * Shared registry from AppContext: it looks up the device, lists LAN devices for onDestroy and
	 * delivers replies to myHandler once it is added.
	 */
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private Intent intent;
	/**
	 * Looked up once in initIgrs; its isLanOnline and isWanOnline are asked again before every
	 * send, touch and click rather than cached in fields here.
	 */
	private IgrsHandlers.DeviceInfo device;

	private RelativeLayout rlayout_iceBoxDetail, rlayout_coldRoom,
			rlayout_changeTemRoom, rlayout_iceRoom;
	private ImageView iv_back, iv_iceBox_foodManager, iv_quickColdRoom,
			iv_quickIceRoom, iv_ai, iv_holiday, iv_iceTem_logo,
			iv_coldTem_logo, iv_changeTem_logo;
	private LinearLayout layout_quickColdRoom, layout_quickIceRoom,
			layout_ai, layout_holiday,layout_changeRoom_time;
	private TextView tv_switch_notice, tv_state, tv_currentColdRoomTem,
			tv_currentChangeTemRoomTem, tv_currentIceRoomTem,
			tv_changeTemroomName, tv_coldroomName, tv_iceroomName,
			tv_quickColdRoom, tv_quickIceRoom, tv_ai, tv_holiday;
	private TextView tv_coldRoomTem, tv_iceRoomTem, tv_changeRoomTem;
	private RoomTemSeekArc seekArc_coldRoom, seekArc_changeTemRoom,
			seekArc_iceRoom, seekArc_newiceRoom, seekArc_newColdRoom;
	private RoomTemSeekArcLast seekArc_newColdRoom21, 
	        seekArc_changeTemRoom31,seekArc_changeTemRoom32,seekArc_changeTemRoom33,
			seekArc_ColdRoom34,seekArc_ChangeTemRoom34,seekArc_newiceRoom21,
			seekArc_IceRoom35,seekArc_newiceUpdateRoom;
	private RoomTemSeekArcLast seekArc_initfreezerColdRoom,
			seekArc_initfreezerIceRoom, seekArc_initfreezerChangeTemRoom;
	private LinearLayout layout_temshow;
	private WheelView roomChoice;
	private String[] iceBoxRoom;

	private IceBoxLastInfo lastInfo;
	private String bottomSel;

	private long lastClickBottomTime;
	private Resources res;
	private AppContext appContext;
	private DisplayMetrics dm;
	private DbUtils db;
	private String deviceId;

	/**
	 * The current* fields hold decoded readings (raw minus 100, or 0 when the raw byte is 0).
	 * coldRoomTem, changeRoomTem and iceRoomTem hold the latest arc progress from
	 * onProgressChanged, before any offset is added.
	 */
	private int coldRoomTem, changeRoomTem, iceRoomTem, currentColdRoomTem,
			currentIceRoomTem, currentChangeRoomTem;
	/**
	 * Ten percent of the screen width in pixels, applied to four arcs in init; for example 1080
	 * pixels gives 108.
	 */
	private int padding;

	/**
	 * Stays 0 until the first reply whose temperature bytes are not all zero; that reply sets all
	 * three arcs from the device set-points unconditionally and turns it to 1.
	 */
	private int firstIn;

	/** 0.冷藏室;1.变温室;2.冷冻室 **/
	private int front = -1;
	/** 记录最后一次滑动及选择模式的时间 **/
	private long recordLastColdTime, recordLastChangeTemTime,
			recordLastIceTime, modeChoiceFirst;
	/**
	 * The slide* fields hold the last raw value sent from each arc (progress plus 99, 81 or 78).
	 * -50 means no drag yet, which makes every reply reset that arc from the device. The mSlide*
	 * fields hold the progress last shown, which is what IceBoxLastInfo stores.
	 */
	private int slideColdTem = -50, slideChangeTem = -50, slideIceTem = -50,
			mSlideColdTem, mSlideChangeTem, mSlideIceTem;

	/**
	 * Time of the previous debounce call for each room, which the send*Order methods compare
	 * against the current call to decide whether to cancel a pending runnable.
	 */
	private long recordFirstColdOffTime, recordFirstChangeTemOffTime,
			recordFirstColdTime, recordFirstChangeTemTime,recordFirstIceTime;
	/**
	 * True sends commands and accepts replies over WAN. initIgrs sets it, and myHandler may later
	 * turn it to true; nothing but initIgrs ever sets it to false.
	 */
	private boolean isWan;
	/**
	 * Read from byte 38 of each accepted reply and -1 until then; the food manager click appends
	 * it to deviceId to build deviceLab.
	 */
	private int type = -1;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icebox_details);
		init();
	}

	/**
	 * Binds views and sizes them from the screen width, leaves only the start arcs visible, sets
	 * up the room wheel and the arc listeners, then calls initIgrs, and attaches the click
	 * listeners last.
	 */
	private void init() {
		appContext = (AppContext) getApplication();
		lastInfo = new IceBoxLastInfo();
		db = appContext.getDBUtils();
		res = getResources();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// All sizes in init come from widthPixels rather than density, so they scale with the
		// pixel width of the screen.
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
		seekArc_newColdRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast);
		seekArc_changeTemRoom31 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom31);
		seekArc_changeTemRoom32 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom32);
		seekArc_changeTemRoom33 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom33);
		
		seekArc_newiceUpdateRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast31);
		
		seekArc_ColdRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast34);
		seekArc_ChangeTemRoom34 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom34);
		seekArc_newiceRoom21 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast);
		seekArc_IceRoom35 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast35);
		
		seekArc_newiceUpdateRoom.setVisibility(View.INVISIBLE);
		
		// After this block only seekArc_ColdRoom34, seekArc_IceRoom35 and
		// seekArc_initfreezerChangeTemRoom are made visible; seekArc_changeTemRoom33 keeps its
		// layout visibility until a reply swaps it with the init arc.
		seekArc_initfreezerColdRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxColdRoom);
		seekArc_initfreezerChangeTemRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxChangeTemRoom);
		seekArc_initfreezerIceRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxIceRoom);
		seekArc_initfreezerColdRoom.setVisibility(View.INVISIBLE);//初始化冷藏室
		seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);//初始化变温室
		seekArc_initfreezerIceRoom.setVisibility(View.INVISIBLE);//初始化冰冻室
		seekArc_newColdRoom21.setVisibility(View.INVISIBLE);
		seekArc_ColdRoom34.setVisibility(View.VISIBLE);
		seekArc_IceRoom35.setVisibility(View.VISIBLE);
		seekArc_newiceRoom21.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom31.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom32.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
		seekArc_ChangeTemRoom34.setVisibility(View.INVISIBLE);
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
		
		// Only the three interactive arcs and the init arc get the inset; the hidden arcs keep
		// their layout padding.
		seekArc_changeTemRoom33.setPadding(padding, padding, padding, padding);
		seekArc_ColdRoom34.setPadding(padding, padding, padding, padding);
		seekArc_IceRoom35.setPadding(padding, padding, padding, padding);
		seekArc_initfreezerChangeTemRoom.setPadding(padding, padding, padding,padding);
		
		
		
		
		// Listeners go only on seekArc_ColdRoom34, seekArc_changeTemRoom33 and seekArc_IceRoom35,
		// the only arcs that send commands.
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

		// Size in sp scaled by pixel width: 1080 pixels gives 15.12 sp for each of the three small
		// labels.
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

		// Index 0, 1 and 2 of this array match the front codes 0, 1 and 2, and the wheel listener
		// compares against these same strings.
		iceBoxRoom = new String[] { "冷藏室", "变温室", "冷冻室" };
		roomChoice = (WheelView) findViewById(R.id.wheel_iceFuntionChoice);
		// The wheel takes thirty percent of the screen width, 324 pixels on a 1080-pixel screen.
		roomChoice.getLayoutParams().width = (int) (dm.widthPixels * 0.3);
		roomChoice.isNewIceBox(false);
		roomChoice.setVisibleItems(3);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		// Starting on item 1 matches the label set next. front stays -1 until the wheel first
		// changes, and getByteFromNet's final else branch fills labels the same way as front 1.
		roomChoice.setCurrentItem(1);
		tv_changeTemroomName.setText("变温室");
		roomChoice.setCyclic(true);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		roomChoice.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// The modulo keeps the index within the three entries of the cyclic wheel, so a
				// position of 4 would still map to entry 1.
				int currentIndex = roomChoice.getCurrentItem() % 3;
				String currentRoom = roomChoice.getAdapter().getItem(
						currentIndex);
				tv_coldroomName.setText(currentRoom);
				tv_changeTemroomName.setText(currentRoom);
				tv_iceroomName.setText(currentRoom);
				// Each branch sets front, which getByteFromNet reads to refill the same labels on
				// later replies. It shows one room panel and hides the other two, then fills the
				// three small labels in a rotated order that the front branches in getByteFromNet
				// repeat.
				if (currentRoom.equals("冷藏室")) {
					front = 0;

					tv_currentColdRoomTem.setText(String
							.valueOf(currentColdRoomTem));

					rlayout_coldRoom.setVisibility(View.VISIBLE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.GONE);

					tv_changeRoomTem.setText(currentColdRoomTem + "℃");
					tv_coldRoomTem.setText(currentIceRoomTem + "℃");
					tv_iceRoomTem.setText(currentChangeRoomTem + "℃");
				} else if (currentRoom.equals("变温室")) {
					front = 1;
					tv_currentChangeTemRoomTem.setText(String
							.valueOf(currentChangeRoomTem));
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.VISIBLE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(currentChangeRoomTem + "℃");
					tv_coldRoomTem.setText(currentColdRoomTem + "℃");
					tv_iceRoomTem.setText(currentIceRoomTem + "℃");
				} else if (currentRoom.equals("冷冻室")) {
					front = 2;
					tv_currentIceRoomTem.setText(String
							.valueOf(currentIceRoomTem));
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

		initIgrs();

		iv_back.setOnClickListener(click);
		iv_iceBox_foodManager.setOnClickListener(click);
		layout_quickColdRoom.setOnClickListener(click);
		layout_quickIceRoom.setOnClickListener(click);
		layout_ai.setOnClickListener(click);
		layout_holiday.setOnClickListener(click);
	}

	/**
	 * 0 until the first bottom click; then 1 to 4 choose setQuickCold, setQuickIce, setAI or
	 * setHoliday in modeRunnable. It is never reset to 0, so after eight seconds replies fall back
	 * to setBottomUI.
	 */
	int mode;
	/**
	 * When the device is online on either link, each bottom button repaints the bar with itself
	 * selected at once. It records the click time for getByteFromNet's eight-second window and
	 * passes the command to modeChoice. Offline clicks only show a toast and change nothing.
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
				// Built at click time from the current type, so before any reply the label ends in
				// -1; deviceId "abc" with type 3 gives "abc3".
				deviceLab = deviceId + type;
				FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(
						appContext, deviceLab, type);
				// 显示窗口
				menuWindow.showAtLocation(rlayout_iceBoxDetail,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.layout_quickCold:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
				} else {
					tv_quickColdRoom
							.setTextColor(res.getColor(R.color.splashkWhite));
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
					iv_quickIceRoom
							.setImageResource(R.drawable.bx_bottom_sd_nor);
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
				} else {
					iv_quickIceRoom
							.setImageResource(R.drawable.bx_bottom_sd_sel);
					tv_quickIceRoom
							.setTextColor(res.getColor(R.color.splashkWhite));
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_quickColdRoom
							.setTextColor(res.getColor(R.color.bluegreen));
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
				} else {
					tv_ai.setTextColor(res.getColor(R.color.splashkWhite));
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom
							.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_quickColdRoom
							.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res
							.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					mode = 3;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice();
				}
				break;
			case R.id.layout_holiday:
				if (!device.isLanOnline() && !device.isWanOnline()) {
					Utils.setToastContent(appContext, "该设备不在线");
				} else {
					tv_holiday.setTextColor(res
							.getColor(R.color.splashkWhite));
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom
							.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickColdRoom
							.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res
							.getColor(R.color.bluegreen));
					mode = 4;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice();
				}
				
				break;
			}
		}
	};

	/**
	 * myHandler is registered before the query is sent so the reply reaches this screen. WAN is
	 * chosen when both links are up; myHandler turns to WAN when the device is later online there
	 * only. Without a deviceId extra no device is looked up and no query is sent.
	 */
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		// Paired with removeHandler in onDestroy; without that, replies would keep reaching this
		// screen's views after it is gone.
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		// A missing extra leaves deviceId and device null; nothing else in init checks for this.
		deviceId = intent.getStringExtra("deviceId");
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				// finish() only schedules the close; init still goes on to attach the click
				// listeners after this returns.
				finish();
			} else {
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

	/**
	 * All three listeners share the global MyAppConfig.iceBoxIsSlide32 flag. onStartTrackingTouch
	 * sets it from the device link state, and onStopTrackingTouch sends only when it is true, so a
	 * drag begun while offline sends nothing. onDestroy resets the flag to true.
	 */
	private void setSeekArcListener() {
		seekArc_ColdRoom34
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (MyAppConfig.iceBoxIsSlide32) {
							// Progress 0 switches the room off: the pending set-point send is
							// cancelled and an off command is debounced instead. Any other
							// progress cancels a pending off and debounces a set-point, so only
							// the later choice reaches the device.
							if (coldRoomTem == 0) {
								// slideColdTem becomes 99 at progress 0, and getByteFromNet treats
								// that value as a drag to off; progress 5 gives 104, which
								// setColdTem sends as the value byte.
								slideColdTem = coldRoomTem + 99;
								recordLastColdTime = System
										.currentTimeMillis();
								coldHandler.removeCallbacks(coldRunnable);
								sendSlideColdTemOffOrder();
							} else {
								recordLastColdTime = System
										.currentTimeMillis();
								slideColdTem = coldRoomTem + 99;
								coldOffHandler
										.removeCallbacks(coldOffRunnable);
								sendSlideColdTemOrder();
							}
						}
					}

					@Override
					public void onProgressChanged(RoomTemSeekArcLast seekArc,
							int progress, boolean fromUser) {
						// Only stores the value; nothing is sent until the finger lifts in
						// onStopTrackingTouch.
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

		seekArc_changeTemRoom33
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (MyAppConfig.iceBoxIsSlide32) {
							// Same off-or-set rule as the cold arc with offset 81: progress 0
							// stores 81 and sends an off command, and progress 3 stores 84 and
							// sends it as a set-point.
							if (changeRoomTem == 0) {
								slideChangeTem = changeRoomTem + 81;
								recordLastChangeTemTime = System
										.currentTimeMillis();
								changeHandler.removeCallbacks(changeRunnable);
								sendSlideChangeTemOffOrder();
							} else {
								slideChangeTem = changeRoomTem + 81;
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


		seekArc_IceRoom35
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
						// The ice arc has no off branch and cancels nothing: each stop debounces a
						// set-point, so progress 10 sends 88.
						if (MyAppConfig.iceBoxIsSlide32) {
							slideIceTem = iceRoomTem + 78;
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

	// 冷藏室off
	Handler coldOffHandler = new Handler();
	/**
	 * setColdRoom(false) sends a value byte of 1, because that method inverts its flag.
	 */
	Runnable coldOffRunnable = new Runnable() {
		@Override
		public void run() {
			setColdRoom(false);
			coldOffHandler.removeCallbacks(coldOffRunnable);
		}
	};

	// 变温室off
	Handler changeOffHandler = new Handler();
	/**
	 * Same as coldOffRunnable for the variable room, through setChangeTemRoom(false) and command
	 * 0xd6.
	 */
	Runnable changeOffRunnable = new Runnable() {
		@Override
		public void run() {
			setChangeTemRoom(false);
			changeOffHandler.removeCallbacks(changeOffRunnable);
		}
	};



	// 冷藏室
	Handler coldHandler = new Handler();
	/**
	 * Reads slideColdTem when it runs, not when it is posted, so the value of the last stop within
	 * the delay is the one sent.
	 */
	Runnable coldRunnable = new Runnable() {
		@Override
		public void run() {
			setColdTem(slideColdTem);
			coldHandler.removeCallbacks(coldRunnable);
		}
	};

	// 变温室
	Handler changeHandler = new Handler();
	/**
	 * Reads slideChangeTem at run time, so the newest value from the variable-room arc is the one
	 * sent.
	 */
	Runnable changeRunnable = new Runnable() {
		@Override
		public void run() {
			setChangeTem(slideChangeTem);
			changeHandler.removeCallbacks(changeRunnable);
		}
	};

	// 冰冻室
	Handler iceHandler = new Handler();
	/**
	 * Posted only by sendSlideIceTemOrder, and like the others it sends slideIceTem as it stands
	 * when the delay ends.
	 */
	Runnable iceRunnable = new Runnable() {
		@Override
		public void run() {
			setIceTem(slideIceTem);
			iceHandler.removeCallbacks(iceRunnable);
		}
	};

	/** 滑动到关闭位置时，1s内只发送一次关闭指令 **/
	private void sendSlideColdTemOffOrder() {
		// A call within one second of the previous one cancels the pending runnable and reposts
		// it, so stops at 0, 400 and 900 ms send once, at 1900 ms. A call more than a second later
		// simply posts. A gap of 0 ms posts nothing new and leaves the pending one in place.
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
		// Same debounce as the cold off path, with its own timestamp and handler, so cold and
		// variable-room commands never cancel each other.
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

	/** 滑动时间间隔1s发送一次冷藏室、变温室、冷冻室温度 **/
	private void sendSlideColdTemOrder() {
		// Same one-second debounce, applied to set-point sends for the cold room.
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
		// Same one-second debounce, applied to set-point sends for the variable room.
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
		// Same one-second debounce, applied to set-point sends for the ice room.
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

	Handler modeHandler = new Handler();
	/**
	 * Reads mode when it runs, so of several bottom clicks within a second only the last mode is
	 * sent. Every branch sends true; nothing on this screen sends a mode with false.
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
	 * Same debounce as the arcs, timed from modeChoiceFirst: clicking quick ice and then AI within
	 * a second sends only setAI(true), one second after the AI click.
	 */
	private void modeChoice() {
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
	 * Value byte 0, so the check byte is ~0xEE, which is 0x11. The reply comes back through
	 * myHandler, not as a return value.
	 */
	private void getCurrentState() {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xee, 0x00,
				(byte) ~(238) };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * Check byte for true: 210 + 1 = 211 = 0xD3, and its complement is 0x2C; false gives ~0xD2 =
	 * 0x2D.
	 */
	private void setAI(boolean isSetAi) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd2,
				(byte) (isSetAi ? 1 : 0),
				(byte) ~(210 + (isSetAi ? 1 : 0)) };
		sendMessage(cmd);
	}

	/**
	 * Same frame layout as setAI, with command 0xd3, so true gives check byte ~0xD4 = 0x2B.
	 */
	private void setQuickIce(boolean isSetQuickIce) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd3,
				(byte) (isSetQuickIce ? 1 : 0),
				(byte) ~(211 + (isSetQuickIce ? 1 : 0)) };
		sendMessage(cmd);
	}

	/**
	 * Same frame layout with command 0xd4, so true gives check byte ~0xD5 = 0x2A.
	 */
	private void setQuickCold(boolean isSetQuickCold) {

		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd4,
				(byte) (isSetQuickCold ? 1 : 0),
				(byte) ~(212 + (isSetQuickCold ? 1 : 0)) };
		sendMessage(cmd);
	}

	/**
	 * Same frame layout with command 0xe0, so true gives check byte ~0xE1 = 0x1E.
	 */
	private void setHoliday(boolean isSetHoliday) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xe0,
				(byte) (isSetHoliday ? 1 : 0),
				(byte) ~(224 + (isSetHoliday ? 1 : 0)) };
		sendMessage(cmd);
	}

	/**
	 * The value byte is inverted: isopen false sends 1, with check byte ~(213 + 1) = ~0xD6 = 0x29.
	 */
	private void setColdRoom(boolean isopen) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd5,
				(byte) (isopen ? 0 : 1),
				(byte) ~(213 + (isopen ? 0 : 1)) };
		sendMessage(cmd);
	}

	/**
	 * Same inversion with command 0xd6: isopen false sends 1, with check byte ~0xD7 = 0x28.
	 */
	private void setChangeTemRoom(boolean isopen) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xd6,
				(byte) (isopen ? 0 : 1),
				(byte) ~(214 + (isopen ? 0 : 1)) };
		sendMessage(cmd);
	}


	/**
	 * Both casts keep only the low 8 bits: tem 104 sends 0x68, and ~(219 + 104) = ~323 gives the
	 * check byte 0xBC.
	 */
	private void setColdTem(int tem) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xdb, (byte) tem,
				(byte) ~(219 + (tem)) };
		sendMessage(cmd);
	}

	/**
	 * Same layout with command 0xdd: tem 84 gives ~(221 + 84) = ~305, whose low byte is 0xCE.
	 */
	private void setChangeTem(int tem) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xdd, (byte) tem,
				(byte) ~(221 + (tem)) };
		sendMessage(cmd);
	}


	/**
	 * Same layout with command 0xdf: tem 88 gives ~(223 + 88) = ~311, whose low byte is 0xC8.
	 */
	private void setIceTem(int tem) {
		byte[] cmd = new byte[] { 0x5d, 0x01, (byte) 0xdf, (byte) tem,
				(byte) ~(223 + (tem)) };
		sendMessage(cmd);
	}

	/**
	 * Sends over WAN only if the screen chose WAN and it is still up, otherwise over LAN.
	 * myHandler filters replies by isWan, and takes LAN replies once WAN has dropped.
	 */
	private void sendMessage(byte[] cmd) {
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * Set only in the food manager click and passed to FoodManagerPopupWindow.
	 */
	String deviceLab;

	/**
	 * Null is ignored. Otherwise indexes 3 to 19 are read here and myHandler reads index 38
	 * afterwards, so a reply must be at least 39 bytes long. The method decodes readings and
	 * set-points, reconciles the arcs with recent drags, sets the lock label and bottom bar, and
	 * stores the result.
	 */
	private void getByteFromNet(byte[] receByte) {
		if (null != receByte) {
			// 返回的各室当前温度与设定温度都为0时，显示初始化的变温室视图
			if (receByte[3] == 0 && receByte[5] == 0 && receByte[7] == 0 && receByte[9] ==0 && receByte[11] == 0 && receByte[13] == 0) {
				// In this branch only the two arcs swap; the labels, bottom bar and stored row
				// keep their previous values.
				seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
				seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
			}else{
				seekArc_initfreezerChangeTemRoom.setVisibility(View.INVISIBLE);
				seekArc_changeTemRoom33.setVisibility(View.VISIBLE);
				
				// Java bytes are signed, so values above 127 come back negative and adding 256
				// restores them: raw -100 becomes 156, which shows as 56 after the 100 is
				// subtracted.
				int mCurrentColdTem = receByte[3]; 
				int mCurrentChangeTem = receByte[5]; 
				int mCurrentIceTem = receByte[7]; 
				if (mCurrentColdTem < 0) mCurrentColdTem = mCurrentColdTem + 256;
				if (mCurrentChangeTem < 0) mCurrentChangeTem = mCurrentChangeTem + 256;
				if (mCurrentIceTem < 0) mCurrentIceTem = mCurrentIceTem + 256;
				
				// 设定温度
				int mColdRoomTme = receByte[9];
				int mChangeRoomTme = receByte[11];
				int mIceRoomTme = receByte[13];
				// Raw 0 shows as 0 rather than -100; raw 97 shows as -3.
				if (mCurrentColdTem == 0) {
					currentColdRoomTem = 0;
				}else {
					currentColdRoomTem = mCurrentColdTem - 100;
				}
				
				if (mCurrentChangeTem == 0) {
					currentChangeRoomTem = 0;
				}else {
					currentChangeRoomTem = mCurrentChangeTem - 100;
				}
				if (mCurrentIceTem == 0) {
					currentIceRoomTem = 0;
				}else {
					currentIceRoomTem = mCurrentIceTem - 100;
				}
				
				
				// Set-points must be unsigned before they are compared with the slide* fields,
				// which hold the unsigned values that were sent.
				if (mColdRoomTme < 0) mColdRoomTme = mColdRoomTme + 256;
				if (mChangeRoomTme < 0) mChangeRoomTme = mChangeRoomTme + 256;
				if (mIceRoomTme < 0) mIceRoomTme = mIceRoomTme + 256;

				// The first reply sets each arc from the device: raw cold set-point 104 gives
				// progress 5, and raw change set-point 84 gives progress 3.
				if (firstIn == 0) {
					seekArc_ColdRoom34.setProgress(mColdRoomTme - 99);
					seekArc_ColdRoom34.receProcess(mColdRoomTme - 99);
					seekArc_ColdRoom34.invalidate();
					seekArc_changeTemRoom33.setProgress(mChangeRoomTme - 81);
					seekArc_changeTemRoom33.receProcess(mChangeRoomTme - 81);
					seekArc_changeTemRoom33.invalidate();
					seekArc_IceRoom35.setProgress(mIceRoomTme - 78);
					seekArc_IceRoom35.receProcess(mIceRoomTme - 78);
					seekArc_IceRoom35.invalidate();
					firstIn = 1;
					mSlideColdTem = mColdRoomTme - 99;
					mSlideChangeTem = mChangeRoomTme - 81;
					mSlideIceTem = mIceRoomTme - 78;
				} else {
					// For eight seconds after a drag, the device value is applied only when it
					// equals the value sent, so replies that come before the device has taken the
					// change cannot pull the arc back. The off value 99 is left to the 0x20 bit
					// below. After eight seconds the device value is applied.
					if (System.currentTimeMillis()
							- recordLastColdTime < 8000) {
						if (slideColdTem == mColdRoomTme && slideColdTem != 99) {
							seekArc_ColdRoom34.setProgress(slideColdTem - 99);
							seekArc_ColdRoom34
									.receProcess(slideColdTem - 99);
							seekArc_ColdRoom34.invalidate();
							mSlideColdTem = slideColdTem - 99;
						}
					} else {
						seekArc_ColdRoom34.setProgress(mColdRoomTme - 99);
						seekArc_ColdRoom34.receProcess(mColdRoomTme - 99);
						seekArc_ColdRoom34.invalidate();
						mSlideColdTem = mColdRoomTme - 99;
					}
					if (System.currentTimeMillis()
							- recordLastChangeTemTime < 8000) {
						// Same rule for the variable room, with 81 as the off value that is left
						// to the 0x40 bit.
						if (slideChangeTem == mChangeRoomTme
								&& slideChangeTem != 81) {
							seekArc_changeTemRoom33
									.setProgress(slideChangeTem - 81);
							seekArc_changeTemRoom33
									.receProcess(slideChangeTem - 81);
							seekArc_changeTemRoom33.invalidate();
							mSlideChangeTem = slideChangeTem - 81;
						}
					} else {
						seekArc_changeTemRoom33.setProgress(mChangeRoomTme - 81);
						seekArc_changeTemRoom33
								.receProcess(mChangeRoomTme - 81);
						seekArc_changeTemRoom33.invalidate();
						mSlideChangeTem = mChangeRoomTme - 81;
					}
					if (System.currentTimeMillis() - recordLastIceTime < 8000) {
						// The ice arc has no off value, so any reply that matches the sent value
						// is applied within the window.
						if (slideIceTem == mIceRoomTme) {
							seekArc_IceRoom35.setProgress(slideIceTem - 78);
							seekArc_IceRoom35.receProcess(slideIceTem - 78);
							seekArc_IceRoom35.invalidate();
							mSlideIceTem = slideIceTem - 78;
						}
					} else {
						
						seekArc_IceRoom35
								.setProgress(mIceRoomTme - 78);
						seekArc_IceRoom35.receProcess(mIceRoomTme - 78);
						seekArc_IceRoom35.invalidate();
						mSlideIceTem = mIceRoomTme - 78;
					}
				}
				// -50 means this arc was never dragged, so the device set-point is applied even
				// inside the eight-second window of another arc.
				if (slideColdTem == -50) {
					seekArc_ColdRoom34.setProgress(mColdRoomTme - 99);
					seekArc_ColdRoom34.receProcess(mColdRoomTme - 99);
					seekArc_ColdRoom34.invalidate();
					mSlideColdTem = mColdRoomTme - 99;
				}
				if (slideChangeTem == -50) {
					seekArc_changeTemRoom33
							.setProgress(mChangeRoomTme - 81);
					seekArc_changeTemRoom33
							.receProcess(mChangeRoomTme - 81);
					seekArc_changeTemRoom33.invalidate();
					mSlideChangeTem = mChangeRoomTme - 81;
				}
				if (slideIceTem == -50) {
					seekArc_IceRoom35.setProgress(mIceRoomTme - 78);
					seekArc_IceRoom35.receProcess(mIceRoomTme - 78);
					seekArc_IceRoom35.invalidate();
					mSlideIceTem = mIceRoomTme - 78;
				}

				// Written for every front value before the front branches below, which may
				// overwrite it.
				tv_currentChangeTemRoomTem.setText(String
						.valueOf(currentChangeRoomTem));
				
				byte byte16 = receByte[16]; // 状态位
				// Bit 0x02 chooses between the havedLock and unLock strings; the state label reads
				// online either way.
				if ((byte16 & 0x02) == 0) {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice
							.setText(res.getString(R.string.havedLock));
				} else {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.unLock));
				}
				// Bit 0x20 forces the cold arc to 0, except while a recent drag ended on a
				// non-zero value. mSlideColdTem is zeroed in every case, so the stored row records
				// 0.
				if ((byte16 & 0x20) != 0) {
					if (System.currentTimeMillis()
							- recordLastColdTime < 8000) {
						if (slideColdTem == 99) {
							seekArc_ColdRoom34.setProgress(0);
							seekArc_ColdRoom34.receProcess(0);
							seekArc_ColdRoom34.invalidate();
						}
					} else {
						seekArc_ColdRoom34.setProgress(0);
						seekArc_ColdRoom34.receProcess(0);
						seekArc_ColdRoom34.invalidate();
					}
					mSlideColdTem = 0;
				}
				// Bit 0x40 does the same for the variable-room arc, with 81 as the value that
				// marks a drag to off.
				if ((byte16 & 0x40) != 0) {
					if (System.currentTimeMillis()
							- recordLastChangeTemTime < 8000) {
						if (slideChangeTem == 81) {
							seekArc_changeTemRoom33.setProgress(0);
							seekArc_changeTemRoom33.receProcess(0);
							seekArc_changeTemRoom33.invalidate();
						}
					} else {
						seekArc_changeTemRoom33.setProgress(0);
						seekArc_changeTemRoom33.receProcess(0);
						seekArc_changeTemRoom33.invalidate();
					}
					mSlideChangeTem = 0;
				}
				// These branches repeat the label rotation of the wheel listener so that a reply
				// does not undo the wheel's layout.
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

				int holiday;
				holiday = receByte[19]; // 是否度假模式
				// mode 0 means no bottom click yet on this screen. After a click, replies within
				// eight seconds keep the clicked button lit and set bottomSel to match; later
				// replies follow the device bits through setBottomUI.
				if (mode == 0) { // bottom模式设定
					setBottomUI(byte16, holiday);
				} else {
					if (System.currentTimeMillis()
							- lastClickBottomTime < 8000) {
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
						setBottomUI(byte16, holiday);
					}
				}

				// Deletes this device's rows and inserts one fresh row, so at most one row per
				// deviceId is written here. bottomSel stays null until some mode has been shown as
				// selected. A DbException is only printed, and the screen has already been updated
				// by then.
				try {
					lastInfo = db.findFirst(Selector
							.from(IceBoxLastInfo.class).where("deviceId", "=",
									deviceId));
					if (lastInfo != null) {
						db.delete(IceBoxLastInfo.class,
								WhereBuilder.b("deviceId", "=", deviceId));
					}
					lastInfo = new IceBoxLastInfo();
					// 存储数据
					lastInfo.setDeviceId(deviceId);
					lastInfo.setColdCurrentTem(currentColdRoomTem);
					lastInfo.setChangeCurrentTem(currentChangeRoomTem);
					lastInfo.setIceCurrentTem(currentIceRoomTem);
					lastInfo.setColdSlideTem(mSlideColdTem);
					lastInfo.setChangeSlideTem(mSlideChangeTem);
					lastInfo.setIceSlideTem(mSlideIceTem);
					lastInfo.setBottomSel(bottomSel);
					// The table is created only right before save, after the find and delete above
					// have already run.
					db.createTableIfNotExist(IceBoxLastInfo.class);
					db.save(lastInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	/**
	 * Each set*Selected call resets the other three buttons, so when several bits are set the last
	 * one handled wins: byte16 0x14 lights quick cold, then AI, leaving AI lit and bottomSel "3".
	 */
	private void setBottomUI(byte byte16, int holiday) {
		if ((byte16 & 0x10) == 0) {
			tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		} else {
			setQuickColdSelected();
			bottomSel = "1";
		}

		if ((byte16 & 0x08) == 0) {
			iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
			tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		} else {
			setQuickIceSelected();
			bottomSel = "2";
		}
		if ((byte16 & 0x04) == 0) {
			tv_ai.setTextColor(res.getColor(R.color.bluegreen));
			iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		} else {
			setAISelected();
			bottomSel = "3";
		}
		// Values 2 and 3 light the holiday button and 0 and 1 clear it; any other value leaves it
		// and bottomSel as they were.
		if (holiday == 0x02 || holiday == 0x03) { // 度假
			setHolidaySelected();
			bottomSel = "4";
		} else if (holiday == 0x00 || holiday == 0x01) {
			tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
			iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		}
	}

	/**
	 * Lights one button and resets the other three icons and text colours, so after this call
	 * exactly one bottom button is highlighted; the other three selectors follow the same pattern.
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
	 * Created during construction on the main thread, so it is bound to the main Looper and can
	 * touch views. It repaints the state label on device list changes, warns when the LAN is full,
	 * and passes matching data replies to getByteFromNet.
	 */
	private final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			switch (msg.what) {
			// Both list-change cases refresh the same online label from both links.
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:// wan
				if (device != null && (device.isWanOnline() || device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.online));
				} else {
					tv_state.setText(res.getString(R.string.offline));
				}
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED: // lan
				if (device != null && (device.isWanOnline() || device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.online));
				} else {
					tv_state.setText(res.getString(R.string.offline));
				}
				break;
			case 7:// 局域网连接已满
				IgrsBaseBean wcbNoAvailable = (IgrsBaseBean) msg.obj;
				// The device id is the part of getFrom() before the first "@": "dev1@host" gives
				// "dev1", and a string with no "@" is used whole.
				String receDevideId = wcbNoAvailable.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(receDevideId)) {
					if (isWan == false
							&& receDevideId.equals(deviceId)) {
						Utils.setToastContent(appContext, "局域网连接设备数已满");
					}
				}
				break;
			case 5:
				// LAN data is accepted when the screen is on LAN or WAN has dropped, matching the
				// LAN fallback in sendMessage. type is read after decoding, from byte 38.
				LanCommonBean bean2 = (LanCommonBean) msg.obj;
				byte[] reveByte2 = bean2.getData();
				String lanDevideId = bean2.getFrom().split("@")[0];
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte2);
					type = reveByte2[38];
				}
				break;
			case 10:
				// WAN data is accepted only while isWan is true, so a LAN screen ignores WAN
				// replies even when they come from the same device.
				WanCommonBean wcb = (WanCommonBean) msg.obj;
				byte[] reveByte3 = wcb.getData();
				String wanDevideId = wcb.getFrom().split("@")[0];
				if (isWan && !TextUtils.isEmpty(wanDevideId)
						&& wanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte3);
					type = reveByte3[38];
				}
				break;
			}
		};
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects every device in the LAN list, not just this screen's device, then
		// unregisters myHandler. Resetting the global slide flag lets the next screen's drags send
		// by default.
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
		MyAppConfig.iceBoxIsSlide32 = true;
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes arrive after layout, so measured sizes are non-zero here; this runs again
		// on every focus change. A 300-pixel wheel on a 1080-pixel screen gives 300 + 4 = 304.
		layout_temshow.getLayoutParams().height = roomChoice.getMeasuredHeight()
				+ (int) (dm.widthPixels * 0.004);

		// seekArc_changeTemRoom32 is INVISIBLE but still laid out, so it has a height. With arc33
		// at 1000, the time layout at 200 and arc32 at 1000, the margin is 400 - 170 = 230 pixels.
		int margin = (int) (((seekArc_changeTemRoom33.getHeight() - layout_changeRoom_time.getHeight()) / 2) - ((seekArc_changeTemRoom32.getHeight()) * 0.17));
		
		android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_changeTem_logo.getLayoutParams();
		LinearLayout.LayoutParams  layoutParams1 = (LinearLayout.LayoutParams) iv_coldTem_logo.getLayoutParams();
		LinearLayout.LayoutParams  layoutParams2 = (LinearLayout.LayoutParams) iv_iceTem_logo.getLayoutParams();
		// The same top margin goes to all three room logos, which keeps them aligned whichever
		// room panel the wheel shows.
		layoutParams.setMargins(0, margin, 0, 0);
		layoutParams1.setMargins(0, margin, 0, 0);
		layoutParams2.setMargins(0, margin, 0, 0);
		iv_changeTem_logo.setLayoutParams(layoutParams);
		iv_coldTem_logo.setLayoutParams(layoutParams1);
		iv_iceTem_logo.setLayoutParams(layoutParams2);
	}
}
