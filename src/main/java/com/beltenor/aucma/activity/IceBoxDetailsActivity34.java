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

/**
 * Every Handler field is built with the no-argument constructor during construction, so the
 * debounce runnables and myHandler all run on the thread that created the activity.
 */
public class IceBoxDetailsActivity34 extends Activity {

	/**
	 * Arc positions as progress, not raw bytes, last applied by getByteFromNet and saved into
	 * IceBoxLastInfo; for example a raw cold set-point of 104 is kept as 104 - 99 = 5.
	 */
	private int mSlideColdTem;
	private int mSlideChangeTem;
	private int mSlideIceTem;

	/**
	 * Wheel entry brought forward (0, 1 or 2), or -1 before the wheel has changed; getByteFromNet
	 * uses it to rotate the three temperature labels, and -1 gets the same arrangement as 1.
	 */
	private int front = -1;
	/**
	 * Debounce anchors, each holding the time of the latest call to its sendSlide*Order method;
	 * the next call compares against it to decide whether to reschedule the pending runnable.
	 */
	private long recordFirstColdTime;
	private long recordFirstColdOffTime;
	/**
	 * Time of the last arc release; for 8000 ms after it, incoming frames move that arc only to
	 * the value the user chose.
	 */
	private long recordLastColdTime;

	private long recordFirstChangeTemOffTime;
	private long recordFirstChangeTemTime;
	private long recordLastChangeTemTime;

	private long recordFirstIceTime;

	private long recordLastIceTime;

	/**
	 * Start of the same 8000 ms window for the mode bar, set on each accepted bottom tap.
	 */
	private long lastClickBottomTime;

	/**
	 * Debounce anchor for modeChoice, used the same way as the arc anchors.
	 */
	private long modeChoiceFirst;

	/**
	 * 0 until the first frame carrying temperatures has seeded the arcs, then 1 for the rest of
	 * the activity.
	 */
	private int firstIn;

	private Resources res;
	private AppContext appContext;
	private IgrsBaseProxyManager igrsManager;
	private IgrsHandlers igrsHandlers;
	private IceBoxLastInfo lastInfo;
	private DbUtils db;
	private RoomTemSeekArc seekArc_iceRoom;
	private RoomTemSeekArc seekArc_changeTemRoom;
	private RoomTemSeekArc seekArc_coldRoom;
	private RoomTemSeekArc seekArc_newiceRoom;
	private RoomTemSeekArc seekArc_newColdRoom;

	private RoomTemSeekArcLast seekArc_newColdRoom21;
	private RoomTemSeekArcLast seekArc_changeTemRoom31;
	private RoomTemSeekArcLast seekArc_changeTemRoom32;
	private RoomTemSeekArcLast seekArc_changeTemRoom33;

	private RoomTemSeekArcLast seekArc_newiceRoom21;
	private RoomTemSeekArcLast seekArc_newiceUpdateRoom;
	private RoomTemSeekArcLast seekArc_ColdRoom34;
	private RoomTemSeekArcLast seekArc_ChangeTemRoom34;
	private RoomTemSeekArcLast seekArc_IceRoom35;

	private RoomTemSeekArcLast seekArc_initfreezerColdRoom;
	private RoomTemSeekArcLast seekArc_initfreezerChangeTemRoom;
	private RoomTemSeekArcLast seekArc_initfreezerIceRoom;

	private RelativeLayout rlayout_iceBoxDetail;
	private RelativeLayout rlayout_coldRoom;
	private RelativeLayout rlayout_changeTemRoom;
	private RelativeLayout rlayout_iceRoom;
	private LinearLayout layout_temshow;
	private LinearLayout layout_quickColdRoom;
	private LinearLayout layout_quickIceRoom;
	private LinearLayout layout_ai;
	private LinearLayout layout_holiday;
	private LinearLayout layout_changeRoom_time;
	private ImageView iv_back;
	private ImageView iv_iceBox_foodManager;
	private ImageView iv_changeTem_logo;
	private ImageView iv_coldTem_logo;
	private ImageView iv_iceTem_logo;

	private TextView tv_switch_notice;
	private TextView tv_state;

	private TextView tv_currentChangeTemRoomTem;
	private TextView tv_currentColdRoomTem;
	private TextView tv_currentIceRoomTem;
	private TextView tv_coldRoomTem;
	private TextView tv_changeRoomTem;
	private TextView tv_iceRoomTem;
	private TextView tv_iceroomName;
	private TextView tv_coldroomName;
	private TextView tv_changeTemroomName;
	private WheelView roomChoice;

	private ImageView iv_quickColdRoom;
	private ImageView iv_quickIceRoom;
	private ImageView iv_ai;
	private ImageView iv_holiday;
	private TextView tv_quickColdRoom;
	private TextView tv_quickIceRoom;
	private TextView tv_ai;
	private TextView tv_holiday;

