/*
 * Runs the control screen for one water heater. It finds the device from the deviceId extra,
 * queries its state over WAN or LAN, and redraws the screen from each status frame that the shared
 * handler list delivers to myHandler. Taps and slider drags update the screen at once, then pass
 * through per-command debouncers (a Handler with a Runnable, 1.5 or 2 s) that send five-byte
 * frames ending in an inverted-sum checksum. For 8 s after each kind of user action,
 * getByteFromNet keeps showing the local choice instead of the frame's value for that setting.
 * Each parsed frame is saved as a HeatWaterLastInfo row for the device, and getInfoFromSql replays
 * that row when the screen opens with the device offline.
 */
package com.beltenor.aucma.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.aucma.R;
import com.beltenor.aucma.info.HeatWaterLastInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.NtpSyncService;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.SeekArc;
import com.beltenor.aucma.view.TimeSeekArc;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.wan.beans.WanCommonBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 热水器控制页面
 */
@SuppressWarnings("deprecation")
public class HeatWaterDetailsActivity extends FragmentActivity {
	private DisplayMetrics dm;
	// 设备id
	private String deviceId;
	private ImageView iv_back, iv_switch, iv_mode, iv_half_bg, iv_stand_bg,
			iv_whole_bg, iv_heatingMode, iv_order, iv_mesotherm,
			iv_increaseCapacity, iv_instantHeating, iv_nightPower, iv_one,
			iv_two, iv_three;
	private Activity mActivity;
	private AppContext appContext;
	/**
	 * xUtils database handle from the application, used to read, delete and save the
	 * HeatWaterLastInfo snapshot row for this deviceId.
	 */
	private DbUtils db;
	private Intent intent;
	/**
	 * Shared registry from the application: it looks up devices by id, lists LAN devices, and
	 * holds the handler list that feeds myHandler.
	 */
	private IgrsHandlers igrsHandlers;
	private IgrsHandlers.DeviceInfo device;
	private IgrsBaseProxyManager igrsManager;
	/**
	 * isWan picks the send path and which incoming data frames are accepted. isopen mirrors the
	 * heater switch as last shown, and most controls refuse taps while it is false. isOnline is
	 * read only by the switch button and is recomputed on device-list changes.
	 */
	private boolean isWan, isopen, isOnline;
	/**
	 * Ten percent of the screen width, applied to all four sides of both arcs; a 1080 px wide
	 * screen gives 108 px.
	 */
	private int padding;
	/**
	 * Temperature arc; its progress is the temperature minus 30.
	 */
	private SeekArc seekArc_mode;
	/**
	 * Order-time arc in ten-minute steps, six steps per hour.
	 */
	private TimeSeekArc seekArc_order;

	private TextView tv_switch_notice, tv_on_offLine, tv_heatMode;

	private TextView tv_orderLable, tv_orderPersonNum, tv_orderTime, tv_mode,
			tv_stand, tv_half, tv_whole, tv_currentTemperature, tv_one, tv_two,
			tv_three, tv_confirm, tv_currentTime;

	private TextView tv_order, tv_mesotherm, tv_increaseCapacity,
			tv_instantHeating, tv_nightPower;
	private Resources res;

	private LinearLayout layout_mode, layout_center, layout_temperature,
			layout_ivtv, layout_order, layout_orderOne, layout_orderTwo,
			layout_orderThree, layout_heatingMode, layout_mesotherm,
			layout_increaseCapacity, layout_instantHeating,
			layout_nightPower;

	private RelativeLayout layout_standard, layout_half, layout_whole,
			rlayout_order, rlayout_mode, relayout_order_one,
			relayout_order_two, relayout_order_three;