	/**
	 * Raw set-point bytes from the last release (progress plus offset). -50 means no release yet,
	 * and in that case getByteFromNet always applies the device values. A progress of 0 yields
	 * exactly the offset (99 or 77), which the cold and change arcs send as a
	 * setColdRoom/setChangeTemRoom order instead of a temperature.
	 */
	private int slideColdTem = -50;
	private int slideChangeTem = -50;
	private int slideIceTem = -50;

	/**
	 * Live arc progress, written by onProgressChanged and read when the touch ends.
	 */
	private int coldRoomTem;
	private int changeRoomTem;
	private int iceRoomTem;
	/**
	 * Measured temperatures from the last frame: raw byte minus 100, with a raw 0 kept as 0.
	 */
	private int currentColdRoomTem;
	private int currentChangeRoomTem;
	private int currentIceRoomTem;

	private String deviceId;
	private String deviceLab;
	private IgrsHandlers.DeviceInfo device;
	/**
	 * Chosen in initIgrs; sendMessage can switch it to true, and it decides which reply stream
	 * myHandler accepts.
	 */
	private boolean isWan;
	private String[] iceBoxRoom;

	private DisplayMetrics dm;

	/**
	 * Byte 38 of the last accepted frame, or -1 before any frame; appended to deviceId to form the
	 * food manager label.
	 */
	private int type = -1;

	/**
	 * Mode-bar choice as "1" to "4", saved with each snapshot; it stays null until some mode is
	 * shown as selected.
	 */
	private String bottomSel;

	/**
	 * Values for mode. mode itself stays 0 until the first bottom tap, and getByteFromNet reads 0
	 * as "nothing chosen yet".
	 */
	public static final int MODE_COLD = 1;
	public static final int MODE_ICE = 2;
	public static final int MODE_AI = 3;
	public static final int MODE_HOLIDAY = 4;
	/**
	 * Offsets between arc progress and the raw set-point byte: raw = progress + offset when
	 * sending, and progress = raw - offset when decoding.
	 */
	public static final int ICE_CHANGETEM_TEM = 77;
	public static final int ICE_COLD_TEM = 99;
	public static final int ICE_ICE_TEM = 75;