	/**
	 * Times in ms. recordFirst*Time, modeChoiceFirst and orderChoiceFirst hold the previous call
	 * time of each debouncer. recordLast*Time, lastClickCapacityTime and orderNumLastTime mark the
	 * latest user action, and getByteFromNet compares them against its 8000 ms windows.
	 * lastOrderNum is not a time: it holds the tapped person count (1 to 3) that orderModeRunnable
	 * sends.
	 */
	private long lastClickCapacityTime, lastOrderNum, orderNumLastTime,
			orderChoiceFirst, recordFirstOrderTime, recordLastOrderTime,
			recordFirstClickTime, recordLastClickTime, recordFirstSwitchTime,
			recordLastSwitchTime, recordFirstTemTime, recordLastTemTime,
			modeChoiceFirst;
	// 模式
	private int mode, mHour, mMinute, currentTem, clickPostion, mSlideTem,firstIn,sysTimeFlag;
	/**
	 * True while the run mode is order, mesotherm or increase capacity. getByteFromNet shows the
	 * order time only when this is true; otherwise it shows 00:00 with the no-order label.
	 */
	private boolean runSelected;
	/**
	 * selectedMode holds the half/standard/whole caption, mOrderTime the shown order time or
	 * "00:00", and bottomSel the bottom-button code "2" to "6", the same codes as clickPostion.
	 * All three are written into the saved row.
	 */
	private String selectedMode, mOrderTime, bottomSel;
	/**
	 * Snapshot that getByteFromNet saves and getInfoFromSql reads back. It becomes null when
	 * getInfoFromSql finds no row, so getByteFromNet recreates it.
	 */
	private HeatWaterLastInfo lastInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, because it throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_heatwater_details);
		init();
	}

	/**
	 * Finds the views, registers myHandler and wires the listeners. It then picks a path from the
	 * device state: WAN online, LAN online, or offline replay from the database. A missing
	 * deviceId returns before any listener is set and before most views are found. An unknown
	 * device closes the screen after a toast.
	 */
	private void init() {
		res = getResources();
		mActivity = this;
		appContext = (AppContext) getApplication();
		lastInfo = new HeatWaterLastInfo();
		db = appContext.getDBUtils();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a width of 1080 px gives (int)(1080 * 0.1) = 108.
		padding = (int) (dm.widthPixels * 0.1);
		iv_back = (ImageView) findViewById(R.id.iv_heatWater_back);
		seekArc_mode = (SeekArc) findViewById(R.id.seekArc);
		seekArc_order = (TimeSeekArc) findViewById(R.id.seekArc_order);
		layout_center = (LinearLayout) findViewById(R.id.layout_order_time);
		iv_mode = (ImageView) findViewById(R.id.iv_heatwaterLogo);
		seekArc_mode.setPadding(padding, padding, padding, padding);
		seekArc_order.setPadding(padding, padding, padding, padding);
		tv_currentTime = (TextView) findViewById(R.id.tv_setTime);
		igrsHandlers = appContext.getHanglers();
		// This registration comes before the deviceId check, so myHandler gets messages even on
		// the early-return path. onDestroy removes it.
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		// Returning here leaves layout_temperature and every view found later as null.
		// onWindowFocusChanged and the list-change cases in myHandler check for this.
		if (deviceId == null) {
			return;
		}
		// 温度SeekArc监听
		seekArc_mode
				.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekArc seekArc) {
						// Runs only when the switch is on and the drag was allowed. It stamps
						// recordLastTemTime so that frames in the next 8 s move the arc only to a
						// confirmed value, then debounces the send.
						if (isopen && MyAppConfig.isSlide) {
							recordLastTemTime = System.currentTimeMillis();
							sendSlideTemOrder();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekArc seekArc) {
						// Clearing isSlide while the switch is off makes the progress and stop
						// callbacks ignore this drag. The flag is static state shared through
						// MyAppConfig, and the bottom buttons and getByteFromNet also set it.
						if (!isopen) {
							MyAppConfig.isSlide = false;
							Utils.setToastContent(mActivity,
									"开关未打开/该设备不在线");
						}
					}

					@Override
					public void onProgressChanged(SeekArc seekArc,
							int progress, boolean fromUser) {
						if (fromUser && isopen && MyAppConfig.isSlide) {
							// Progress 45 gives 75 and progress 10 gives 40. A manual temperature
							// greys the mesotherm and increase-capacity labels, because
							// temRunnable cancels those modes before sending.
							currentTem = progress + 30;
							tv_mesotherm.setTextColor(res
									.getColor(R.color.grayred));
							tv_increaseCapacity.setTextColor(res
									.getColor(R.color.grayred));
						}
					}
				});
		// 预约SeekArc监听
		seekArc_order
				.setOnSeekArcChangeListener(new TimeSeekArc.OnTimeSeekArcChangeListener() {

					@Override
					public void onStopTrackingTouch(TimeSeekArc seekArc) {
						// Progress counts ten-minute steps, so this turns the step remainder into
						// minutes: progress 51 gives mHour 8 and mMinute 3, which becomes 30 here.
						// The scaling runs even when the switch is off, but the frame is sent only
						// when the switch is on.
						mMinute = mMinute * 10;
						if (isopen) {
							recordLastOrderTime = System.currentTimeMillis();
							sendSlideOrderTime();
						}
					}

					@Override
					public void onStartTrackingTouch(TimeSeekArc seekArc) {
					}

					@Override
					public void onProgressChanged(TimeSeekArc seekArc,
							int progress, boolean fromUser) {
						// Six steps per hour: progress 51 gives 51 / 6 = 8 hours and 51 % 6 = 3
						// steps.
						mHour = progress / 6;
						mMinute = progress % 6;
					}
				});
		rlayout_mode = (RelativeLayout) findViewById(R.id.relativeLayout_mode);
		rlayout_order = (RelativeLayout) findViewById(R.id.relativeLayout_order);
		layout_heatingMode = (LinearLayout) findViewById(R.id.layout_heatingMode);
		layout_order = (LinearLayout) findViewById(R.id.layout_order);
		layout_orderOne = (LinearLayout) findViewById(R.id.layout_onePeople_bg);
		layout_orderTwo = (LinearLayout) findViewById(R.id.layout_twoPeople_bg);
		layout_orderThree = (LinearLayout) findViewById(R.id.layout_threePeople_bg);
		layout_mesotherm = (LinearLayout) findViewById(R.id.layout_mesotherm);
		layout_increaseCapacity = (LinearLayout) findViewById(R.id.layout_increaseCapacity);
		layout_instantHeating = (LinearLayout) findViewById(R.id.layout_heating);
		layout_nightPower = (LinearLayout) findViewById(R.id.layout_nightElectric);
		relayout_order_one = (RelativeLayout) findViewById(R.id.relayout_onePeople_bg);
		relayout_order_two = (RelativeLayout) findViewById(R.id.relayout_twoPeople_bg);
		relayout_order_three = (RelativeLayout) findViewById(R.id.relayout_threePeople_bg);
		iv_switch = (ImageView) findViewById(R.id.iv_heatWater_switch);
		tv_switch_notice = (TextView) findViewById(R.id.tv_heatWater_switchNotice);
		tv_on_offLine = (TextView) findViewById(R.id.tv_heatWater_state);
		tv_orderLable = (TextView) findViewById(R.id.textView_havedOrder);
		tv_orderPersonNum = (TextView) findViewById(R.id.textView_havedOrderPeople);
		tv_orderTime = (TextView) findViewById(R.id.textView_havedOrderTime);
		tv_mode = (TextView) findViewById(R.id.tv_heatwater_mode);
		layout_mode = (LinearLayout) findViewById(R.id.layout_modeChoice);
		layout_standard = (RelativeLayout) findViewById(R.id.layout_heatingMode_standard);
		layout_half = (RelativeLayout) findViewById(R.id.layout_heatingMode_half);
		layout_whole = (RelativeLayout) findViewById(R.id.layout_heatingMode_whole);
		iv_stand_bg = (ImageView) findViewById(R.id.iv_heatingMode_standard);
		tv_stand = (TextView) findViewById(R.id.tv_heatingmode_standard);
		iv_half_bg = (ImageView) findViewById(R.id.iv_heatingMode_half);
		tv_half = (TextView) findViewById(R.id.tv_heatingmode_half);
		iv_whole_bg = (ImageView) findViewById(R.id.iv_heatingMode_whole);
		tv_whole = (TextView) findViewById(R.id.tv_heatingmode_whole);
		layout_standard.setOnClickListener(click);
		layout_half.setOnClickListener(click);
		layout_whole.setOnClickListener(click);
		tv_currentTemperature = (TextView) findViewById(R.id.tv_nowTemperature);
		tv_one = (TextView) findViewById(R.id.tv_order_one);
		tv_two = (TextView) findViewById(R.id.tv_order_two);
		tv_three = (TextView) findViewById(R.id.tv_order_three);
		iv_one = (ImageView) findViewById(R.id.iv_order_onePeople);
		iv_two = (ImageView) findViewById(R.id.iv_order_twoPeople);
		iv_three = (ImageView) findViewById(R.id.iv_order_threePeople);
		tv_confirm = (TextView) findViewById(R.id.tv_order_confirm);
		tv_heatMode = (TextView) findViewById(R.id.tv_heatingMode);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_mesotherm = (TextView) findViewById(R.id.tv_mesotherm);
		tv_increaseCapacity = (TextView) findViewById(R.id.tv_increaseCapacity);
		tv_instantHeating = (TextView) findViewById(R.id.tv_heating);
		tv_nightPower = (TextView) findViewById(R.id.tv_nightElectric);
		iv_heatingMode = (ImageView) findViewById(R.id.iv_heatingMode);
		iv_order = (ImageView) findViewById(R.id.iv_order);
		iv_mesotherm = (ImageView) findViewById(R.id.iv_mesotherm);
		iv_increaseCapacity = (ImageView) findViewById(R.id.iv_increaseCapacity);
		iv_instantHeating = (ImageView) findViewById(R.id.iv_heating);
		iv_nightPower = (ImageView) findViewById(R.id.iv_nightElectric);
		layout_temperature = (LinearLayout) findViewById(R.id.layout_temperature);
		layout_ivtv = (LinearLayout) findViewById(R.id.layout_ivtv);

		iv_back.setOnClickListener(click);
		iv_switch.setOnClickListener(click);
		layout_mesotherm.setOnClickListener(click);
		layout_increaseCapacity.setOnClickListener(click);
		layout_instantHeating.setOnClickListener(click);
		layout_nightPower.setOnClickListener(click);
		layout_heatingMode.setOnClickListener(click);
		layout_order.setOnClickListener(click);
		layout_orderOne.setOnClickListener(click);
		layout_orderTwo.setOnClickListener(click);
		layout_orderThree.setOnClickListener(click);
		tv_confirm.setOnClickListener(click);
		iv_mode.setOnClickListener(click);
		// getDeviceById gives null for an id it does not know, and the screen then closes.
		device = igrsHandlers.getDeviceById(deviceId);
		if (device == null) {
			Utils.setToastContent(mActivity, "该设备不存在");
			finish();
		} else {
			// WAN is preferred when both links are up. isWan, chosen here, decides which incoming
			// frames are accepted and which send path is tried first.
			if (device.isWanOnline()) {
				isWan = true;
				// The reply to this query arrives later as a data message in myHandler, and
				// getByteFromNet fills the screen from it.
				this.getCurrentState();
				isOnline = true;
			} else if (device.isLanOnline()) {
				isWan = false;
				this.getCurrentState();
				isOnline = true;
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
				isOnline = false;
				// With no live link, the screen shows offline and replays the last saved snapshot.
				// isopen stays false, so most controls refuse taps until a frame arrives.
				getInfoFromSql();
			}
		}
	}

	/**
	 * Fills the screen from this device's saved row and skips each empty field. It reassigns
	 * lastInfo to the query result, which is null when no row exists. A DbException is only
	 * printed.
	 */
	private void getInfoFromSql() {
		tv_switch_notice.setText(res.getString(R.string.havedClose));
		tv_on_offLine.setText(res.getString(R.string.offline));

		try {
			lastInfo = db.findFirst(Selector.from(HeatWaterLastInfo.class).where("deviceId", "=", deviceId));
			if (lastInfo != null) {
				String orderNum = lastInfo.getOrderNum();
				String orderTime = lastInfo.getOrderTime();
				String currentTem = lastInfo.getCurrentTem();
				String mode = lastInfo.getMode();
				String setTem = lastInfo.getSetTem();
				String bottomSel = lastInfo.getBottomSel();
				if (!TextUtils.isEmpty(orderNum)) {
					tv_orderPersonNum.setText(orderNum + "人");
				}
				if (!TextUtils.isEmpty(orderTime)) {
					tv_orderTime.setText(orderTime);
					// "00:00" is the value getByteFromNet stores when runSelected is false, so it
					// reads as no order.
					if (orderTime.equals("00:00")) {
						tv_orderLable.setText(this.getString(R.string.noorder));
					} else {
						tv_orderLable
								.setText(this.getString(R.string.havedorder));
					}
				}
				if (!TextUtils.isEmpty(setTem)) {
					// setTem holds arc progress (temperature minus 30), not the temperature, so it
					// goes to the arc unchanged.
					int slideTem = Integer.parseInt(setTem);
					seekArc_mode.setProgress(slideTem);
					seekArc_mode.receProcess(slideTem);
					seekArc_mode.invalidate();
				}
				if (!TextUtils.isEmpty(currentTem)) {
					tv_currentTemperature.setText(currentTem);
				}
				if (!TextUtils.isEmpty(mode)) {
					if ("半胆".equals(mode)) {
						tv_mode.setText(res.getString(R.string.half));
						selectedHalf();
					} else if ("标准".equals(mode)) {
						tv_mode.setText(res.getString(R.string.standard));
						selectedStandard();
					} else if ("整胆".equals(mode)) {
						tv_mode.setText(res.getString(R.string.whole));
						selectedWhole();
					}
				}
				// These codes match clickPostion: 2 order, 3 mesotherm, 4 increase capacity, 5
				// instant heating, 6 night power.
				if (!TextUtils.isEmpty(bottomSel)) {
					if (bottomSel.equals("2")) {
						setOrderMode();
					} else if (bottomSel.equals("3")) {
						setMesothermMode();
					} else if (bottomSel.equals("4")) {
						setIncreaseCapacityMode();
					} else if (bottomSel.equals("5")) {
						setInstantHeatingMode();
					} else if (bottomSel.equals("6")) {
						setNightPowerMode();
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Debounce timer for the bottom buttons. clickRunnable reads clickPostion when it fires, so
	 * only the last button tapped within the window is sent.
	 */
	Handler clickHandler = new Handler();
	/**
	 * Positions 2, 5 and 6 send run modes 2, 0 and 1. Positions 3 and 4 send a fixed target of 40
	 * or 75, then mode 1 or 2 through setChangeTemMode, which follows with the same target.
	 */
	Runnable clickRunnable = new Runnable() {

		@Override
		public void run() {
			if (clickPostion == 2) {
				setRunMode(2);
			} else if (clickPostion == 3) {
				getCurrentTem(40);
				setChangeTemMode(1);
			} else if (clickPostion == 4) {
				getCurrentTem(75);
				setChangeTemMode(2);
			} else if (clickPostion == 5) {
				setRunMode(0);
			} else if (clickPostion == 6) {
				setRunMode(1);
			}
			clickHandler.removeCallbacks(clickRunnable);
		}
	};
	/**
	 * Debounce timer for the order time. timeRunnable sends the hour and then the minute from
	 * mHour and mMinute as they stand when it fires; the minute is already scaled to tens.
	 */
	Handler timeHandler = new Handler();
	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			setOrderHour(mHour);
			setOrderMinute(mMinute);
			timeHandler.removeCallbacks(timeRunnable);
		}
	};

	/**
	 * switchRunnable sends the value isopen holds when it fires. Taps of on, off, on within 1.5 s
	 * of each other send a single command: on.
	 */
	Handler switchHandler = new Handler();
	Runnable switchRunnable = new Runnable() {

		@Override
		public void run() {
			if (isopen) {
				setSwitch(1);
			} else {
				setSwitch(0);
			}
			switchHandler.removeCallbacks(switchRunnable);
		}
	};
	/**
	 * temRunnable first cancels mesotherm or increase capacity (mode 0), then sends currentTem,
	 * the temperature from the last drag.
	 */
	Handler temHandler = new Handler();
	Runnable temRunnable = new Runnable() {

		@Override
		public void run() {
			setChangeTemMode(0);
			getCurrentTem(currentTem);
			temHandler.removeCallbacks(temRunnable);
		}
	};
	/**
	 * Maps the tapped tile to the device value: standard (mode 1) sends 1, half (mode 2) sends 0,
	 * whole (mode 3) sends 2. This matches getByteFromNet, which reads bits 6..5 as 01, 00 and 10.
	 */
	Handler modeHandler = new Handler();
	Runnable modeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mode == 1) {
				setHeatMode(1, selectedMode);
			} else if (mode == 2) {
				setHeatMode(0, selectedMode);
			} else if (mode == 3) {
				setHeatMode(2, selectedMode);
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};
	/**
	 * Sends the person count 1 to 3 from lastOrderNum; any other value sends nothing.
	 */
	Handler orderModeHandler = new Handler();
	Runnable orderModeRunnable = new Runnable() {

		@Override
		public void run() {
			if (lastOrderNum == 1) {
				setOrderNum(1);
			} else if (lastOrderNum == 2) {
				setOrderNum(2);
			} else if (lastOrderNum == 3) {
				setOrderNum(3);
			}
			orderModeHandler.removeCallbacks(orderModeRunnable);
		}
	};

	/**
	 * The send* and *Choice methods share this debounce shape. A call within 2000 ms of the
	 * previous call cancels the pending post and restarts the delay, so the command goes out 2 s
	 * after the last call. Calls at 0, 1.2 and 2.5 s send once, at 4.5 s.
	 */
	private void sendClickOrder() {

		long currentClickTime = System.currentTimeMillis();
		long timeDistance = currentClickTime - recordFirstClickTime;
		// A gap of zero or less, such as two calls in the same millisecond or a clock moved back,
		// posts nothing and keeps the stored time.
		if (timeDistance > 0 && timeDistance < 2000) {
			clickHandler.removeCallbacks(clickRunnable);
			recordFirstClickTime = currentClickTime;
			clickHandler.postDelayed(clickRunnable, 2000);
		} else if (timeDistance > 0) {
			recordFirstClickTime = currentClickTime;
			clickHandler.postDelayed(clickRunnable, 2000);

		}
	}

	/**
	 * Same debounce for the order-time arc, keyed on recordFirstOrderTime.
	 */
	private void sendSlideOrderTime() {

		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - recordFirstOrderTime;
		if (timeDistance > 0 && timeDistance < 2000) {
			timeHandler.removeCallbacks(timeRunnable);
			recordFirstOrderTime = currentSlideTime;
			timeHandler.postDelayed(timeRunnable, 2000);
		} else if (timeDistance > 0) {
			recordFirstOrderTime = currentSlideTime;
			timeHandler.postDelayed(timeRunnable, 2000);

		}
	}

	/**
	 * Same debounce for the power switch, with a 1500 ms window and delay.
	 */
	private void sendSwitchOrder() {
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstSwitchTime;
		if (timeDistance > 0 && timeDistance < 1500) {
			switchHandler.removeCallbacks(switchRunnable);
			recordFirstSwitchTime = currentSlideTem;
			switchHandler.postDelayed(switchRunnable, 1500);
		} else if (timeDistance > 0) {
			recordFirstSwitchTime = currentSlideTem;
			switchHandler.postDelayed(switchRunnable, 1500);

		}
	}

	/**
	 * Same 2000 ms debounce for the temperature arc.
	 */
	private void sendSlideTemOrder() {
		long currentSlideTem = System.currentTimeMillis();
		long timeDistance = currentSlideTem - recordFirstTemTime;
		if (timeDistance > 0 && timeDistance < 2000) {
			temHandler.removeCallbacks(temRunnable);
			recordFirstTemTime = currentSlideTem;
			temHandler.postDelayed(temRunnable, 2000);
		} else if (timeDistance > 0) {
			recordFirstTemTime = currentSlideTem;
			temHandler.postDelayed(temRunnable, 2000);

		}
	}

	/**
	 * Same debounce for the half/standard/whole tiles; modeChoiceFirst holds the previous tap
	 * time.
	 */
	private void modeChoice() {
		long modeChoice = System.currentTimeMillis();
		long timeDistance = modeChoice - modeChoiceFirst;
		if (timeDistance > 0 && timeDistance < 2000) {
			modeHandler.removeCallbacks(modeRunnable);
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 2000);
		} else if (timeDistance > 0) {
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 2000);

		}
	}

	/**
	 * Same debounce for the person-count tiles.
	 */
	private void OrderModeChoice() {
		long modeChoice = System.currentTimeMillis();
		long timeDistance = modeChoice - orderChoiceFirst;
		if (timeDistance > 0 && timeDistance < 2000) {
			orderModeHandler.removeCallbacks(orderModeRunnable);
			orderChoiceFirst = modeChoice;
			orderModeHandler.postDelayed(orderModeRunnable, 2000);
		} else if (timeDistance > 0) {
			orderChoiceFirst = modeChoice;
			orderModeHandler.postDelayed(orderModeRunnable, 2000);

		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			switch (msg.what) {
			// 局域网设备数据
			case 5:
				LanCommonBean bean = (LanCommonBean) msg.obj;
				byte[] reveByte = bean.getData();
				// The sender id is the text before the first "@" in getFrom; a value without "@"
				// is used whole.
				String lanDevideId = bean.getFrom().split("@")[0];
				// LAN frames are taken when WAN is not the chosen link, or when WAN has dropped
				// while isWan is still set, so status keeps arriving over LAN.
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte);
				}
				break;
			// 广域网设备数据
			case 10:
				WanCommonBean bean1 = (WanCommonBean) msg.obj;
				byte[] reveByte1 = bean1.getData();
				String wanDevideId = bean1.getFrom().split("@")[0];
				// WAN frames are taken only while isWan is set.
				if (isWan && !TextUtils.isEmpty(wanDevideId)
						&& wanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte1);
				}
				break;
			// 局域网连接设备数已满
			case 7:
				// The limit toast shows only for this device, and only while LAN is the chosen
				// link.
				if (msg.obj instanceof IgrsBaseBean) {
					IgrsBaseBean linkBean = (IgrsBaseBean) msg.obj;
					String receDevideId = linkBean.getFrom().split("@")[0];
					if (!TextUtils.isEmpty(receDevideId) && !isWan
							&& receDevideId.equals(deviceId)) {
						Utils.setToastContent(mActivity, "局域网连接设备数已满");
					}
				}
				break;
			// 设备在线状态变化
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				// device is null after the early return or for an unknown id; skipping the event
				// then avoids touching views that were never found.
				if (device == null) {
					break;
				}
				// Losing both links forces the screen to off and offline. Regaining either link
				// only sets isOnline, and the switch display waits for the next data frame.
				if (!device.isWanOnline() && !device.isLanOnline()) {
					isopen = false;
					isOnline = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.offline));
				} else {
					isOnline = true;
				}
				break;
			// Same handling as the LAN list change.
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				if (device == null) {
					break;
				}
				if (!device.isWanOnline() && !device.isLanOnline()) {
					isopen = false;
					isOnline = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.offline));
				} else {
					isOnline = true;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Applies one status frame to the screen and saves it. The bytes read are: 3 the current
	 * temperature, 4 bit flags, 6 and 7 a time shown once sysTimeFlag is 1, 8 and 9 the order hour
	 * and minute, 13 the person count, 14 the set temperature, and 15 mesotherm (1) or increase
	 * capacity (2). For each setting the user changed within the last 8000 ms, the local choice is
	 * redrawn instead of the frame's value, so a reply that still carries the old state does not
	 * undo the tap.
	 */
	private void getByteFromNet(byte[] lanByte) {
		if (lanByte == null)
			return;
		// lastInfo is null here when getInfoFromSql found no row.
		if (lastInfo == null) {
			lastInfo = new HeatWaterLastInfo();
		}
		// The time is shown only after sysTime has sent the hour and minute to the device.
		if(sysTimeFlag==1){
			// Hour bytes 96 to 105 fold to 0 to 9 by mod 96; for example, 100 shows as 4.
			if (lanByte[6] >= 96 && lanByte[6] <= 105) {
				lanByte[6] %= 96;
			}
			// Minutes 0 to 9 get a leading zero: hour 5 and minute 7 show as 5:07.
			if(lanByte[7]>=0 && lanByte[7]<=9){
				tv_currentTime.setText(lanByte[6] + ":0" + lanByte[7]);
			}else{
				tv_currentTime.setText(lanByte[6] + ":" + lanByte[7]);
			}
		}
		// The raw byte value is shown and saved as decimal text.
		tv_currentTemperature.setText(lanByte[3] + "");// 当前温度
		lastInfo.setCurrentTem(lanByte[3]+"");
		// 按位取
		String byteStr = Integer.toBinaryString(lanByte[4] & 0xff);
		// toBinaryString drops leading zeros, so the string is padded to 8 characters: index 0 is
		// the top bit and index 7 is bit 0. Byte 0x25 gives "00100101": b0 is "1" (switch on),
		// b123 is "010" (order) and b56 is "01" (standard).
		int len = byteStr.length();
		if (len == 1) {
			byteStr = "0000000" + byteStr;
		} else if (len == 2) {
			byteStr = "000000" + byteStr;
		} else if (len == 3) {
			byteStr = "00000" + byteStr;
		} else if (len == 4) {
			byteStr = "0000" + byteStr;
		} else if (len == 5) {
			byteStr = "000" + byteStr;
		} else if (len == 6) {
			byteStr = "00" + byteStr;
		} else if (len == 7) {
			byteStr = "0" + byteStr;
		}
		// 开关状态
		String b0 = byteStr.substring(7, 8);
		// 根据开关、底部按钮选择变化
		if (System.currentTimeMillis() - recordLastClickTime < 8000) {
			// Within 8 s of a bottom-button tap, the tapped clickPostion is redrawn, and the
			// frame's run-mode bits and byte 15 are ignored.
			if (clickPostion == 2) {
				runSelected = true;
				MyAppConfig.isSlide = true;
				setOrderMode();
				bottomSel = "2";
			} else if (clickPostion == 3) {
				runSelected = true;
				MyAppConfig.isSlide = false;
				// Progress 10 is temperature 40 and progress 45 is 75, the fixed targets that
				// clickRunnable sends. Setting isSlide to false locks the arc in these two modes.
				seekArc_mode.setProgress(10);
				seekArc_mode.receProcess(10);
				seekArc_mode.invalidate();
				setMesothermMode();
				bottomSel = "3";
				mSlideTem = 10;
			} else if (clickPostion == 4) {
				runSelected = true;
				MyAppConfig.isSlide = false;
				seekArc_mode.setProgress(45);
				seekArc_mode.receProcess(45);
				seekArc_mode.invalidate();
				setIncreaseCapacityMode();
				bottomSel = "4";
				mSlideTem = 45;
			} else if (clickPostion == 5) {
				// Instant heating and night power clear any order, so the time resets to 00:00.
				runSelected = false;
				MyAppConfig.isSlide = true;
				setInstantHeatingMode();
				tv_orderTime.setText("00:00");
				tv_orderLable.setText(this.getString(R.string.noorder));
				bottomSel = "5";
				mOrderTime = "00:00";
			} else if (clickPostion == 6) {
				runSelected = false;
				MyAppConfig.isSlide = true;
				setNightPowerMode();
				tv_orderTime.setText("00:00");
				tv_orderLable.setText(this.getString(R.string.noorder));
				bottomSel = "6";
				mOrderTime = "00:00";
			}
		} else {
			// Bits 3..1 (characters 4 to 6) give the run mode: 000 instant heating, 001 night
			// power, 010 order. Any other pattern leaves the bottom selection as it was.
			String b123 = byteStr.substring(4, 7);
			if (b123.equals("000")) {
				runSelected = false;
				MyAppConfig.isSlide = true;
				setInstantHeatingMode();
				bottomSel = "5";
				tv_orderTime.setText("00:00");
				tv_orderLable.setText(this.getString(R.string.noorder));
				mOrderTime = "00:00";
			} else if (b123.equals("001")) {
				runSelected = false;
				MyAppConfig.isSlide = true;
				setNightPowerMode();
				bottomSel = "6";
				tv_orderTime.setText("00:00");
				tv_orderLable.setText(this.getString(R.string.noorder));
				mOrderTime = "00:00";
			} else if (b123.equals("010")) {
				runSelected = true;
				MyAppConfig.isSlide = true;
				setOrderMode();
				bottomSel = "2";
			}

			// 工作模式
			int changeTme = lanByte[15];
			// A nonzero byte 15 replaces the run-mode highlight with mesotherm (1) or increase
			// capacity (2). Other nonzero values change nothing.
			if (changeTme != 0) {
				if (changeTme == 1) {
					runSelected = true;
					MyAppConfig.isSlide = false;
					seekArc_mode.setProgress(10);
					seekArc_mode.receProcess(10);
					seekArc_mode.invalidate();
					setMesothermMode();
					bottomSel = "3";
					mSlideTem = 10;
				} else if (changeTme == 2) {
					runSelected = true;
					MyAppConfig.isSlide = false;
					seekArc_mode.setProgress(45);
					seekArc_mode.receProcess(45);
					seekArc_mode.invalidate();
					setIncreaseCapacityMode();
					bottomSel = "4";
					mSlideTem = 45;
				}
			}
		}
		// bottomSel keeps its earlier value when no branch above matched, and it is still null if
		// no branch has ever matched.
		lastInfo.setBottomSel(bottomSel);
		// 开关
		if (System.currentTimeMillis() - recordLastSwitchTime < 8000) {
			// Within 8 s of a switch tap, the screen keeps the tapped state in isopen; after that,
			// bit 0 sets it. The status reads online in both cases because a frame has just
			// arrived.
			if (isopen) {
				setStateShow(true);
				iv_switch.setImageResource(R.drawable.switch_on);
				tv_switch_notice.setText(res.getString(R.string.havedOpen));
				tv_on_offLine.setText(res.getString(R.string.online));
			} else {
				setStateShow(false);
				iv_switch.setImageResource(R.drawable.all_switch);
				tv_switch_notice.setText(res.getString(R.string.havedClose));
				tv_on_offLine.setText(res.getString(R.string.online));
			}
		} else {
			if (b0.equals("1")) {
				isopen = true;
				setStateShow(true);
				iv_switch.setImageResource(R.drawable.switch_on);
				tv_switch_notice.setText(res.getString(R.string.havedOpen));
				tv_on_offLine.setText(res.getString(R.string.online));
			} else if (b0.equals("0")) {
				isopen = false;
				setStateShow(false);
				iv_switch.setImageResource(R.drawable.all_switch);
				tv_switch_notice.setText(res.getString(R.string.havedClose));
				tv_on_offLine.setText(res.getString(R.string.online));
			}
		}

		// 模式
		String b56 = byteStr.substring(1, 3);
		// Within 8 s of a tile tap, the local selectedMode is redrawn. Otherwise bits 6..5
		// (characters 1 and 2) choose half 00, standard 01 or whole 10, and selectedMode is
		// refreshed.
		if (System.currentTimeMillis() - lastClickCapacityTime < 8000) {
			if (!TextUtils.isEmpty(selectedMode)) {
				if (selectedMode.equals("半胆")) {
					selectedHalf();
				} else if (selectedMode.equals("标准")) {
					selectedStandard();
				} else if (selectedMode.equals("整胆")) {
					selectedWhole();
				}
			}
		} else {
			if (b56.equals("00")) {
				selectedHalf();
				selectedMode = "半胆";
			} else if (b56.equals("01")) {
				selectedStandard();
				selectedMode = "标准";
			} else if (b56.equals("10")) {
				selectedWhole();
				selectedMode = "整胆";
			}
		}
		// Within 8 s of moving the order arc, the frame's order time is shown only if it equals
		// mHour and the scaled mMinute. A mismatch shows 00:00 and no order until a matching frame
		// arrives or the window ends.
		if (System.currentTimeMillis() - recordLastOrderTime < 8000) {
			if (runSelected) {
				tv_orderLable.setText(this.getString(R.string.havedorder));
				if (mHour == lanByte[8] && mMinute == lanByte[9]) {
					// Only a zero minute gets padding: 8 and 0 show 8:00, while 8 and 30 show
					// 8:30.
					if(lanByte[9]==0){
						tv_orderTime.setText(lanByte[8] + ":0" + lanByte[9]);
						mOrderTime = lanByte[8] + ":0" + lanByte[9];
					}else{
						tv_orderTime.setText(lanByte[8] + ":" + lanByte[9]);
						mOrderTime = lanByte[8] + ":" + lanByte[9];
					}
					
					// This reverses onProgressChanged: 8:30 gives 8 * 6 + 30 / 10 = 51.
					seekArc_order.setProgress(lanByte[8] * 6 + lanByte[9] / 10);
					seekArc_order.receProcess(lanByte[8] * 6 + lanByte[9] / 10);
					seekArc_order.invalidate();
				} else {
					tv_orderTime.setText("00:00");
					tv_orderLable.setText(this.getString(R.string.noorder));
					mOrderTime = "00:00";
				}
			}
		} else {
			// After the window, the frame's order time is taken as is whenever the run mode keeps
			// an order.
			if (runSelected) {
				tv_orderLable.setText(this.getString(R.string.havedorder));
				if(lanByte[9]==0){
					tv_orderTime.setText(lanByte[8] + ":0" + lanByte[9]);
					mOrderTime = lanByte[8] + ":0" + lanByte[9];
				}else{
					tv_orderTime.setText(lanByte[8] + ":" + lanByte[9]);
					mOrderTime = lanByte[8] + ":" + lanByte[9];
				}
				seekArc_order.setProgress(lanByte[8] * 6 + lanByte[9] / 10);
				seekArc_order.receProcess(lanByte[8] * 6 + lanByte[9] / 10);
				seekArc_order.invalidate();
			} else {
				tv_orderTime.setText("00:00");
				tv_orderLable.setText(this.getString(R.string.noorder));
				mOrderTime = "00:00";
			}
		}
		// The label shows the frame's count in both branches; within 8 s of a tile tap, only the
		// highlight follows lastOrderNum.
		int orderNum =lanByte[13];
		if (System.currentTimeMillis() - orderNumLastTime < 8000) {
			if (lastOrderNum == 1) {
				orderOnePerson();
			} else if (lastOrderNum == 2) {
				orderTwoPerson();
			} else if (lastOrderNum == 3) {
				orderThreePerson();
			}
			tv_orderPersonNum.setText(orderNum + "人");
		} else {
			if (orderNum == 1) {
				orderOnePerson();
			} else if (orderNum == 2) {
				orderTwoPerson();
			} else if (orderNum == 3) {
				orderThreePerson();
			}
			tv_orderPersonNum.setText(orderNum + "人");
		}
		// The first frame after opening sets the arc from byte 14, regardless of isSlide or recent
		// drags; firstIn then stays 1.
		if(firstIn==0){
			seekArc_mode.setProgress(lanByte[14] - 30);
			seekArc_mode.receProcess(lanByte[14] - 30);
			seekArc_mode.invalidate();
			firstIn =1;
			mSlideTem = lanByte[14] - 30;
		}else{
			// Within 8 s of a drag, the arc moves only when the frame confirms the dragged
			// temperature.
			if (System.currentTimeMillis() - recordLastTemTime < 8000) {
				if (currentTem == lanByte[14]) {
					seekArc_mode.setProgress(currentTem - 30);
					seekArc_mode.receProcess(currentTem - 30);
					seekArc_mode.invalidate();
					mSlideTem = currentTem - 30;
				}
			} else {
				// After that window, frames move the arc only while isSlide allows dragging, so in
				// mesotherm or increase capacity the arc stays at the fixed mode value.
				if (currentTem == lanByte[14]) {
					if (MyAppConfig.isSlide) {
						seekArc_mode.setProgress(currentTem - 30);
						seekArc_mode.receProcess(currentTem - 30);
						seekArc_mode.invalidate();
						mSlideTem = currentTem - 30;
					}
				} else {
					if (MyAppConfig.isSlide) {
						seekArc_mode.setProgress(lanByte[14] - 30);
						seekArc_mode.receProcess(lanByte[14] - 30);
						seekArc_mode.invalidate();
						mSlideTem = lanByte[14] - 30;
					}
				}
			}
		}
		
		// Replaces the saved row: any row for deviceId is deleted, then lastInfo is saved with
		// this frame's values. setSetTem receives arc progress, not the temperature.
		try {
			HeatWaterLastInfo  info = db.findFirst(Selector.from(HeatWaterLastInfo.class).where("deviceId", "=", deviceId));
			if(info!=null){
				db.delete(HeatWaterLastInfo.class, WhereBuilder.b("deviceId", "=", deviceId));
			}
			lastInfo.setDeviceId(deviceId);
			lastInfo.setOrderNum(String.valueOf(orderNum));
			lastInfo.setOrderTime(mOrderTime);
			lastInfo.setMode(selectedMode);
			lastInfo.setSetTem(String.valueOf(mSlideTem));
			lastInfo.setBottomSel(bottomSel);
			// This runs before save so that the first save into a fresh database has a table to
			// write to.
			db.createTableIfNotExist(HeatWaterLastInfo.class);
			db.save(lastInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 查询热水器工作状态
	 */
	private void getCurrentState() {
		// The query's last literal, (byte) 0xfed0, keeps only the low byte 0xD0. That matches the
		// checksum the other senders compute: 0x5E + 0x01 + 0xD0 + 0x00 = 0x12F, low byte 0x2F,
		// inverted 0xD0.
		byte cmd[] = { 0x5e, 0x01, (byte) 0xD0, 0x00, (byte) 0xfed0 };
		// Every sender uses this routing: WAN when isWan is set and the device is WAN online,
		// otherwise LAN if LAN is online, otherwise an offline toast and nothing is sent.
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 开关
	 * 
	 * @param flag
	 */
	private void setSwitch(int flag) {
		// The checksum is the sum of the four leading bytes cut to 8 bits, then inverted. For flag
		// 1: 0x5E + 0x01 + 0xD8 + 0x01 = 0x138, low byte 0x38, inverted 0xC7.
		byte a = (byte) (0x5e + 0x01 + 0xD8 + (flag & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xD8, (byte) (flag & 0xff), addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 切换胆模式
	 * 
	 * @param heatMode
	 */
	private void setHeatMode(int heatMode, String selectedMode) {
		// heatMode is 0 for half, 1 for standard and 2 for whole, as modeRunnable chooses.
		byte a = (byte) (0x5e + 0x01 + 0xDB + (heatMode & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xDB, (byte) (heatMode & 0xff),
				addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(this, "该设备不在线");
			}
		}
	}

	/**
	 * 运行模式 0：即时加热 1：夜电 2：预约
	 * 
	 * @param selectedMode
	 */
	private void setRunMode(int selectedMode) {
		// The run-mode values match the bits getByteFromNet reads back: 0 is 000, 1 is 001 and 2
		// is 010.
		byte a = (byte) (0x5e + 0x01 + 0xD9 + (selectedMode & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xD9, (byte) (selectedMode & 0xff),
				addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 运行模式 0：取消中暖、增容 1：中暖 2：增容
	 * 
	 * @param selectedMode
	 */
	private void setChangeTemMode(int selectedMode) {
		// Modes 1 and 2 are each followed by a fixed target temperature, 40 or 75; mode 0 sends
		// only the mode frame. Any other value builds the frame but sends nothing on either link.
		byte a = (byte) (0x5e + 0x01 + 0xDD + (selectedMode & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xDD, (byte) (selectedMode & 0xff),
				addOne };
		if (isWan && device.isWanOnline()) {
			if (selectedMode == 0) {
				igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
			} else if (selectedMode == 1) {
				igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
				getCurrentTem(40);
			} else if (selectedMode == 2) {
				igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
				getCurrentTem(75);
			}
		} else {
			if (device.isLanOnline()) {
				if (selectedMode == 0) {
					igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
				} else if (selectedMode == 1) {
					igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
					getCurrentTem(40);
				} else if (selectedMode == 2) {
					igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
					getCurrentTem(75);
				}
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}

	}

	/**
	 * 设置目标温度
	 * 
	 * @param currentTem
	 */
	private void getCurrentTem(int currentTem) {
		// The target temperature goes out as one byte. For 40: 0x5E + 0x01 + 0xD1 + 0x28 = 0x158,
		// low byte 0x58, checksum 0xA7.
		byte a = (byte) (0x5e + 0x01 + 0xD1 + (currentTem & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xD1, (byte) (currentTem & 0xff),
				addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 
	 * 同步服务器时间
	 * 
	 * @param command
	 * @param time
	 */

	private void sysServerTime(byte command, int time) {
		// command is a parameter so that one builder serves both time frames from sysTime. Masking
		// with 0xff keeps the sum unsigned, because (byte) 0xD2 is negative as a Java byte.
		byte a = (byte) (0x5e + 0x01 + (command & 0xff) + (time & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, command, (byte) (time & 0xff), addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 预约人数
	 * 
	 * @param orderNum
	 */
	private void setOrderNum(int orderNum) {
		// orderNum is 1 to 3, as set by the person tiles.
		byte a = (byte) (0x5e + 0x01 + 0xDC + (orderNum & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xDC, (byte) (orderNum & 0xff),
				addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 设置预约时间
	 * 
	 * @param hour
	 */
	private void setOrderHour(int hour) {
		// The hour goes out raw from mHour; timeRunnable sends the minute in a separate frame
		// right after.
		byte a = (byte) (0x5e + 0x01 + 0xD4 + (hour & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xD4, (byte) (hour & 0xff), addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 
	 * 设置预约时间分钟
	 * 
	 * @param minute
	 */
	private void setOrderMinute(int minute) {
		// The minute is in tens (0, 10, ... 50) because onStopTrackingTouch scaled the step
		// remainder 0 to 5.
		byte a = (byte) (0x5e + 0x01 + 0xD5 + (minute & 0xff));
		byte addOne = (byte) ~a;
		byte cmd[] = { 0x5e, 0x01, (byte) 0xD5, (byte) (minute & 0xff), addOne };
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
			} else {
				Utils.setToastContent(mActivity, "该设备不在线");
			}
		}
	}

	/**
	 * 开关后界面UI变化
	 * 
	 * @param isOpen
	 */
	private void setStateShow(boolean isOpen) {
		// Enables or disables every bottom control together with its icon and label. The
		// half/standard/whole tiles and the arcs are not touched here; they rely on their own
		// isopen checks.
		if (isOpen) {
			layout_heatingMode.setEnabled(true);
			layout_order.setEnabled(true);
			layout_mesotherm.setEnabled(true);
			layout_increaseCapacity.setEnabled(true);
			layout_instantHeating.setEnabled(true);
			layout_nightPower.setEnabled(true);
			iv_heatingMode.setEnabled(true);
			iv_order.setEnabled(true);
			iv_mesotherm.setEnabled(true);
			iv_increaseCapacity.setEnabled(true);
			iv_instantHeating.setEnabled(true);
			iv_nightPower.setEnabled(true);
			tv_mesotherm.setEnabled(true);
			tv_increaseCapacity.setEnabled(true);
			tv_instantHeating.setEnabled(true);
			tv_nightPower.setEnabled(true);
			tv_order.setEnabled(true);
			tv_heatMode.setEnabled(true);
		} else {
			layout_heatingMode.setEnabled(false);
			layout_order.setEnabled(false);
			layout_mesotherm.setEnabled(false);
			layout_increaseCapacity.setEnabled(false);
			layout_instantHeating.setEnabled(false);
			layout_nightPower.setEnabled(false);
			iv_heatingMode.setEnabled(false);
			iv_order.setEnabled(false);
			iv_mesotherm.setEnabled(false);
			iv_increaseCapacity.setEnabled(false);
			iv_instantHeating.setEnabled(false);
			iv_nightPower.setEnabled(false);
			tv_mesotherm.setEnabled(false);
			tv_increaseCapacity.setEnabled(false);
			tv_instantHeating.setEnabled(false);
			tv_nightPower.setEnabled(false);
			tv_order.setEnabled(false);
			tv_heatMode.setEnabled(false);
		}
	}

	/**
	 * Highlights the order button and greys the other four; the next four methods do the same for
	 * their own buttons. They change only icons and colors, not state.
	 */
	private void setOrderMode() {
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_sel);
		iv_mesotherm.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_increaseCapacity.setImageResource(R.drawable.rsq_bottom_zr_nor);
		iv_instantHeating.setImageResource(R.drawable.rsq_bottom_jsjr_nor);
		iv_nightPower.setImageResource(R.drawable.rsq_bottom_yd_nor);
		tv_mesotherm.setTextColor(res.getColor(R.color.grayred));
		tv_increaseCapacity.setTextColor(res.getColor(R.color.grayred));
		tv_instantHeating.setTextColor(res.getColor(R.color.grayred));
		tv_nightPower.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.blue));
	}

	private void setMesothermMode() {
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_mesotherm.setImageResource(R.drawable.rsq_bottom_zw_sel);
		iv_increaseCapacity.setImageResource(R.drawable.rsq_bottom_zr_nor);
		iv_instantHeating.setImageResource(R.drawable.rsq_bottom_jsjr_nor);
		iv_nightPower.setImageResource(R.drawable.rsq_bottom_yd_nor);
		tv_mesotherm.setTextColor(res.getColor(R.color.blue));
		tv_increaseCapacity.setTextColor(res.getColor(R.color.grayred));
		tv_instantHeating.setTextColor(res.getColor(R.color.grayred));
		tv_nightPower.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.grayred));
	}

	private void setIncreaseCapacityMode() {
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_mesotherm.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_increaseCapacity.setImageResource(R.drawable.rsq_bottom_zr_sel);
		iv_instantHeating.setImageResource(R.drawable.rsq_bottom_jsjr_nor);
		iv_nightPower.setImageResource(R.drawable.rsq_bottom_yd_nor);
		tv_mesotherm.setTextColor(res.getColor(R.color.grayred));
		tv_increaseCapacity.setTextColor(res.getColor(R.color.blue));
		tv_instantHeating.setTextColor(res.getColor(R.color.grayred));
		tv_nightPower.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.grayred));
	}

	private void setInstantHeatingMode() {
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_mesotherm.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_increaseCapacity.setImageResource(R.drawable.rsq_bottom_zr_nor);
		iv_instantHeating.setImageResource(R.drawable.rsq_bottom_jsjr_sel);
		iv_nightPower.setImageResource(R.drawable.rsq_bottom_yd_nor);
		tv_mesotherm.setTextColor(res.getColor(R.color.grayred));
		tv_increaseCapacity.setTextColor(res.getColor(R.color.grayred));
		tv_instantHeating.setTextColor(res.getColor(R.color.blue));
		tv_nightPower.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.grayred));
	}

	private void setNightPowerMode() {
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_mesotherm.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_increaseCapacity.setImageResource(R.drawable.rsq_bottom_zr_nor);
		iv_instantHeating.setImageResource(R.drawable.rsq_bottom_jsjr_nor);
		iv_nightPower.setImageResource(R.drawable.rsq_bottom_yd_sel);
		tv_mesotherm.setTextColor(res.getColor(R.color.grayred));
		tv_increaseCapacity.setTextColor(res.getColor(R.color.grayred));
		tv_instantHeating.setTextColor(res.getColor(R.color.grayred));
		tv_nightPower.setTextColor(res.getColor(R.color.blue));
		tv_order.setTextColor(res.getColor(R.color.grayred));
	}

	/**
	 * Shows the half tile as selected and sets the mode caption; selectedStandard and
	 * selectedWhole do the same for their tiles.
	 */
	private void selectedHalf() {
		layout_standard.setBackgroundResource(R.drawable.rsq_stand_nor);
		layout_half.setBackgroundResource(R.drawable.rsq_mid_sel);
		layout_whole.setBackgroundResource(R.drawable.rsq_end_nor);
		tv_mode.setText(res.getString(R.string.half));
		iv_half_bg.setImageResource(R.drawable.rsq_half_sel);
		tv_half.setTextColor(res.getColor(R.color.lightwhite));
		iv_stand_bg.setImageResource(R.drawable.rsq_standard__nor);
		tv_stand.setTextColor(res.getColor(R.color.grayred));
		iv_whole_bg.setImageResource(R.drawable.rsq_whole_nor);
		tv_whole.setTextColor(res.getColor(R.color.grayred));
	}

	private void selectedStandard() {
		layout_standard.setBackgroundResource(R.drawable.rsq_stand_sel);
		layout_half.setBackgroundResource(R.drawable.rsq_mid_nor);
		layout_whole.setBackgroundResource(R.drawable.rsq_end_nor);
		tv_mode.setText(res.getString(R.string.standard));
		iv_stand_bg.setImageResource(R.drawable.rsq_standard_sel);
		tv_stand.setTextColor(res.getColor(R.color.lightwhite));
		iv_half_bg.setImageResource(R.drawable.rsq_half_nor);
		tv_half.setTextColor(res.getColor(R.color.grayred));
		iv_whole_bg.setImageResource(R.drawable.rsq_whole_nor);
		tv_whole.setTextColor(res.getColor(R.color.grayred));
	}

	private void selectedWhole() {
		layout_standard.setBackgroundResource(R.drawable.rsq_stand_nor);
		layout_half.setBackgroundResource(R.drawable.rsq_mid_nor);
		layout_whole.setBackgroundResource(R.drawable.rsq_end_sel);
		tv_mode.setText(res.getString(R.string.whole));
		iv_whole_bg.setImageResource(R.drawable.rsq_whole_sel);
		tv_whole.setTextColor(res.getColor(R.color.lightwhite));
		iv_half_bg.setImageResource(R.drawable.rsq_half_nor);
		tv_half.setTextColor(res.getColor(R.color.grayred));
		tv_stand.setTextColor(res.getColor(R.color.grayred));
		iv_stand_bg.setImageResource(R.drawable.rsq_standard__nor);
	}

	/**
	 * Highlights the one-person tile and resets the other two; the next two methods do the same
	 * for two and three people.
	 */
	private void orderOnePerson() {
		relayout_order_one.setBackgroundResource(R.drawable.order_one_sel);
		relayout_order_two.setBackgroundResource(R.drawable.order_two_nor);
		relayout_order_three.setBackgroundResource(R.drawable.order_three_nor);
		iv_one.setImageResource(R.drawable.rsq_people_one_sel);
		tv_one.setTextColor(res.getColor(R.color.lightwhite));
		iv_two.setImageResource(R.drawable.rsq_people_two_nor);
		tv_two.setTextColor(res.getColor(R.color.grayred));
		iv_three.setImageResource(R.drawable.rsq_people_three_nor);
		tv_three.setTextColor(res.getColor(R.color.grayred));
	}

	private void orderTwoPerson() {
		relayout_order_one.setBackgroundResource(R.drawable.order_one_nor);
		relayout_order_two.setBackgroundResource(R.drawable.order_two_sel);
		relayout_order_three.setBackgroundResource(R.drawable.order_three_nor);
		iv_one.setImageResource(R.drawable.rsq_people_one_nor);
		tv_one.setTextColor(res.getColor(R.color.grayred));
		iv_two.setImageResource(R.drawable.rsq_people_two_sel);
		tv_two.setTextColor(res.getColor(R.color.lightwhite));
		iv_three.setImageResource(R.drawable.rsq_people_three_nor);
		tv_three.setTextColor(res.getColor(R.color.grayred));
	}

	private void orderThreePerson() {
		relayout_order_one.setBackgroundResource(R.drawable.order_one_nor);
		relayout_order_two.setBackgroundResource(R.drawable.order_two_nor);
		relayout_order_three.setBackgroundResource(R.drawable.order_three_sel);
		iv_one.setImageResource(R.drawable.rsq_people_one_nor);
		tv_one.setTextColor(res.getColor(R.color.grayred));
		iv_two.setImageResource(R.drawable.rsq_people_two_nor);
		tv_two.setTextColor(res.getColor(R.color.grayred));
		iv_three.setImageResource(R.drawable.rsq_people_three_sel);
		tv_three.setTextColor(res.getColor(R.color.lightwhite));
	}

	/**
	 * Handles the screen's taps. Setting taps redraw locally first, stamp the time that opens
	 * their 8 s window in getByteFromNet, then hand off to a debouncer. Taps are refused with a
	 * toast while isopen is false, except back, confirm, and the switch, which checks isOnline
	 * instead.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_heatWater_back:
				finish();
				break;
			case R.id.iv_heatWater_switch:
				if (!isOnline) {
					Utils.setToastContent(mActivity, "该设备不在线");
				} else {
					// The stamp is set before the toggle so that frames in the next 8 s keep the
					// new state instead of the old one.
					recordLastSwitchTime = System.currentTimeMillis();
					if (!isopen) {
						isopen = true;
						setStateShow(true);
						iv_switch.setImageResource(R.drawable.switch_on);
						tv_switch_notice.setText(res
								.getString(R.string.havedOpen));
						tv_on_offLine.setText(res.getString(R.string.online));
						sendSwitchOrder();
					} else {
						isopen = false;
						setStateShow(false);
						iv_switch.setImageResource(R.drawable.all_switch);
						tv_switch_notice.setText(res
								.getString(R.string.havedClose));
						tv_on_offLine.setText(res.getString(R.string.online));
						sendSwitchOrder();
					}
				}
				break;
			case R.id.layout_heatingMode_standard:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					// The tile is redrawn and selectedMode is set before the debounced send;
					// lastClickCapacityTime stops frames from reverting it for 8 s.
					selectedStandard();
					selectedMode = res.getString(R.string.standard);
					if (isopen) {
						mode = 1;
						lastClickCapacityTime = System.currentTimeMillis();
						modeChoice();
					}
				}
				break;
			case R.id.layout_heatingMode_half:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					selectedHalf();
					selectedMode = res.getString(R.string.half);
					if (isopen) {
						mode = 2;
						lastClickCapacityTime = System.currentTimeMillis();
						modeChoice();
					}
				}
				break;
			case R.id.layout_heatingMode_whole:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					selectedWhole();
					selectedMode = res.getString(R.string.whole);
					if (isopen) {
						mode = 3;
						lastClickCapacityTime = System.currentTimeMillis();
						modeChoice();
					}
				}
				break;
			// Switches back from the order panel to the mode panel. Nothing is sent here, because
			// the order time is sent when the arc is released.
			case R.id.tv_order_confirm:
				rlayout_mode.setVisibility(View.VISIBLE);
				rlayout_order.setVisibility(View.GONE);
				break;
			case R.id.layout_onePeople_bg:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					// orderModeRunnable reads lastOrderNum when the 2 s debounce ends, so only the
					// last tile tapped is sent.
					orderOnePerson();
					if (isopen) {
						lastOrderNum = 1;
						orderNumLastTime = System.currentTimeMillis();
						OrderModeChoice();
					}
				}
				break;
			case R.id.layout_twoPeople_bg:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					orderTwoPerson();
					if (isopen) {
						lastOrderNum = 2;
						orderNumLastTime = System.currentTimeMillis();
						OrderModeChoice();
					}
				}
				break;
			case R.id.layout_threePeople_bg:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					orderThreePerson();
					if (isopen) {
						lastOrderNum = 3;
						orderNumLastTime = System.currentTimeMillis();
						OrderModeChoice();
					}
				}
				break;
			// Only switches panels; the half/standard/whole tiles send when tapped.
			case R.id.layout_heatingMode:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					layout_mode.setVisibility(View.VISIBLE);
					rlayout_mode.setVisibility(View.VISIBLE);
					rlayout_order.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_order:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					// The first open of the order panel calls sysTime. sysTimeFlag becomes 1 only
					// on a successful result, so after a failure the next open calls sysTime
					// again.
					if(sysTimeFlag==0){
						sysTime();
					}
					setOrderMode();
					layout_mode.setVisibility(View.INVISIBLE);
					rlayout_order.setVisibility(View.VISIBLE);
					rlayout_mode.setVisibility(View.GONE);
					if (isopen) {
						recordLastClickTime = System.currentTimeMillis();
						clickPostion = 2;
						sendClickOrder();
					}
					// Order mode lets the temperature arc be dragged again.
					MyAppConfig.isSlide = true;
				}
				break;
			case R.id.layout_mesotherm:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					// Mesotherm pins the arc at progress 10 (temperature 40) and locks dragging.
					// Setting runSelected to true keeps the order label in the order-time area.
					seekArc_mode.setProgress(10);
					seekArc_mode.receProcess(10);
					seekArc_mode.invalidate();
					MyAppConfig.isSlide = false;
					setMesothermMode();
					layout_mode.setVisibility(View.INVISIBLE);
					rlayout_mode.setVisibility(View.VISIBLE);
					rlayout_order.setVisibility(View.GONE);
					runSelected = true;
					if (isopen) {
						clickPostion = 3;
						recordLastClickTime = System.currentTimeMillis();
						sendClickOrder();
					}
				}
				break;
			case R.id.layout_increaseCapacity:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					// Same as mesotherm, but for increase capacity at progress 45 (temperature
					// 75).
					seekArc_mode.setProgress(45);
					seekArc_mode.receProcess(45);
					seekArc_mode.invalidate();
					MyAppConfig.isSlide = false;
					setIncreaseCapacityMode();
					layout_mode.setVisibility(View.INVISIBLE);
					rlayout_mode.setVisibility(View.VISIBLE);
					rlayout_order.setVisibility(View.GONE);
					runSelected = true;
					if (isopen) {
						clickPostion = 4;
						recordLastClickTime = System.currentTimeMillis();
						sendClickOrder();
					}
				}
				break;
			case R.id.layout_heating:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					// Instant heating and night power free the arc; getByteFromNet clears
					// runSelected when the next frame arrives within the window.
					setInstantHeatingMode();
					MyAppConfig.isSlide = true;
					layout_mode.setVisibility(View.INVISIBLE);
					rlayout_order.setVisibility(View.GONE);
					rlayout_mode.setVisibility(View.VISIBLE);
					if (isopen) {
						clickPostion = 5;
						recordLastClickTime = System.currentTimeMillis();
						sendClickOrder();
					}
				}
				break;
			case R.id.layout_nightElectric:
				if (!isopen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else {
					setNightPowerMode();
					MyAppConfig.isSlide = true;
					layout_mode.setVisibility(View.INVISIBLE);
					rlayout_mode.setVisibility(View.VISIBLE);
					rlayout_order.setVisibility(View.GONE);
					if (isopen) {
						clickPostion = 6;
						recordLastClickTime = System.currentTimeMillis();
						sendClickOrder();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back finishes the screen here and is also passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drops the LAN link of every device that getLanDevices lists, not only this screen's device,
	 * then unregisters myHandler from the shared list.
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
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// layout_temperature is null when init returned for a missing deviceId, and the layout
		// math below needs it.
		if (layout_temperature == null) {
			return;
		}
		// Positions layout_ivtv inside the temperature arc at half the free height minus 23% of
		// the arc height. With an arc of 600 px and a block of 100 px: (600 - 100) / 2 = 250, and
		// 250 - 138 = 112 px top margin.
		int diffHeight = (int) ((seekArc_mode.getHeight() - layout_temperature
				.getHeight()) / 2 - seekArc_mode.getHeight() * 0.23);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_ivtv.getLayoutParams();
		lp.setMargins(0, diffHeight, 0, 0);
		layout_ivtv.setLayoutParams(lp);
		// Moves the confirm text down by the free height divided by 3.5: an arc of 600 and a
		// center of 200 give 400 / 3.5 = 114 px.
		int diffHeight1 = (int) ((seekArc_order.getHeight() - layout_center
				.getHeight()) / 3.5);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tv_confirm
				.getLayoutParams();
		lp1.setMargins(0, diffHeight1, 0, 0);
		tv_confirm.setLayoutParams(lp1);

	}
	
	
	/**
	 * Starts NtpSyncService with action 1 and a Messenger. On a successful reply it shows the time
	 * and sends the hour and minute to the heater. resultHandler is created here, so the reply is
	 * handled on this thread's looper.
	 */
	private void sysTime() {
		// With no network, no request is made and sysTimeFlag stays 0.
		if(!Utils.isNetworkAvailable(this)){
			Utils.setToastContent(mActivity, "为连接外网，同步服务器时间失败");
			return;
		}
		
		Intent intent = new Intent(this, NtpSyncService.class);
		intent.putExtra("action", 1);
		Handler resultHandler = new Handler() { 
			@Override
			public void handleMessage(Message message) {
				// arg1 1 is success, with a Date under "time" in the data bundle; 2 is failure.
				switch (message.arg1) { // 同步结果
				case 1:// 成功
					Bundle returnData = message.getData();
					DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
					Date newTime = (Date) returnData.getSerializable("time");
					// The time shown and sent is fixed to GMT+8, whatever the phone's time zone.
					df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					String timeStr = df.format(newTime);
					if(!TextUtils.isEmpty(timeStr)) {
						String time = "";
						// Hour and minute are cut from between the first "M" or "午" and the last
						// ":" of the text, formatted as 24-hour HH:mm:ss in GMT+8.
						if(timeStr.contains("M")){
							time = timeStr.substring(timeStr.indexOf("M")+1, timeStr.lastIndexOf(":"));
						}else{
							time = timeStr.substring(timeStr.indexOf("午")+1, timeStr.lastIndexOf(":"));
						}
						tv_currentTime.setText(time);
						// time is HH:mm at this point, so the split yields the hour and the
						// minute.
						String [] timeArr = time.split(":");
						String hour = timeArr[0];
						String min = timeArr[1];
						// Leading zeros are dropped: 09:05 gives hour "9" and minute "5".
						if(hour.length()==2 && hour.startsWith("0")){
							hour = hour.substring(1,2);
						}
						if(min.length()==2 && min.startsWith("0")){
							min = min.substring(1,2);
						}
						// Set before the sends, so frames from now on show the time bytes. It
						// stays 1 even if a send below throws, and any exception from them is
						// ignored.
						sysTimeFlag = 1;
						try {
							// The hour goes out with command 0xD2 and the minute with 0xD3, both
							// through the shared checksum builder.
							sysServerTime((byte) 0xD2, Integer.parseInt(hour));
							sysServerTime((byte) 0xd3, Integer.parseInt(min));
						} catch (Exception e) {
						}
					}
					break;
				case 2:// 失败
					Toast.makeText(mActivity, getString(R.string.return_timeout), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		Messenger messenger = new Messenger(resultHandler); // 这里的resultHandler为信的处理者
		intent.putExtra("messenger", messenger); // 将信放入Intent中发送给NtpSyncService

		Bundle data = new Bundle();
		data.putBoolean("use_ntp_server_from_prefs", true);
		intent.putExtra("data", data); // data中保存的用户配置信息

		startService(intent);
	}
}