	private int mode;
	private int padding;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icebox_details);

		init();
	}

	/**
	 * Binds the views first, then the wheel, then the device connection; the click listeners are
	 * attached after initIgrs, even on the path where initIgrs has already called finish().
	 */
	private void init() {
		appContext = (AppContext) getApplication();
		lastInfo = new IceBoxLastInfo();
		db = appContext.getDBUtils();
		res = getResources();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Ten percent of the screen width, for example 108 px on a 1080 px wide screen, used as
		// padding on all four sides of the arcs below.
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
		// Only three arcs start visible: the change-temperature init arc, seekArc_ColdRoom34 and
		// seekArc_newiceRoom21. getByteFromNet swaps the init arc for seekArc_ChangeTemRoom34 once
		// a frame carries temperatures.
		seekArc_newiceUpdateRoom.setVisibility(View.INVISIBLE);
		seekArc_initfreezerColdRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxColdRoom);
		seekArc_initfreezerChangeTemRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxChangeTemRoom);
		seekArc_initfreezerIceRoom = (RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxIceRoom);
		seekArc_IceRoom35 = (RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast35);
		seekArc_IceRoom35.setVisibility(View.INVISIBLE);
		seekArc_initfreezerColdRoom.setVisibility(View.INVISIBLE);
		seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
		seekArc_initfreezerIceRoom.setVisibility(View.INVISIBLE);
		seekArc_newColdRoom21.setVisibility(View.INVISIBLE);
		seekArc_ColdRoom34.setVisibility(View.VISIBLE);
		seekArc_newiceRoom21.setVisibility(View.VISIBLE);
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
		seekArc_ChangeTemRoom34.setPadding(padding, padding, padding, padding);
		seekArc_ColdRoom34.setPadding(padding, padding, padding, padding);
		seekArc_newiceRoom21.setPadding(padding, padding, padding, padding);
		seekArc_initfreezerChangeTemRoom.setPadding(padding, padding, padding,
				padding);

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
		// Text size in sp scales with pixel width; 1080 px gives 15.12 sp.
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
		// The entry order fixes the meaning of front: index 0, 1 and 2 lead to front 0, 1 and 2 in
		// the listener.
		iceBoxRoom = new String[] { "冷藏室", "变温室", "冷冻室" };
		roomChoice = (WheelView) findViewById(R.id.wheel_iceFuntionChoice);
		// Thirty percent of the screen width, for example 324 px at 1080 px.
		roomChoice.getLayoutParams().width = (int) (dm.widthPixels * 0.3);
		roomChoice.isNewIceBox(false);
		roomChoice.setVisibleItems(3);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		// Starting at index 1 matches the label set on the next line and the default front
		// handling of -1.
		roomChoice.setCurrentItem(1);
		tv_changeTemroomName.setText("变温室");
		roomChoice.setCyclic(true);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		roomChoice.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// The modulo keeps the index within 0..2 whatever the cyclic wheel reports; for
				// example 4 % 3 = 1 picks the second entry.
				int currentIndex = roomChoice.getCurrentItem() % 3;
				String currentRoom = roomChoice.getAdapter().getItem(
						currentIndex);

				// All three name labels get the same text, because only the layout chosen below
				// stays visible.
				tv_coldroomName.setText(currentRoom);
				tv_changeTemroomName.setText(currentRoom);
				tv_iceroomName.setText(currentRoom);

				// The center label tv_changeRoomTem shows the chosen room, and the two side labels
				// show the other two in a fixed rotation. For entry 0 the center shows cold,
				// tv_coldRoomTem shows ice and tv_iceRoomTem shows change.
				if (currentRoom.equals("冷藏室")) {
					front = 0;
					tv_currentColdRoomTem.setText(String
							.valueOf(currentColdRoomTem));
					rlayout_coldRoom.setVisibility(View.VISIBLE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(String
							.valueOf(currentColdRoomTem) + "℃");
					tv_coldRoomTem.setText(String.valueOf(currentIceRoomTem)
							+ "℃");
					tv_iceRoomTem.setText(String
							.valueOf(currentChangeRoomTem) + "℃");
				} else if (currentRoom.equals("变温室")) {
					front = 1;
					tv_currentChangeTemRoomTem.setText(String
							.valueOf(currentChangeRoomTem));
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.VISIBLE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(String
							.valueOf(currentChangeRoomTem) + "℃");
					tv_coldRoomTem.setText(String.valueOf(currentColdRoomTem)
							+ "℃");
					tv_iceRoomTem
							.setText(String.valueOf(currentIceRoomTem) + "℃");
				} else if (currentRoom.equals("冷冻室")) {
					front = 2;
					tv_currentIceRoomTem.setText(String
							.valueOf(currentIceRoomTem));
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.VISIBLE);
					tv_changeRoomTem
							.setText(String.valueOf(currentIceRoomTem) + "℃");
					tv_coldRoomTem.setText(String
							.valueOf(currentChangeRoomTem) + "℃");
					tv_iceRoomTem.setText(String.valueOf(currentColdRoomTem)
							+ "℃");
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
	 * myHandler is registered before getCurrentState sends the query, so replies can reach this
	 * activity from the start.
	 */
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();

		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");

		// With no extra, nothing is queried and device stays null.
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);

			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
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
	 * Each Handler/Runnable pair carries one debounced order. The sendSlide*Order or modeChoice
	 * method posts the runnable 1000 ms ahead. The runnable reads its field only when it fires, so
	 * the last value set before then is the one sent.
	 */
	Handler coldOffHandler = new Handler();
	Runnable coldOffRunnable = new Runnable() {

		@Override
		public void run() {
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
			// slideColdTem is read here, not when the order is posted, so a later release within
			// the delay replaces the value.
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
	 * Sends the enable order (argument true) for the last tapped mode; with mode 0 it sends
	 * nothing.
	 */
	Handler modeHandler = new Handler();
	Runnable modeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mode == MODE_COLD) {
				setQuickCold(true);
			} else if (mode == MODE_ICE) {
				setQuickIce(true);
			} else if (mode == MODE_AI) {
				setAI(true);
			} else if (mode == MODE_HOLIDAY) {
				setHoliday(true);
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};

	/**
	 * Bottom taps update the highlight at once, start the 8000 ms window and send through
	 * modeChoice; rapid taps send only the last mode, 1000 ms after the final tap.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_iceBox_back:
				IceBoxDetailsActivity34.this.finish();
				break;
			case R.id.iv_iceBox_foodManager:
				// For example, deviceId "abc" with type 3 gives "abc3"; before any frame arrives
				// the result is "abc-1".
				deviceLab = deviceId + type;
				FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(
						appContext, deviceLab, type);

				menuWindow.showAtLocation(rlayout_iceBoxDetail, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.layout_quickCold:
				// Both online checks read the device's current flags, so a tap made while offline
				// changes neither the highlight nor mode.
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
					mode = MODE_COLD;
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
					tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					mode = MODE_ICE;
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
					tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					mode = MODE_AI;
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
					tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					mode = MODE_HOLIDAY;
					lastClickBottomTime = System.currentTimeMillis();
					modeChoice();

				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Wires the three visible arcs: the cold and change arcs send either an off order or a
	 * temperature, while the ice arc always sends a temperature.
	 */
	private void setSeekArcListener() {
		seekArc_ColdRoom34
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {

					@Override
					public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
						// MyAppConfig.iceBoxIsSlide32 is a static flag set at touch start from the
						// online check; a release sends only if the touch began while the device
						// was online.
						if (MyAppConfig.iceBoxIsSlide32) {
							// Progress 0 takes the off path and cancels any pending temperature
							// order, and the other path cancels any pending off order, so at most
							// one of the pair remains queued.
							if (coldRoomTem == 0) {

								// Stored as 0 + 99 = 99 so getByteFromNet can recognise that the
								// last release was at zero.
								slideColdTem = coldRoomTem + ICE_COLD_TEM;

								recordLastColdTime = System.currentTimeMillis();
								coldHandler.removeCallbacks(coldRunnable);
								sendSlideColdTemOffOrder();
							} else {
								recordLastColdTime = System.currentTimeMillis();
								// For example, progress 5 gives 5 + 99 = 104 as the raw set-point.
								slideColdTem = coldRoomTem + ICE_COLD_TEM;
								coldOffHandler.removeCallbacks(coldOffRunnable);
								sendSlideColdTemOrder();
							}
						}

					}

					@Override
					public void onProgressChanged(RoomTemSeekArcLast seekArc,
							int progress, boolean fromUser) {
						coldRoomTem = progress;
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (device.isLanOnline() || device.isWanOnline()) {
							MyAppConfig.iceBoxIsSlide32 = true;
						} else {
							MyAppConfig.iceBoxIsSlide32 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						}

					}
				});

		seekArc_ChangeTemRoom34
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {

					@Override
					public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (MyAppConfig.iceBoxIsSlide32) {
							if (changeRoomTem == 0) {

								slideChangeTem = changeRoomTem
										+ ICE_CHANGETEM_TEM;

								recordLastChangeTemTime = System
										.currentTimeMillis();
								changeHandler.removeCallbacks(changeRunnable);

								sendSlideChangeTemOffOrder();
							} else {
								slideChangeTem = changeRoomTem
										+ ICE_CHANGETEM_TEM;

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
						if (device.isLanOnline() || device.isWanOnline()) {
							MyAppConfig.iceBoxIsSlide32 = true;
						} else {
							MyAppConfig.iceBoxIsSlide32 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						}

					}
				});

		seekArc_newiceRoom21
				.setOnSeekArcChangeListener(new RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener() {

					@Override
					public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
						if (MyAppConfig.iceBoxIsSlide32) {
							// For example, progress 3 gives 3 + 75 = 78.
							slideIceTem = iceRoomTem + ICE_ICE_TEM;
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
						if (device.isLanOnline() || device.isWanOnline()) {
							MyAppConfig.iceBoxIsSlide32 = true;
						} else {
							MyAppConfig.iceBoxIsSlide32 = false;
							Utils.setToastContent(appContext, "该设备不在线");
						}

					}
				});

	}

	/**
	 * Debounce: calls at t=0 and t=400 ms cancel and repost, so one order fires at t=1400. Calls
	 * at t=0 and t=1500 each fire, at 1000 and 2500. A timeDistance of 0 or less (same
	 * millisecond, or the clock moved back) posts nothing. The anchor starts at 0, so the first
	 * call always posts.
	 */
	private void sendSlideColdTemOffOrder() {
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
	 * Same debounce as sendSlideColdTemOffOrder, with its own anchor and its own runnable.
	 */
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

	/**
	 * Same debounce, anchored on recordFirstColdTime; the cold off order and the cold temperature
	 * order keep separate timers.
	 */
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

	/**
	 * Same debounce for change-temperature set-points.
	 */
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

	/**
	 * Same debounce for ice set-points.
	 */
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

	/**
	 * Same debounce for mode taps; only the mode value current when modeRunnable fires is sent.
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
	 * Unlike sendMessage, this does not switch isWan, and it runs only from initIgrs right after
	 * isWan has been chosen.
	 */
	private void getCurrentState() {
		// last byte is the checksum ~(0xee + 0x00)
		byte[] cmd = { (byte) 0x5d, (byte) 0x01, (byte) 0xee, (byte) 0x00,
				(byte) 0x11 };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * All order builders share one five-byte layout: two fixed bytes, an opcode, a value, and a
	 * check byte that is the bitwise complement of the low 8 bits of opcode + value. For example,
	 * setAI(true) gives ~(0xd2 + 0x01) = ~0xd3, or 0x2c as a byte.
	 */
	private void setAI(boolean isSetAi) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xd2;
		byte b4 = isSetAi ? (byte) 0x01 : (byte) 0x00;
		byte b5 = (byte) ~(0xd2 + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };

		sendMessage(cmd);
	}

	/**
	 * Same layout with opcode 0xd3; for false the check byte is ~0xd3 = 0x2c.
	 */
	private void setQuickIce(boolean isSetQuickIce) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xd3;
		byte b4 = isSetQuickIce ? (byte) 0x01 : (byte) 0x00;
		byte b5 = (byte) ~(0xd3 + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };

		sendMessage(cmd);
	}

	/**
	 * Same layout with opcode 0xd4.
	 */
	private void setQuickCold(boolean isSetQuickCold) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xd4;
		byte b4 = isSetQuickCold ? (byte) 0x01 : (byte) 0x00;
		byte b5 = (byte) ~(0xd4 + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };

		sendMessage(cmd);
	}

	/**
	 * Same layout with opcode 0xe0; for false the check byte is ~0xe0 = 0x1f.
	 */
	private void setHoliday(boolean isSetHoliday) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xe0;
		byte b4 = isSetHoliday ? (byte) 0x01 : (byte) 0x00;
		byte b5 = (byte) ~(0xe0 + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };

		sendMessage(cmd);
	}

	/**
	 * The value byte is inverted relative to the argument: false sends 0x01, giving check byte
	 * ~(0xd5 + 1) = 0x29. The only caller passes false.
	 */
	private void setColdRoom(boolean isopen) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xd5;
		byte b4 = isopen ? (byte) 0x00 : (byte) 0x01;
		byte b5 = (byte) ~(0xd5 + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };
		sendMessage(cmd);
	}

	/**
	 * Same inverted value byte, with opcode 0xd6.
	 */
	private void setChangeTemRoom(boolean isopen) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xd6;
		byte b4 = isopen ? (byte) 0x00 : (byte) 0x01;
		byte b5 = (byte) ~(0xd6 + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };
		sendMessage(cmd);
	}

	/**
	 * The value byte holds the low 8 bits of tem. For tem 104 it is 0x68; opcode 0xdb + 0x68 =
	 * 0x143, and the byte cast keeps ~0x43 = 0xbc. Values of 128 or more turn b4 negative, but the
	 * sum's low byte, and so the check byte, is unchanged.
	 */
	private void setColdTem(int tem) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xdb;
		byte b4 = (byte) tem;
		byte b5 = (byte) ~(0xdb + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };
		sendMessage(cmd);
	}

	/**
	 * Same temperature layout with opcode 0xdd.
	 */
	private void setChangeTem(int tem) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xdd;
		byte b4 = (byte) tem;
		byte b5 = (byte) ~(0xdd + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };
		sendMessage(cmd);
	}

	/**
	 * Same temperature layout with opcode 0xdf.
	 */
	private void setIceTem(int tem) {
		byte b1 = (byte) 0x5d;
		byte b2 = (byte) 0x01;
		byte b3 = (byte) 0xdf;
		byte b4 = (byte) tem;
		byte b5 = (byte) ~(0xdf + b4);
		byte[] cmd = { b1, b2, b3, b4, b5 };
		sendMessage(cmd);
	}

	private void sendMessage(byte[] cmd) {
		// isWan is chosen when the activity opens, and switches to WAN here when only WAN is
		// online. A WAN-chosen session still falls back to LAN here if WAN drops, and myHandler
		// then accepts the LAN replies.
		if (!isWan && !device.isLanOnline() && device.isWanOnline()) {
			isWan = true;
		}
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	/**
	 * Frame layout as read here: bytes 3, 5 and 7 hold measured temperatures, bytes 9, 11 and 13
	 * hold set-points, byte 16 holds status bits and byte 19 holds a holiday value. Indexes up to
	 * 19 are read, and only null is checked beforehand.
	 */
	private void getByteFromNet(byte[] receByte) {

		if ((receByte != null)) {
			boolean allGone;
			// When all six temperature bytes are 0, only the init arc is shown; nothing else is
			// updated and no snapshot is saved. allGone is true when the frame does carry
			// temperatures.
			if (receByte[3] == 0 && receByte[5] == 0 && receByte[7] == 0
					&& receByte[9] == 0 && receByte[11] == 0
					&& receByte[13] == 0) {
				allGone = false;
				seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
				seekArc_ChangeTemRoom34.setVisibility(View.INVISIBLE);
			} else {
				allGone = true;
				seekArc_initfreezerChangeTemRoom.setVisibility(View.INVISIBLE);
				seekArc_ChangeTemRoom34.setVisibility(View.VISIBLE);
			}
			if (allGone) {

				int mCurrentColdTem = receByte[3];
				int mCurrentChangeTem = receByte[5];
				int mCurrentIceTem = receByte[7];
				// Java bytes are signed, so adding 256 restores the unsigned value; for example
				// -100 (0x9c) becomes 156.
				if (mCurrentColdTem < 0)
					mCurrentColdTem += 256;

				if (mCurrentChangeTem < 0)
					mCurrentChangeTem += 256;

				if (mCurrentIceTem < 0)
					mCurrentIceTem += 256;

				int mColdRoomTme = receByte[9];
				int mChangeRoomTme = receByte[11];
				int mIceRoomTme = receByte[13];
				// A raw 0 is kept as 0; any other value has 100 subtracted, so 95 becomes -5 and
				// 104 becomes 4.
				if (mCurrentColdTem == 0)
					currentColdRoomTem = 0;
				else
					currentColdRoomTem = mCurrentColdTem - 100;

				if (mCurrentChangeTem == 0)
					currentChangeRoomTem = 0;
				else
					currentChangeRoomTem = mCurrentChangeTem - 100;

				if (mCurrentIceTem == 0)
					currentIceRoomTem = 0;
				else
					currentIceRoomTem = mCurrentIceTem - 100;

				if (mColdRoomTme < 0)
					mColdRoomTme += 256;

				if (mChangeRoomTme < 0)
					mChangeRoomTme += 256;

				if (mIceRoomTme < 0)
					mIceRoomTme += 256;

				// The first frame with temperatures seeds every arc from the device. Each update
				// here calls setProgress, receProcess and invalidate together.
				if (firstIn == 0) {

					seekArc_ColdRoom34.setProgress(mColdRoomTme - 99);
					seekArc_ColdRoom34.receProcess(mColdRoomTme - 99);
					seekArc_ColdRoom34.invalidate();

					seekArc_ChangeTemRoom34.setProgress(mChangeRoomTme - 77);
					seekArc_ChangeTemRoom34.receProcess(mChangeRoomTme - 77);
					seekArc_ChangeTemRoom34.invalidate();

					seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
					seekArc_newiceRoom21.receProcess(mIceRoomTme - 75);
					seekArc_newiceRoom21.invalidate();

					firstIn = 1;

					mSlideColdTem = mColdRoomTme - 99;
					mSlideChangeTem = mChangeRoomTme - 77;
					mSlideIceTem = mIceRoomTme - 75;
				} else {

					// Within 8000 ms of the last cold release, the arc moves only when the frame
					// echoes the released raw value; for example a release at 104 moves the arc to
					// 5 once byte 9 reads 104. Older than that, the device value wins.
					if (System.currentTimeMillis() - recordLastColdTime < 8000) {
						// The zero-release value 99 is excluded here; the status bit 0x20 branch
						// below handles that case.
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

					if (System.currentTimeMillis() - recordLastChangeTemTime < 8000) {
						if (slideChangeTem == mChangeRoomTme
								&& slideChangeTem != 77) {
							seekArc_ChangeTemRoom34
									.setProgress(slideChangeTem - 77);
							seekArc_ChangeTemRoom34
									.receProcess(slideChangeTem - 77);
							seekArc_ChangeTemRoom34.invalidate();

							mSlideChangeTem = slideChangeTem - 77;
						}
					} else {
						seekArc_ChangeTemRoom34.setProgress(mChangeRoomTme - 77);
						seekArc_ChangeTemRoom34
								.receProcess(mChangeRoomTme - 77);
						seekArc_ChangeTemRoom34.invalidate();

						mSlideChangeTem = mChangeRoomTme - 77;
					}

					if (System.currentTimeMillis() - recordLastIceTime < 8000) {
						// There is no exclusion for 75 here, because the ice arc never sends an
						// off order.
						if (slideIceTem == mIceRoomTme) {
							seekArc_newiceRoom21.setProgress(slideIceTem - 75);
							seekArc_newiceRoom21
									.receProcess(slideIceTem - 75);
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

				// Until the first release, slideColdTem stays -50 and the device value is applied
				// on every frame; this runs after the branch above, so on the first frame it
				// repeats the seed.
				if (slideColdTem == -50) {
					seekArc_ColdRoom34.setProgress(mColdRoomTme - 99);
					seekArc_ColdRoom34.receProcess(mColdRoomTme - 99);
					seekArc_ColdRoom34.invalidate();

					mSlideColdTem = mColdRoomTme - 99;
				}

				if (slideChangeTem == -50) {
					seekArc_ChangeTemRoom34.setProgress(mChangeRoomTme - 77);
					seekArc_ChangeTemRoom34
							.receProcess(mChangeRoomTme - 77);
					seekArc_ChangeTemRoom34.invalidate();

					mSlideChangeTem = mChangeRoomTme - 77;
				}

				if (slideIceTem == -50) {
					seekArc_newiceRoom21.setProgress(mIceRoomTme - 75);
					seekArc_newiceRoom21.receProcess(mIceRoomTme - 75);
					seekArc_newiceRoom21.invalidate();

					mSlideIceTem = mIceRoomTme - 75;
				}

				// The change-temperature readout is refreshed regardless of front; the other two
				// readouts update only for their own front below.
				tv_currentChangeTemRoomTem.setText(String
						.valueOf(currentChangeRoomTem));
				byte state = receByte[16];

				// Bit 0x02 chooses between the two lock strings; in both cases tv_state shows
				// online.
				if ((state & 0x02) == 0x00) {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.havedLock));
				} else {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.unLock));
				}

				// Bit 0x20 puts the cold arc at 0. Within the 8000 ms window this happens only if
				// the last release was at zero (99). mSlideColdTem becomes 0 in either case.
				if ((state & 0x20) != 0x00) {
					if (System.currentTimeMillis() - recordLastColdTime < 8000) {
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

				// Bit 0x40 is the same rule for the change arc, with 77 as the zero-release value.
				if ((state & 0x40) != 0x00) {

					if (System.currentTimeMillis() - recordLastChangeTemTime < 8000) {
						if (slideChangeTem == 77) {
							seekArc_ChangeTemRoom34.setProgress(0);
							seekArc_ChangeTemRoom34.receProcess(0);
							seekArc_ChangeTemRoom34.invalidate();
						}
					} else {
						seekArc_ChangeTemRoom34.setProgress(0);
						seekArc_ChangeTemRoom34.receProcess(0);
						seekArc_ChangeTemRoom34.invalidate();
					}
					mSlideChangeTem = 0;

				}

				// Same label rotation as the wheel listener, so the display stays consistent when
				// a frame arrives after the wheel has turned.
				if (front == 0) {
					tv_currentColdRoomTem.setText(String
							.valueOf(currentColdRoomTem));

					tv_changeRoomTem.setText(String
							.valueOf(currentColdRoomTem) + "℃");
					tv_coldRoomTem.setText(String.valueOf(currentIceRoomTem)
							+ "℃");
					tv_iceRoomTem.setText(String
							.valueOf(currentChangeRoomTem) + "℃");
				} else if (front == 1) {

					tv_currentChangeTemRoomTem.setText(String
							.valueOf(currentChangeRoomTem));

					tv_changeRoomTem.setText(String
							.valueOf(currentChangeRoomTem) + "℃");
					tv_coldRoomTem.setText(String.valueOf(currentColdRoomTem)
							+ "℃");
					tv_iceRoomTem
							.setText(String.valueOf(currentIceRoomTem) + "℃");
				} else if (front == 2) {

					tv_currentIceRoomTem.setText(String
							.valueOf(currentIceRoomTem));

					tv_changeRoomTem
							.setText(String.valueOf(currentIceRoomTem) + "℃");
					tv_coldRoomTem.setText(String
							.valueOf(currentChangeRoomTem) + "℃");
					tv_iceRoomTem.setText(String.valueOf(currentColdRoomTem)
							+ "℃");
				} else {
					tv_currentChangeTemRoomTem.setText(String
							.valueOf(currentChangeRoomTem));

					tv_changeRoomTem.setText(String
							.valueOf(currentChangeRoomTem) + "℃");
					tv_coldRoomTem.setText(String.valueOf(currentColdRoomTem)
							+ "℃");
					tv_iceRoomTem
							.setText(String.valueOf(currentIceRoomTem) + "℃");
				}

				// Signed byte; setBottomUI compares it only with 0 to 3.
				int holiday = receByte[19];
				if (mode == 0) {
					//首次，还未做任何选择。
					setBottomUI(state, holiday);

				} else {

					// For 8000 ms after a tap, the tapped mode stays highlighted even if the frame
					// reports otherwise; after that the status bits decide.
					if (System.currentTimeMillis() - lastClickBottomTime < 8000) {
						if (mode == MODE_COLD) {
							setQuickColdSelected();
							bottomSel = 1 + "";

						} else if (mode == MODE_ICE) {
							setQuickIceSelected();
							bottomSel = 2 + "";
						} else if (mode == MODE_AI) {
							setAISelected();
							bottomSel = 3 + "";
						} else if (mode == MODE_HOLIDAY) {
							setHolidaySelected();
							bottomSel = 4 + "";
						}
					} else {
						// 说明 最后点击距离现在超过8秒。 根据CMD显示.
						setBottomUI(state, holiday);

					}

				}
				// Deletes any row for this deviceId and saves a new one, leaving one snapshot per
				// device after each successful frame.
				try {
					IceBoxLastInfo info = db.findFirst(Selector.from(
							IceBoxLastInfo.class).where("deviceId", "=",
							deviceId));
					if (info != null) {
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

					// The table is created before save, so the first save works on a fresh
					// database.
					db.createTableIfNotExist(IceBoxLastInfo.class);
					db.save(lastInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks are made in the order quick cold, quick ice, AI, holiday. Each set flag calls a
	 * *Selected method that also resets the others, so the last set flag wins; for example, bits
	 * 0x10 and 0x04 together leave AI shown and bottomSel "3". A holiday value outside 0 to 3
	 * leaves the holiday views as they were.
	 */
	private void setBottomUI(byte state, int holiday) {
		if ((state & 0x10) == 0x00) {
			tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		} else {
			setQuickColdSelected();
			bottomSel = 1 + "";
		}

		if ((state & 0x08) == 0x00) {
			iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
			tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		} else {
			setQuickIceSelected();
			bottomSel = 2 + "";
		}
		if ((state & 0x04) == 0x00) {
			tv_ai.setTextColor(res.getColor(R.color.bluegreen));
			iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		} else {
			setAISelected();
			bottomSel = 3 + "";
		}
		if (holiday == 2 || holiday == 3) {
			setHolidaySelected();
			bottomSel = 4 + "";
		} else if (holiday == 0 || holiday == 1) {
			tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
			iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		}
	}

	/**
	 * Each *Selected method highlights one mode-bar entry and resets the other three, matching
	 * what the click listener does.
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
	 * Message codes: 5 is LAN data, 7 is a LAN notice, 10 is WAN data, and the two list-change
	 * codes only refresh the online text.
	 */
	private final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				LanCommonBean lanBean = (LanCommonBean) msg.obj;
				byte[] lanReceByte = lanBean.getData();
				// The device id is the part of getFrom() before '@'. LAN frames are used when the
				// activity chose LAN (isWan false) or WAN has dropped.
				String[] ss = lanBean.getFrom().split("@");
				// Without an '@', split returns the whole string, so the full sender is compared
				// with deviceId.
				String lanDevideId = ss[0];
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(lanReceByte);
					// type is taken from byte 38 of the same frame, after getByteFromNet has
					// processed it.
					type = lanReceByte[38];
				}
				break;
			// This toast appears only when the activity is on LAN (isWan false) and the notice
			// comes from this device.
			case 7:
				IgrsBaseBean wanBean1 = (IgrsBaseBean) msg.obj;
				String deviceId2 = wanBean1.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(deviceId2) && !isWan
						&& deviceId2.equals(deviceId)) {
					Utils.setToastContent(appContext, "局域网连接设备数已满");
				}
				break;
			case 10:
				WanCommonBean wanBean = (WanCommonBean) msg.obj;
				byte[] wanReceByte = wanBean.getData();
				String wandeviceId = wanBean.getFrom().split("@")[0];
				// WAN frames are accepted only while isWan is true; unlike the LAN case, there is
				// no fallback.
				if (isWan && !TextUtils.isEmpty(wandeviceId)
						&& wandeviceId.equals(deviceId)) {
					getByteFromNet(wanReceByte);
					type = wanReceByte[38];
				}

				break;
			// The device reference is fixed at startup, so this reads that object's current online
			// flags; with a null device, the text shows offline.
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.offline));
				} else {
					tv_state.setText(res.getString(R.string.online));
				}
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					tv_state.setText(res.getString(R.string.offline));
				} else {
					tv_state.setText(res.getString(R.string.online));
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Disconnects every device returned by getLanDevices, not only this one, unregisters myHandler
	 * and sets the static slide flag back to true.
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
		MyAppConfig.iceBoxIsSlide32 = true;
	}

	/**
	 * Measured heights exist only after layout, which is why sizing happens here; it runs on every
	 * focus gain and loss. For example, a 1080 px wide screen adds 4 px (4.32 truncated) to the
	 * wheel's height.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int tempwheel = roomChoice.getMeasuredHeight();
		int height = (int) (dm.widthPixels * 0.004) + tempwheel;

		layout_temshow.getLayoutParams().height = height;

		// For example, an arc height of 600, a time layout of 100 and seekArc_changeTemRoom32 at
		// 500 give 500 / 2 - 85 = 165 px of top margin. An INVISIBLE view still has a height.
		int reduce = (int) ((seekArc_ChangeTemRoom34.getHeight() - layout_changeRoom_time
				.getHeight()) / 2 - seekArc_changeTemRoom32.getHeight() * 0.17);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iv_changeTem_logo
				.getLayoutParams();
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv_coldTem_logo
				.getLayoutParams();
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) iv_iceTem_logo
				.getLayoutParams();
		lp1.setMargins(0, reduce, 0, 0);
		lp2.setMargins(0, reduce, 0, 0);
		lp3.setMargins(0, reduce, 0, 0);
		iv_changeTem_logo.setLayoutParams(lp1);
		iv_coldTem_logo.setLayoutParams(lp2);
		iv_iceTem_logo.setLayoutParams(lp3);

	}
}
