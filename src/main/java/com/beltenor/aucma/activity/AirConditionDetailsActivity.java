/*
 * Drives one air conditioner from a detail screen. It reads the device id from the launching
 * intent, sends five-byte command frames over WAN or LAN through the proxy manager, and decodes
 * the status frames that reach myHandler into the arc, the two side bars, the mode row, the strong
 * toggle, the switch and the timer labels. User actions change the screen at once and are sent
 * after a 2-second quiet period, so a burst of taps yields one command. For 8 seconds after a
 * local change, incoming frames restate that choice instead of overwriting it. Each decoded frame
 * replaces the device's saved row, which the screen shows again when it opens while the device is
 * offline.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.iPhonewheel.Interface.ArrayWheelAdapter;
import com.beltenor.aucma.iPhonewheel.Interface.OnWheelChangedListener;
import com.beltenor.aucma.info.AirConditionLastInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.SeekBar;
import com.beltenor.aucma.view.WheelViewTiming;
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
 * Registers myHandler with the application's handler list in initIgrs and removes it in onDestroy.
 * Between those two calls, status messages for any device pass through the handler, and only
 * frames whose sender id before '@' equals deviceId are decoded.
 */
public class AirConditionDetailsActivity extends Activity{

	private AppContext appContext;
	/**
	 * Database from the application context. Each decoded frame deletes the device's old row
	 * before saving a new one, so the table keeps one row per device.
	 */
	private DbUtils db;
	private AirConditionLastInfo lastInfo;
	private IgrsHandlers igrsHandlers;
	private Context context;
	/**
	 * Looked up once by deviceId. Its isWanOnline and isLanOnline flags are read again on every
	 * send and every message, so link changes take effect without a new lookup.
	 */
	private IgrsHandlers.DeviceInfo device;
	private IgrsBaseProxyManager igrsManager;
	private Intent intent;

	private ImageView iv_back, iv_switch, iv_airconditionlogo,
			imageView_strong;
	private LinearLayout layout_auto, layout_left, layout_right,
			layout_center, layout_leftItem, layout_rightItem,layout_makeCold,
			layout_makeHot,layout_clearWet,layout_sendWind,layout_timeing;
	private TextView tv_lable, tv_time, tv_lable1, tv_time1, tv_currentTem,
			tv_left, tv_right, tv_switch_notice, tv_state, tv_auto,
			textView_strong, tv_high, tv_middle, tv_low, tv_slience,
			tv_ensure,tv_cancle,tv_timing,tv_makeCold,tv_makeHot,tv_clearWet,tv_sendWind,tv_Auto;
	private ImageView iv_makeCold,iv_makeHot,iv_clearWet,iv_sendWind,iv_Auto;
	private RoomTemSeekArc seekArc;
	private SeekBar right_seekBar, left_seekBar;
	/**
	 * padding is a tenth of the screen width and is set on all four sides of the arc, so a
	 * 1080-pixel-wide screen gives 108. leftChoice holds the saved speed code, 1 auto to 5 silent.
	 * rightChoice holds 0 for fixed or 1 for swing.
	 */
	private int padding, leftChoice, rightChoice;
	/**
	 * isOpen is true while the unit is off, so the next switch tap turns it on. isFlag is true
	 * only in cold and heat, the modes where strong may be toggled. isWan is chosen at open
	 * and turns to WAN when the unit is later online there only.
	 */
	private boolean isOnline, isOpen, isWan, isFlag;
	/**
	 * Timer texts as shown, such as "7:30" or the unset text. Both are saved with each frame.
	 */
	private String onTime,offTime;
	/**
	 * Each compare field starts at -1, which no decoded value equals, so the first frame that
	 * carries a timer always moves the wheels. mode holds the local codes 1 cold, 2 heat, 3 dry, 4
	 * fan and 5 auto, which the mode buttons and the saved rows share.
	 */
	private int onCompare = -1,offCompare = -1,compareOrderHours = -1,compareOrderMinute = -1,comparemOrderHours = -1,comparemOrderMinute = -1,mode;
	/**
	 * mSlideTem and mCurrentTem are the arc value and the room temperature last decoded and saved.
	 * currentProgress is the arc value the user last dragged to, and it is the value the
	 * temperature command sends.
	 */
	private int slideStopProgress, slideProgress,strong_int,mOrderHours,mOrderMinute,orderHours,orderMinute,mSlideTem,mCurrentTem,currentProgress;
	private DisplayMetrics dm;
	private Resources res;
	
	private String deviceId;
	private RelativeLayout rlayout_wholebg;
	/**
	 * isSwitchOpen is true while the unit is on, and it gates every control except the switch and
	 * the timer. isSelectedStrong is true while strong is off, so the next tap turns strong on.
	 */
	private boolean isSwitchOpen,isSelectedStrong;
	private ImageView view_noUseBg;

	/**
	 * init fills the hour labels "0" to "23". Minutes come in steps of ten, so wheel position i
	 * stands for i × 10 minutes.
	 */
	public String[] hours = new String[24];
	public String[] mins = { "0", "10", "20", "30", "40", "50" };
	private WheelViewTiming wheelView_hour;
	private WheelViewTiming wheelView_min;
	/**
	 * The *SendTime stamps and recordLastTemTime mark a local change and open an 8-second window
	 * in getByteFromNet. The other stamps hold the time of the last call to each debounce method.
	 */
	private long recordFirstTemTime,recordLastTemTime,lastClickSwitchTime,lastClickSwitchSendTime,lastLeftSeekbarLoseTime,
				lastRightSeekbarLoseTime,lastClickStrongTime,lastClickStrongSendTime,lastRightSeekbarTime,
				lastRightSeekbarSendTime,lastClickBottomTime,lastClickBottomSendTime,lastLeftSeekbarTime,lastLeftSeekbarSendTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aircondition_details);
		init();
	}

	private void init() {
		appContext = (AppContext) getApplication();
		context = AirConditionDetailsActivity.this;
		lastInfo = new AirConditionLastInfo();
		db = appContext.getDBUtils();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide display gives a padding of 108 pixels on each side of the
		// arc.
		padding = (int) (dm.widthPixels * 0.1);
		res = getResources();

		iv_back = (ImageView) findViewById(R.id.iv_airCondition_back);
		iv_switch = (ImageView) findViewById(R.id.iv_airCondition_switch);
		tv_switch_notice = (TextView) findViewById(R.id.tv_airCondition_switchNotice);
		tv_state = (TextView) findViewById(R.id.tv_airCondition_state);
		tv_auto = (TextView) findViewById(R.id.tv_airCondition_auto);
		textView_strong = (TextView) findViewById(R.id.textView_Strong);
		imageView_strong = (ImageView) findViewById(R.id.imageView_Strong);
		tv_high = (TextView) findViewById(R.id.tv_airCondition_high);
		tv_middle = (TextView) findViewById(R.id.tv_airCondition_middle);
		tv_low = (TextView) findViewById(R.id.tv_airCondition_low);
		tv_slience = (TextView) findViewById(R.id.tv_airCondition_slience);
		tv_left = (TextView) findViewById(R.id.tv_windSpeedLable);
		left_seekBar = (SeekBar) findViewById(R.id.seekbar_left_reverse);
		seekArc = (RoomTemSeekArc) findViewById(R.id.seekArc_airCondition);
		layout_center = (LinearLayout) findViewById(R.id.layout_aitiming);
		iv_airconditionlogo = (ImageView) findViewById(R.id.iv_airconditionlogo);
		seekArc.setPadding(padding, padding, padding, padding);
		tv_lable = (TextView) findViewById(R.id.tv_airTimingLable);
		tv_time = (TextView) findViewById(R.id.tv_airTiming);
		tv_lable1 = (TextView) findViewById(R.id.tv_airTimingLable1);
		tv_time1 = (TextView) findViewById(R.id.tv_airTiming1);
		tv_currentTem = (TextView) findViewById(R.id.tv_setAirConditionTem);
		right_seekBar = (SeekBar) findViewById(R.id.seekbar_right_reverse);
		tv_right = (TextView) findViewById(R.id.tv_windDirectionLable);
		layout_leftItem = (LinearLayout) findViewById(R.id.layout_airCondition_leftitem);
		layout_rightItem = (LinearLayout) findViewById(R.id.layout_airCondition_rightitem);
		layout_left = (LinearLayout) findViewById(R.id.layout_windSpeed);
		layout_right = (LinearLayout) findViewById(R.id.layout_windDirection);
		layout_makeCold = (LinearLayout)findViewById(R.id.layout_makeCold);
		layout_makeHot = (LinearLayout)findViewById(R.id.layout_makeHot);
		layout_clearWet = (LinearLayout)findViewById(R.id.layout_clearWet);
		layout_sendWind = (LinearLayout)findViewById(R.id.layout_sendWind);
		layout_auto = (LinearLayout)findViewById(R.id.layout_auto);
		layout_timeing = (LinearLayout)findViewById(R.id.layout_timing);
		iv_makeCold = (ImageView)findViewById(R.id.iv_makeCold);
		iv_makeHot = (ImageView)findViewById(R.id.iv_makeHot);
		iv_clearWet = (ImageView)findViewById(R.id.iv_clearWet);
		iv_sendWind = (ImageView)findViewById(R.id.iv_sendWind);
		iv_Auto = (ImageView)findViewById(R.id.iv_Auto);
		tv_makeCold = (TextView)findViewById(R.id.tv_makeCold);
		tv_makeHot = (TextView)findViewById(R.id.tv_makeHot);
		tv_clearWet = (TextView)findViewById(R.id.tv_clearWet);
		tv_sendWind = (TextView)findViewById(R.id.tv_sendWind);
		tv_Auto = (TextView)findViewById(R.id.tv_Auto);
		// Runs after the views are found because its offline branch fills them from the saved row.
		// finish() there only schedules closing, so the listener setup below still runs.
		initIgrs();

		iv_back.setOnClickListener(click);
		iv_switch.setOnClickListener(click);
		layout_makeCold.setOnClickListener(click);
		layout_makeHot.setOnClickListener(click);
		layout_clearWet.setOnClickListener(click);
		layout_sendWind.setOnClickListener(click);
		layout_auto.setOnClickListener(click);
		layout_timeing.setOnClickListener(click);
		layout_left.setOnClickListener(click);
		layout_right.setOnClickListener(click);
		textView_strong.setOnClickListener(click);
		imageView_strong.setOnClickListener(click);

		// The arc reacts only while the shared slide flag is set, and the mode code clears that
		// flag in dry and fan. A drag is kept in currentProgress and sent 2 seconds after the last
		// release.
		seekArc.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
					
					@Override
					public void onStopTrackingTouch(RoomTemSeekArc seekArc) {
						if(MyAppConfig.airConditionIsSlide){
							// The release stamp opens an 8-second window. During it, reports move
							// the arc only when they match the value just sent.
							recordLastTemTime = System.currentTimeMillis();
							sendSlideTemOrder();
						}
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArc seekArc) {
						MyAppConfig.isEnableSlide = true;
						// When the unit is off, the flag is also cleared, so this drag stores no
						// progress and its release sends nothing.
						if(!isSwitchOpen){
							MyAppConfig.airConditionIsSlide = false;
							Utils.setToastContent(context, "开关未打开/该设备不在线");
						}else if(!MyAppConfig.airConditionIsSlide){
							Utils.setToastContent(context, "除湿/送风模式下滑块不可操作");
						}
					}
					
					@Override
					public void onProgressChanged(RoomTemSeekArc seekArc, int progress, boolean fromUser) {
						if(MyAppConfig.airConditionIsSlide){
							currentProgress = progress;
						}
					}
				});

		// Five speed bands cover 0..100: 0-16 auto, 17-39 high, 40-61 middle, 62-84 low and 85-100
		// silent. A drag relabels the bar as it moves. A release snaps the bar to the band's fixed
		// point and queues the speed command.
		left_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar VerticalSeekBar) {
						MyAppConfig.isEnableSlide = true;
						// Example: a release at 45 falls in the middle band, so the bar snaps to
						// 50, and 2 seconds later speed code 2 is sent.
						if (slideProgress >= 0 && slideProgress <= 16) {// 自动
							tv_left.setText(res.getString(R.string.auto));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_auto.setTextColor(res.getColor(R.color.bottom_sel));
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							left_seekBar.setProgress(2);
							
						} else if (slideProgress > 16 && slideProgress <= 39) {// 高档
							tv_left.setText(res.getString(R.string.high));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_high.setTextColor(res.getColor(R.color.bottom_sel));
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							left_seekBar.setProgress(26);
						} else if (slideProgress > 39 && slideProgress <= 61) {// 中档
							tv_left.setText(res.getString(R.string.middle));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_middle.setTextColor(res.getColor(R.color.bottom_sel));
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							left_seekBar.setProgress(50);
						} else if (slideProgress > 61 && slideProgress <= 84) {// 低档
							tv_left.setText(res.getString(R.string.low));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_low.setTextColor(res.getColor(R.color.bottom_sel));
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							left_seekBar.setProgress(75);
						} else if (slideProgress >= 85 && slideProgress <= 100) {// 静音
							tv_left.setText(res.getString(R.string.slience));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_slience.setTextColor(res.getColor(R.color.bottom_sel));
							left_seekBar.setProgress(100);
						}
						// Stamped before queueing, so frames in the next 8 seconds keep the label
						// just chosen instead of the unit's old speed.
						lastLeftSeekbarSendTime = System.currentTimeMillis();
						slideLeftSeekBar();
					}

					@Override
					public void onStartTrackingTouch(SeekBar VerticalSeekBar) {
						if(!isSwitchOpen){
							Utils.setToastContent(context, "开关未打开/该设备不在线");
						}else{
							MyAppConfig.isEnableSlide = false;
						}
					}

					@Override
					public void onProgressChanged(SeekBar VerticalSeekBar, int progress, boolean fromUser) {
						// Every move restarts the 5-second timer that hides the bar and its
						// labels, so the bar stays up while it is in use.
						slideLeftSeekBarLose();
						// These are separate ifs, not else-ifs, but the bands do not overlap, so
						// at most one matches. slideProgress changes only when a band matches, so
						// a value outside 0..100 leaves it as it was.
						if(progress >= 0 && progress <= 16){//自动
							tv_left.setText(res.getString(R.string.auto));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_auto.setTextColor(res.getColor(R.color.bottom_sel));
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							slideProgress = progress;
						}
						if (progress > 16 && progress <= 39) {// 高档
							tv_left.setText(res.getString(R.string.high));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_high.setTextColor(res.getColor(R.color.bottom_sel));
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							slideProgress = progress;
						}
						if (progress > 39 && progress <= 61) {// 中档
							tv_left.setText(res.getString(R.string.middle));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_middle.setTextColor(res.getColor(R.color.bottom_sel));
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							slideProgress = progress;
						}
						if (progress > 61 && progress <= 84) {// 低档
							tv_left.setText(res.getString(R.string.low));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_low.setTextColor(res.getColor(R.color.bottom_sel));
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							slideProgress = progress;
						}
						if (progress >= 85 && progress <= 100) {// 静音
							tv_left.setText(res.getString(R.string.slience));
							tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							tv_slience.setTextColor(res.getColor(R.color.bottom_sel));
							slideProgress = progress;
						}
					}
				});

		// Direction has only two states. While dragging, only the ends relabel the bar: 0-10 shows
		// fixed and 91-100 shows swing. A release snaps the bar to one end.
		right_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar VerticalSeekBar,
							int progress, boolean fromUser) {
						// Each move restarts the 5-second hide timer, as the left bar does.
						slideRightSeekBarLose();
						slideStopProgress = progress;
						if (progress >= 0 && progress <= 10) {
							tv_right.setText("固定");
						} else if (progress > 90 && progress <= 100) {
							tv_right.setText("摆风");
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar VerticalSeekBar) {
						if(!isSwitchOpen){
							Utils.setToastContent(context, "开关未打开/该设备不在线");
						}else{
							MyAppConfig.isEnableSlide = false;
						}
					}

					@Override
					public void onStopTrackingTouch(SeekBar VerticalSeekBar) {
						MyAppConfig.isEnableSlide = true;
						// Example: a release at 50 snaps to 0 and shows fixed, while a release at
						// 51 snaps to 100 and shows swing.
						if (slideStopProgress >= 0 && slideStopProgress <= 50) {
							right_seekBar.setProgress(0);
							tv_right.setText("固定");
						} else if (slideStopProgress > 50
								&& slideStopProgress <= 100) {
							right_seekBar.setProgress(100);
							tv_right.setText("摆风");
						}
						// Opens the 8-second window in which frames keep the direction label just
						// chosen.
						lastRightSeekbarSendTime = System.currentTimeMillis();
						slideRightSeekBar();
					}
				});

		rlayout_wholebg = (RelativeLayout)findViewById(R.id.rlayout_wholebg);
		view_noUseBg = (ImageView)findViewById(R.id.view_noUseBg);
		// Tapping the dim background closes the timer overlay without sending anything.
		view_noUseBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlayout_wholebg.setVisibility(View.GONE);
			}
		});
		tv_timing = (TextView)findViewById(R.id.tv_powerOff);
		tv_ensure = (TextView)findViewById(R.id.tv_confirm_timing);
		tv_cancle = (TextView)findViewById(R.id.tv_cancleOrder);
		tv_ensure.setOnClickListener(click);
		tv_cancle.setOnClickListener(click);
		tv_timing.setOnClickListener(click);

		for (int i = 0; i < 24; i++) {// 时
			hours[i] = String.valueOf(i);
		}
		LinearLayout timepickerview = (LinearLayout) findViewById(R.id.timepicker);
		wheelView_min = (WheelViewTiming) timepickerview.findViewById(R.id.min);
		wheelView_hour = (WheelViewTiming) timepickerview.findViewById(R.id.hour);
		wheelView_hour.setVisibleItems(5);
		wheelView_hour.setCyclic(false);
		wheelView_hour.setAdapter(new ArrayWheelAdapter<String>(hours));
		wheelView_min.setVisibleItems(5);
		wheelView_min.setCyclic(false);
		wheelView_min.setAdapter(new ArrayWheelAdapter<String>(mins));
		// Each hour change the wheel reports rebuilds the minute list and moves it to index
		// mins.length / 2 = 3, the "30" entry. As a result, a minute pick does not survive a
		// change of hour.
		wheelView_hour.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(View wheel, int oldValue, int newValue) {
						wheelView_min.setAdapter(new ArrayWheelAdapter<String>(mins));
						wheelView_min.setCurrentItem(mins.length / 2);
					}
				});
	}

	/**
	 * 初始化igrs数据
	 */
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		// The handler is added before the id checks, so it stays registered even when the screen
		// then finishes. onDestroy removes it.
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		if (deviceId == null) {
			Utils.setToastContent(appContext, "该设备不存在");
			finish();
		} else {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
			} else {
				// WAN is chosen first when both links are up.
				if (device.isWanOnline()) {
					isWan = true;
					// Both online branches send the same frame, type 0xD0 with value 0, as soon as
					// the screen opens. Only isWan differs between them.
					sendOrder(0, (byte)0xD0);
					isOnline = true;
				} else if (device.isLanOnline()) {
					isWan = false;
					sendOrder(0, (byte)0xD0);
					isOnline = true;
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
					isOnline = false;
					// 上次保存信息
					getInfoFromSql();
				}
			}
		}
	}

	/**
	 * Shows the offline labels, then restores the last saved row for this device using the codes
	 * getByteFromNet saves. Speed 1..5 maps to auto, high, middle, low and silent. Direction 0 is
	 * fixed and 1 is swing. Strong 0 is off and 1 is on. Mode 1..5 maps to cold, heat, dry, fan
	 * and auto. Any other code leaves that control as laid out.
	 */
	private void getInfoFromSql() {
		tv_state.setText(getResources().getString(R.string.offline));
		tv_switch_notice.setText(getResources().getString(R.string.havedClose));
		try {
			// A null result, meaning no row for this id, skips the whole restore.
			lastInfo = db.findFirst(Selector.from(AirConditionLastInfo.class).where("deviceId", "=", deviceId));
			if (lastInfo != null) {
				int currentTem = lastInfo.getCurrentTem();
				int slideTem = lastInfo.getSlideTem();
				String onTime = lastInfo.getOnTime();
				String offTime = lastInfo.getOffTime();
				int leftChoice = lastInfo.getLeftChoiceItem();
				int rightChoice = lastInfo.getRightChoiceItem();
				int strong = lastInfo.getStrong();
				int modeChoice = lastInfo.getBottomSel();
				tv_currentTem.setText(String.valueOf(currentTem));
				// setProgress, receProcess and invalidate are called together wherever the arc is
				// moved from data.
				seekArc.setProgress(slideTem);
				seekArc.receProcess(slideTem);
				seekArc.invalidate();
				// A saved timer text, including the unset text, is shown only when it is not
				// empty.
				if (!TextUtils.isEmpty(onTime)) {
					tv_lable.setText("定时开机:");
					tv_time.setText(onTime);
				}
				if (!TextUtils.isEmpty(offTime)) {
					tv_lable1.setText("定时关机:");
					tv_time1.setText(offTime);
				}
				if (leftChoice == 1) {
					setAutoSelected();
				} else if (leftChoice == 2) {
					setHighSelected();
				} else if (leftChoice == 3) {
					setMiddleSelected();
				} else if (leftChoice == 4) {
					setLowSelected();
				} else if (leftChoice == 5) {
					setSlienceSelected();
				}
				if (rightChoice == 0) {
					tv_right.setText("固定");
					right_seekBar.setProgress(0);
					right_seekBar.onSizeChanged(right_seekBar.getWidth(),
							right_seekBar.getHeight(), 0, 0);
				} else if (rightChoice == 1) {
					tv_right.setText("摆风");
					right_seekBar.setProgress(100);
					right_seekBar.onSizeChanged(right_seekBar.getWidth(),
							right_seekBar.getHeight(), 0, 0);
				}
				if (strong == 0) {
					textView_strong.setTextColor(res.getColor(R.color.bottom_nor));
					imageView_strong.setImageResource(R.drawable.strong_nor);
				} else if (strong == 1) {
					textView_strong.setTextColor(res.getColor(R.color.bottom_sel));
					imageView_strong.setImageResource(R.drawable.strong_sel);
				}
				if(modeChoice == 1){
					setChoiceMakeCold();
				}else if(modeChoice == 2){
					setChoiceMakeHot();
				}else if(modeChoice == 3){
					setChoiceClearWet();
				}else if(modeChoice == 4){
					setChoiceSendWind();
				}else if(modeChoice == 5){
					setChoiceAuto();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	Handler clickSwitchHandler = new Handler();
	/**
	 * This is the second half of a switch tap. Two seconds after the last tap, it sends type 0xD1
	 * with 1 if the unit is now shown on (isOpen false) or 0 if it is now shown off. isOpen is
	 * read when the runnable runs, so two quick taps send the state as it stands after both.
	 */
	Runnable clickSwitchchRunnable = new Runnable() {
		@Override
		public void run() {
			if(isOpen){
				sendOrder(0, (byte)0xD1);
			}else{
				sendOrder(1, (byte)0xD1);
			}
			clickSwitchHandler.removeCallbacks(clickSwitchchRunnable);
		}
	};
	/**
	 * Each call within 2 seconds of the previous one cancels the pending send and posts it again.
	 * Taps at 0, 1.5 and 3 seconds therefore send once, at 5 seconds. A call in the same
	 * millisecond as the last one, or after the clock is set back, posts nothing. The other
	 * debounce methods below follow the same scheme; the bar-hiding ones use 5 seconds.
	 */
	private void clickSwtich(){
		long currentClickTime = System.currentTimeMillis();
		long timeDistance = currentClickTime - lastClickSwitchTime;
		if((timeDistance > 0) && (timeDistance < 2000)){
			clickSwitchHandler.removeCallbacks(clickSwitchchRunnable);
			lastClickSwitchTime = currentClickTime;
			clickSwitchHandler.postDelayed(clickSwitchchRunnable, 2000);
		}else if(timeDistance > 0){
			lastClickSwitchTime = currentClickTime;
			clickSwitchHandler.postDelayed(clickSwitchchRunnable, 2000);
		}
	}
	
	Handler temHandler = new Handler();
	/**
	 * Sends currentProgress as it is when the runnable fires, so the last drag of a burst is the
	 * one sent.
	 */
	Runnable temRunnable = new Runnable() {
		@Override
		public void run() {
			sendOrder(currentProgress, (byte)0xD6);
			temHandler.removeCallbacks(temRunnable);
		}
	};
	/**
	 * Keyed on recordFirstTemTime. recordLastTemTime only opens the report window in
	 * getByteFromNet.
	 */
	private void sendSlideTemOrder(){
		long currentSlideTemTime = System.currentTimeMillis();
		long timeDistance = currentSlideTemTime - recordFirstTemTime;
		if((timeDistance > 0) && (timeDistance < 2000)){
			temHandler.removeCallbacks(temRunnable);
			recordFirstTemTime = currentSlideTemTime;
			temHandler.postDelayed(temRunnable, 2000);
		}else if(timeDistance > 0){
			recordFirstTemTime = currentSlideTemTime;
			temHandler.postDelayed(temRunnable, 2000);
		}
	}
	
	Handler clickStrongHandler = new Handler();
	/**
	 * The tap has already flipped isSelectedStrong. So true here means strong was just turned off,
	 * and 0 is sent; false sends 1.
	 */
	Runnable clickStrongRunnable = new Runnable() {
		@Override
		public void run() {
			if(isSelectedStrong){
				sendOrder(0, (byte)0xD3);
			}else{
				sendOrder(1, (byte)0xD3);
			}
			clickStrongHandler.removeCallbacks(clickStrongRunnable);
		}
	};
	private void clickStrong(){
		long currentClickTime = System.currentTimeMillis();
		long timeDistance = currentClickTime - lastClickStrongTime;
		if((timeDistance > 0) && (timeDistance < 2000)){
			clickStrongHandler.removeCallbacks(clickStrongRunnable);
			lastClickStrongTime = currentClickTime;
			clickStrongHandler.postDelayed(clickStrongRunnable, 2000);
		}else if(timeDistance > 0){
			lastClickStrongTime = currentClickTime;
			clickStrongHandler.postDelayed(clickStrongRunnable, 2000);
		}
	}
	
	Handler clickBottomHandler = new Handler();
	/**
	 * Maps local mode codes to the values sent with type 0xD7. Cold (1) sends 1, heat (2) sends 4,
	 * dry (3) sends 2, fan (4) sends 3 and auto (5) sends 0. Dry first pins the arc at 8 and sends
	 * 8 with the temperature type 0xD6. mode is read at run time, so the last button of a burst
	 * wins.
	 */
	Runnable clickBottomRunnable = new Runnable() {
		@Override
		public void run() {
			if(mode == 1){
				sendOrder(1, (byte)0xD7);//制冷
			}else if(mode == 2){
				sendOrder(4, (byte)0xD7);//制热
			}else if(mode == 3){
				seekArc.setProgress(8);
				seekArc.receProcess(8);
				seekArc.invalidate();
				sendOrder(8, (byte)0xD6);
				sendOrder(2, (byte)0xD7);//除湿
			}else if(mode == 4){
				sendOrder(3, (byte)0xD7);//送风
			}else if(mode == 5){
				sendOrder(0, (byte)0xD7);//自动
			}
			clickBottomHandler.removeCallbacks(clickBottomRunnable);
		}
	};
	private void clickBottom(){
		long currentClickTime = System.currentTimeMillis();
		long timeDistance = currentClickTime - lastClickBottomTime;
		if((timeDistance > 0) && (timeDistance < 2000)){
			clickBottomHandler.removeCallbacks(clickBottomRunnable);
			lastClickBottomTime = currentClickTime;
			clickBottomHandler.postDelayed(clickBottomRunnable, 2000);
		}else if(timeDistance > 0){
			lastClickBottomTime = currentClickTime;
			clickBottomHandler.postDelayed(clickBottomRunnable, 2000);
		}
	}
	
	Handler leftSeekbarLoseHandler = new Handler();
	/**
	 * Hides the bar and its label column. Nothing is sent.
	 */
	Runnable leftSeekbarLoseRunnable = new Runnable() {
		@Override
		public void run() {
			left_seekBar.setVisibility(View.INVISIBLE);
			layout_leftItem.setVisibility(View.INVISIBLE);
			leftSeekbarLoseHandler.removeCallbacks(leftSeekbarLoseRunnable);
		}
	};
	/**
	 * Uses a 5-second window, so the bar hides 5 seconds after the last move, or after the tap
	 * that showed it.
	 */
	private void slideLeftSeekBarLose(){
		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - lastLeftSeekbarLoseTime;
		if((timeDistance > 0) && (timeDistance < 5000)){
			leftSeekbarLoseHandler.removeCallbacks(leftSeekbarLoseRunnable);
			lastLeftSeekbarLoseTime = currentSlideTime;
			leftSeekbarLoseHandler.postDelayed(leftSeekbarLoseRunnable, 5000);
		}else if(timeDistance > 0){
			lastLeftSeekbarLoseTime = currentSlideTime;
			leftSeekbarLoseHandler.postDelayed(leftSeekbarLoseRunnable, 5000);
		}
	}
	
	Handler rightSeekbarLoseHandler = new Handler();
	Runnable rightSeekbarLoseRunnable = new Runnable() {
		@Override
		public void run() {
			right_seekBar.setVisibility(View.INVISIBLE);
			layout_rightItem.setVisibility(View.INVISIBLE);
			rightSeekbarLoseHandler.removeCallbacks(rightSeekbarLoseRunnable);
		}
	};
	private void slideRightSeekBarLose(){
		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - lastRightSeekbarLoseTime;
		if((timeDistance > 0) && (timeDistance < 5000)){
			rightSeekbarLoseHandler.removeCallbacks(rightSeekbarLoseRunnable);
			lastRightSeekbarLoseTime = currentSlideTime;
			rightSeekbarLoseHandler.postDelayed(rightSeekbarLoseRunnable, 5000);
		}else if(timeDistance > 0){
			lastRightSeekbarLoseTime = currentSlideTime;
			rightSeekbarLoseHandler.postDelayed(rightSeekbarLoseRunnable, 5000);
		}
	}
	
	Handler leftSeekbarHandler = new Handler();
	/**
	 * Hides the bar and sends the band of slideProgress with type 0xD4. The speed codes run 0 auto
	 * to 4 silent, one below the leftChoice codes 1..5 that are saved.
	 */
	Runnable leftSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			left_seekBar.setVisibility(View.INVISIBLE);
			layout_leftItem.setVisibility(View.INVISIBLE);
			if (slideProgress >= 0 && slideProgress <= 16) {// 自动
				sendOrder(0, (byte)0xD4);
			} else if (slideProgress > 16 && slideProgress <= 39) {// 高
				sendOrder(1, (byte)0xD4);
			} else if (slideProgress > 39 && slideProgress <= 61) {// 中
				sendOrder(2, (byte)0xD4);
			} else if (slideProgress > 61 && slideProgress <= 84) {// 低
				sendOrder(3, (byte)0xD4);
			} else if (slideProgress >= 85 && slideProgress <= 100) {// 静音
				sendOrder(4, (byte)0xD4);
			}
			leftSeekbarHandler.removeCallbacks(leftSeekbarRunnable);
		}
	};
	private void slideLeftSeekBar(){
		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - lastLeftSeekbarTime;
		if((timeDistance > 0) && (timeDistance < 2000)){
			leftSeekbarHandler.removeCallbacks(leftSeekbarRunnable);
			lastLeftSeekbarTime = currentSlideTime;
			leftSeekbarHandler.postDelayed(leftSeekbarRunnable, 2000);
		}else if(timeDistance > 0){
			lastLeftSeekbarTime = currentSlideTime;
			leftSeekbarHandler.postDelayed(leftSeekbarRunnable, 2000);
		}
	}
	
	Handler rightSeekbarHandler = new Handler();
	/**
	 * Sends 0 for fixed or 6 for swing with type 0xD9, and sets the bar and label to match. A
	 * slideStopProgress of 11..90 matches neither branch, so the bar hides and nothing is sent.
	 */
	Runnable rightSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			right_seekBar.setVisibility(View.INVISIBLE);
			layout_rightItem.setVisibility(View.INVISIBLE);
			if (slideStopProgress >= 0 && slideStopProgress <= 10) {
				tv_right.setText("固定");
				right_seekBar.setProgress(0);
				sendOrder(0, (byte)0xD9);
			} else if (slideStopProgress > 90 && slideStopProgress <= 100) {
				tv_right.setText("摆风");
				right_seekBar.setProgress(100);
				sendOrder(6, (byte)0xD9);
			}
			rightSeekbarHandler.removeCallbacks(rightSeekbarRunnable);
		}
	};
	private void slideRightSeekBar(){
		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - lastRightSeekbarTime;
		if((timeDistance > 0) && (timeDistance < 2000)){
			rightSeekbarHandler.removeCallbacks(rightSeekbarRunnable);
			lastRightSeekbarTime = currentSlideTime;
			rightSeekbarHandler.postDelayed(rightSeekbarRunnable, 2000);
		}else if(timeDistance > 0){
			lastRightSeekbarTime = currentSlideTime;
			rightSeekbarHandler.postDelayed(rightSeekbarRunnable, 2000);
		}
	}

	/**
	 * Maps the left label back to a bar point and to leftChoice. It is used during the 8-second
	 * window after a speed change, so that a frame keeps the user's pick. It matches literal texts
	 * only; any other label leaves both unchanged.
	 */
	private void setSpeedProgress(String choiceItem) {
		if ("自动".equals(choiceItem)) {
			left_seekBar.setProgress(2);
			leftChoice = 1;
		} else if ("高档".equals(choiceItem)) {
			left_seekBar.setProgress(26);
			leftChoice = 2;
		} else if ("中档".equals(choiceItem)) {
			left_seekBar.setProgress(50);
			leftChoice = 3;
		} else if ("低档".equals(choiceItem)) {
			left_seekBar.setProgress(75);
			leftChoice = 4;
		} else if ("静音".equals(choiceItem)) {
			left_seekBar.setProgress(100);
			leftChoice = 5;
		}
	}

	/**
	 * Maps the right label back to a bar end and to rightChoice. The bar's size handling reruns
	 * even when the text matches neither state.
	 */
	private void setDirectionProgress(String choiceItem) {
		if ("固定".equals(choiceItem)) {
			right_seekBar.setProgress(0);
			rightChoice = 0;
		} else if ("摆风".equals(choiceItem)) {
			right_seekBar.setProgress(100);
			rightChoice = 1;
		}
		right_seekBar.onSizeChanged(right_seekBar.getWidth(),
				right_seekBar.getHeight(), 0, 0);
	}

	/**
	 * Receives every message posted to the application's handler list, for all devices. Cases that
	 * carry data filter by sender id.
	 */
	private final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			switch (msg.what) {
			// Both list-change cases act alike. With no link up, the screen shows offline and the
			// switch off, and isSwitchOpen false blocks the controls. With any link up, only
			// isOnline is set; the labels wait for the next frame.
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					isOnline = false;
					isSwitchOpen = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_state.setText(getResources().getString(R.string.offline));
					tv_switch_notice.setText(getResources().getString(R.string.havedClose));
				} else {
					isOnline = true;
				}
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					isOnline = false;
					isSwitchOpen = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_state.setText(getResources().getString(R.string.offline));
					tv_switch_notice.setText(getResources().getString(R.string.havedClose));
				} else {
					isOnline = true;
				}
				break;
			case 5:// 局域网数据
				LanCommonBean bean2 = (LanCommonBean) msg.obj;
				byte[] reveByte2 = bean2.getData();
				// The sender id is the text before the first '@'. A sender with no '@' uses the
				// whole string.
				String lanDevideId = bean2.getFrom().split("@")[0];
				// LAN frames are dropped while WAN is chosen and up; WAN frames below are used only
				// when it is chosen.
				if (isWan && device.isWanOnline()) {
					return;
				}
				if (!TextUtils.isEmpty(lanDevideId) && lanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte2);
				}
				break;
			case 10:// 广域网数据
				WanCommonBean bean3 = (WanCommonBean) msg.obj;
				byte[] reveByte3 = bean3.getData();
				String wanDevideId = bean3.getFrom().split("@")[0];
				if (isWan && !TextUtils.isEmpty(wanDevideId) && wanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte3);
				}
				break;
			case 7:// 局域网连接设备满
				IgrsBaseBean bean0 = (IgrsBaseBean) msg.obj;
				String receDevideId = bean0.getFrom().split("@")[0];
				// The full-list warning is shown only while LAN is chosen and the sender is this
				// device.
				if (!TextUtils.isEmpty(receDevideId) && isWan == false && receDevideId.equals(deviceId)) {
					Utils.setToastContent(appContext, "局域网连接设备数已满");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Decodes one status frame, then saves it. It reads byte 12 for arc value and mode, 13 for
	 * direction, 14 for switch, strong and speed, 16 for room temperature, and 43 and 44 for the
	 * on and off timers. A frame shorter than 45 bytes throws ArrayIndexOutOfBoundsException. Each
	 * group either restates the local choice, within 8 seconds of the matching local change, or
	 * takes the device's value. A null frame is ignored.
	 */
	protected void getByteFromNet(byte[] lanByte) {
		if (lanByte != null) {
			// 当前温度
			int roomTem = lanByte[16];
			// Java bytes are signed, so adding 256 reads them as 0..255. Room temperature is that
			// value minus 127, so a raw 153 shows 26.
			if (roomTem < 0) {
				roomTem += 256;
			}
			tv_currentTem.setText(String.valueOf(roomTem - 127));
			mCurrentTem = roomTem - 127;

			// 定时开关机
			int setTime1 = lanByte[44];
			int setTime2 = lanByte[43];
			if (setTime1 < 0) {
				setTime1 += 256;
			}
			if (setTime2 < 0) {
				setTime2 += 256;
			}

			// A timer value counts ten-minute steps from 0:00. The hour is value / 6 and the
			// minute digit is value % 6, shown times ten. For example, 45 decodes to 7 and 3 and
			// shows "7:30", while 42 shows "7:00". Zero means unset.
			if (setTime1 == 0) {
				// The wheels move only when a timer differs from the last one seen, so repeated
				// identical frames leave a wheel the user has turned where it is. Both timers
				// share one pair of wheels, and the on-timer block runs second, so it wins when
				// both change.
				if(offCompare != setTime1){
					offCompare = setTime1;
					wheelView_hour.setCurrentItem(0);
					wheelView_min.setCurrentItem(0);
				}
				tv_lable1.setText("定时关机:");
				tv_time1.setText("未设定");
				offTime = "未设定";
			} else {
				orderHours = setTime1/6;
				orderMinute = setTime1%6;
				if(compareOrderHours != orderHours || compareOrderMinute != orderMinute){
					compareOrderHours = orderHours;
					compareOrderMinute = orderMinute;
					wheelView_hour.setCurrentItem(orderHours);
					wheelView_min.setCurrentItem(orderMinute);
				}
				tv_lable1.setText("定时关机:");
				if(orderMinute == 0){
					tv_time1.setText(orderHours + ":00");
					offTime = orderHours + ":00";
				}else{
					tv_time1.setText(orderHours + ":" + orderMinute*10);
					offTime = orderHours + ":" + orderMinute*10;
				}
			}

			if (setTime2 == 0) {
				if(onCompare != setTime2){
					onCompare = setTime2;
					wheelView_hour.setCurrentItem(0);
					wheelView_min.setCurrentItem(0);
				}
				tv_lable.setText("定时开机:");
				tv_time.setText("未设定");
				onTime = "未设定";
			} else {
				mOrderHours = setTime2/6;
				mOrderMinute = setTime2%6;
				if(comparemOrderHours != mOrderHours || comparemOrderMinute != mOrderMinute){
					comparemOrderHours = mOrderHours;
					comparemOrderMinute = mOrderMinute;
					wheelView_hour.setCurrentItem(mOrderHours);
					wheelView_min.setCurrentItem(mOrderMinute);
				}
				tv_lable.setText("定时开机:");
				if(mOrderMinute == 0){
					tv_time.setText(mOrderHours + ":00");
					onTime = mOrderHours + ":00";
				}else{
					tv_time.setText(mOrderHours + ":" + mOrderMinute*10);
					onTime = mOrderHours + ":" + mOrderMinute*10;
				}
			}

			// 滑块温度以及模式
			int temAndMode = lanByte[12];
			if (temAndMode < 0) {
				temAndMode += 256;
			}

			// Byte 12 is read by the length of its binary text, which is its top set bit plus one.
			// Five digits or fewer (under 32) means auto, and the whole value is the arc value.
			// 32..63 means cold. 64..127 means dry when bit 5 is 0 and fan when it is 1. 128..255
			// means heat. Longer forms take their low five bits as the arc value. Example: 149 is
			// 10010101, eight digits, so heat with 10101 = 21.
			String binaryStr = Integer.toBinaryString(temAndMode);
			int len = binaryStr.length();

			// Within 8 seconds of releasing the arc, the arc moves only when the whole byte equals
			// the value the user slid to. Otherwise the local position stays.
			if(System.currentTimeMillis() - recordLastTemTime < 8000){
				if(currentProgress == temAndMode){
					seekArc.setProgress(temAndMode);
					seekArc.receProcess(temAndMode);
					seekArc.invalidate();
					mSlideTem = temAndMode;
				}
			}else{
				if(len == 7){
					// For a seven-digit value, substring(1, 2) is bit 5.
					String six = binaryStr.substring(1, 2);
					int sixPositionValue = Integer.parseInt(six);
					// A dry report while dry is already the local mode pins the arc at 8. The
					// rest of the frame is still applied and saved.
					if (sixPositionValue == 0 && mode == 3) {
						isFlag = false;
						seekArc.setProgress(8);
						seekArc.receProcess(8);
						seekArc.invalidate();
						MyAppConfig.airConditionIsSlide = false;
						setChoiceClearWet();
						mSlideTem = 8;
					}
				}
				if(len <= 5){
					seekArc.setProgress(temAndMode);
					seekArc.receProcess(temAndMode);
					seekArc.invalidate();
					mSlideTem = temAndMode;
				}else if(len == 6){
					String first_str = binaryStr.substring(5);
					String second_str = binaryStr.substring(4, 5);
					String three_str = binaryStr.substring(3, 4);
					String four_str = binaryStr.substring(2, 3);
					String five_str = binaryStr.substring(1, 2);
					int firstPositionValue = Integer.parseInt(first_str);
					int secondPositionValue = Integer.parseInt(second_str);
					int threePositionValue = Integer.parseInt(three_str);
					int fourPositionValue = Integer.parseInt(four_str);
					int fivePositionValue = Integer.parseInt(five_str);
					// Sums the last five digits weighted 1 to 16, which equals the low five bits.
					// Example: 46 is 101110, which gives 01110 = 14 in cold mode.
					int setTem = (int) (firstPositionValue * Math.pow(2, 0)
										+ secondPositionValue * Math.pow(2, 1)
										+ threePositionValue * Math.pow(2, 2)
										+ fourPositionValue * Math.pow(2, 3)
										+ fivePositionValue * Math.pow(2, 4));
					seekArc.setProgress(setTem);
					seekArc.receProcess(setTem);
					seekArc.invalidate();
					mSlideTem = setTem;
				}else if (len == 7){
					String first_str = binaryStr.substring(6);
					String second_str = binaryStr.substring(5, 6);
					String three_str = binaryStr.substring(4, 5);
					String four_str = binaryStr.substring(3, 4);
					String five_str = binaryStr.substring(2, 3);
					int firstPositionValue = Integer.parseInt(first_str);
					int secondPositionValue = Integer.parseInt(second_str);
					int threePositionValue = Integer.parseInt(three_str);
					int fourPositionValue = Integer.parseInt(four_str);
					int fivePositionValue = Integer.parseInt(five_str);
					int setTem = (int) (firstPositionValue * Math.pow(2, 0)
										+ secondPositionValue * Math.pow(2, 1)
										+ threePositionValue * Math.pow(2, 2)
										+ fourPositionValue * Math.pow(2, 3)
										+ fivePositionValue * Math.pow(2, 4));
					seekArc.setProgress(setTem);
					seekArc.receProcess(setTem);
					seekArc.invalidate();
					mSlideTem = setTem;
				}else if (len == 8){
					String first_str = binaryStr.substring(7);
					String second_str = binaryStr.substring(6, 7);
					String three_str = binaryStr.substring(5, 6);
					String four_str = binaryStr.substring(4, 5);
					String five_str = binaryStr.substring(3, 4);
					int firstPositionValue = Integer.parseInt(first_str);
					int secondPositionValue = Integer.parseInt(second_str);
					int threePositionValue = Integer.parseInt(three_str);
					int fourPositionValue = Integer.parseInt(four_str);
					int fivePositionValue = Integer.parseInt(five_str);
					int setTem = (int) (firstPositionValue * Math.pow(2, 0)
										+ secondPositionValue * Math.pow(2, 1)
										+ threePositionValue * Math.pow(2, 2)
										+ fourPositionValue * Math.pow(2, 3)
										+ fivePositionValue * Math.pow(2, 4));
					seekArc.setProgress(setTem);
					seekArc.receProcess(setTem);
					seekArc.invalidate();
					mSlideTem = setTem;
				}
			}
			
			// Within 8 seconds of a mode tap, the local mode is kept and its flags are restated,
			// and the frame's mode bits are ignored. Outside that window, the mode comes from the
			// digit count above and is written to mode.
			if(System.currentTimeMillis() - lastClickBottomSendTime < 8000){
				if(mode == 1){
					isFlag = true;
					seekArc.getMode(1);
					MyAppConfig.airConditionIsSlide = true;
					setChoiceMakeCold();
				}else if(mode == 2){
					isFlag = true;
					seekArc.getMode(2);
					MyAppConfig.airConditionIsSlide = true;
					setChoiceMakeHot();
				}else if(mode == 3){
					isFlag = false;
					seekArc.getMode(3);
					// Dry pins the arc at 8 on every frame, as the dry button does.
					seekArc.setProgress(8);
					seekArc.receProcess(8);
					seekArc.invalidate();
					MyAppConfig.airConditionIsSlide = false;
					setChoiceClearWet();
					mSlideTem = 8;
				}else if(mode == 4){
					isFlag = false;
					MyAppConfig.airConditionIsSlide = false;
					setChoiceSendWind();
					seekArc.getMode(4);
				}else if(mode == 5){
					isFlag = false;
					MyAppConfig.airConditionIsSlide = true;
					setChoiceAuto();
					seekArc.getMode(5);
				}
			}else{
				if(len <= 5){
					seekArc.getMode(5);
					seekArc.invalidate();
					isFlag = false;
					MyAppConfig.airConditionIsSlide = true;
					setChoiceAuto();
					mode = 5;
				}else if(len == 6){
					isFlag = true;
					seekArc.getMode(1);
					MyAppConfig.airConditionIsSlide = true;
					setChoiceMakeCold();
					mode = 1;
				}else if(len == 7){
					String six = binaryStr.substring(1, 2);
					int sixPositionValue = Integer.parseInt(six);
					if (sixPositionValue == 0) {
						isFlag = false;
						seekArc.getMode(3);
						seekArc.setProgress(8);
						seekArc.receProcess(8);
						seekArc.invalidate();
						MyAppConfig.airConditionIsSlide = false;
						setChoiceClearWet();
						mSlideTem = 8;
						mode = 3;
					}
					if(sixPositionValue == 1){
						isFlag = false;
						seekArc.getMode(4);
						MyAppConfig.airConditionIsSlide = false;
						setChoiceSendWind();
						mode = 4;
					}
				}else if(len == 8){
					isFlag = true;
					seekArc.getMode(2);
					MyAppConfig.airConditionIsSlide = true;
					setChoiceMakeHot();
					mode = 2;
				}
			}

			// 摆风档位
			int windDirection = lanByte[13];
			String windDirectionStr = Integer.toBinaryString(windDirection);
			int len1 = windDirectionStr.length();

			if(System.currentTimeMillis() - lastRightSeekbarSendTime < 8000){
				// Within the window, the label the user chose drives the bar and rightChoice.
				setDirectionProgress(tv_right.getText().toString());
			}else{
				if (len1 <= 4) {
					tv_right.setText("固定");
					right_seekBar.setProgress(0);
					rightChoice = 0;
				} else if (len1 == 7) {
					String substring = windDirectionStr.substring(1, 2);
					if (substring.equals("1")) {
						tv_right.setText("摆风");
						right_seekBar.setProgress(100);
						rightChoice = 1;
					}
				}
				right_seekBar.onSizeChanged(right_seekBar.getWidth(),
						right_seekBar.getHeight(), 0, 0);
			}
			

			// 风速档位以及开关状态
			int windSpeed = lanByte[14];
			String windSpeedStr = Integer.toBinaryString(windSpeed);
			int len2 = windSpeedStr.length();
			
			// Within 8 seconds of a switch tap, the screen restates what the tap set through
			// isOpen, not what the frame reports.
			if(System.currentTimeMillis() - lastClickSwitchSendTime < 8000){
				if(isOpen){
					isSwitchOpen = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_state.setText(getResources().getString(R.string.online));
					tv_switch_notice.setText(getResources().getString(R.string.havedClose));
				}else{
					isSwitchOpen = true;
					iv_switch.setImageResource(R.drawable.switch_on);
					tv_state.setText(getResources().getString(R.string.online));
					tv_switch_notice.setText(getResources().getString(R.string.havedOpen));
				}
			}else{
				if (len2 == 0) {
					isSwitchOpen = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_state.setText(getResources().getString(R.string.online));
					tv_switch_notice.setText(getResources().getString(R.string.havedClose));
					isOpen = true;
				} else if (len2 > 0) {
					setSwitchState(windSpeedStr);
				}
			}
			
			// strong_int is still set inside the window, so the saved row matches what the screen
			// shows.
			if(System.currentTimeMillis() - lastClickStrongSendTime < 8000){
				if(isSelectedStrong){
					textView_strong.setTextColor(res.getColor(R.color.bottom_nor));
					imageView_strong.setImageResource(R.drawable.strong_nor);
					strong_int = 0;
				}else{
					textView_strong.setTextColor(res.getColor(R.color.bottom_sel));
					imageView_strong.setImageResource(R.drawable.strong_sel);
					strong_int = 1;
				}
			}else{
				if (len2 == 0 || len2 == 1) {
					textView_strong.setTextColor(res.getColor(R.color.bottom_nor));
					imageView_strong.setImageResource(R.drawable.strong_nor);
					isSelectedStrong = true;// 没打开
					strong_int = 0;
				} else if (len2 == 3) {
					textView_strong.setTextColor(res.getColor(R.color.bottom_sel));
					imageView_strong.setImageResource(R.drawable.strong_sel);
					isSelectedStrong = false;
					strong_int = 1;
				} else if (len2 == 4) {
					String strong = windSpeedStr.substring(1, 2);
					if (strong.equals("0")) {
						textView_strong.setTextColor(res.getColor(R.color.bottom_nor));
						imageView_strong.setImageResource(R.drawable.strong_nor);
						isSelectedStrong = true;
						strong_int = 0;
					} else if (strong.equals("1")) {
						textView_strong.setTextColor(res.getColor(R.color.bottom_sel));
						imageView_strong.setImageResource(R.drawable.strong_sel);
						isSelectedStrong = false;
						strong_int = 1;
					}
				} else if (len2 == 5) {
					String strong = windSpeedStr.substring(2, 3);
					if (strong.equals("0")) {
						textView_strong.setTextColor(res.getColor(R.color.bottom_nor));
						imageView_strong.setImageResource(R.drawable.strong_nor);
						isSelectedStrong = true;
						strong_int = 0;
					} else if (strong.equals("1")) {
						textView_strong.setTextColor(res.getColor(R.color.bottom_sel));
						imageView_strong.setImageResource(R.drawable.strong_sel);
						isSelectedStrong = false;
						strong_int = 1;
					}
				} else if (len2 == 6) {
					String strong = windSpeedStr.substring(3, 4);
					if (strong.equals("0")) {
						textView_strong.setTextColor(res.getColor(R.color.bottom_nor));
						imageView_strong.setImageResource(R.drawable.strong_nor);
						isSelectedStrong = true;
						strong_int = 0;
					} else if (strong.equals("1")) {
						textView_strong.setTextColor(res.getColor(R.color.bottom_sel));
						imageView_strong.setImageResource(R.drawable.strong_sel);
						isSelectedStrong  = false;
						strong_int = 1;
					}
				}
			}
			
			if(System.currentTimeMillis() - lastLeftSeekbarSendTime < 8000){
				// Within 8 seconds of a speed release, the shown label is kept through
				// setSpeedProgress.
				setSpeedProgress(tv_left.getText().toString());
			}else{
				if (len2 == 0) {// strong关闭，自动
					setAutoSelected();
					leftChoice = 1;
				} else if (len2 == 1) {// strong关闭，自动
					setAutoSelected();
					leftChoice = 1;
				} else if (len2 == 3) {// strong打开，自动
					setAutoSelected();
					leftChoice = 1;
				} else if (len2 == 4) {// 高档
					setHighSelected();
					leftChoice = 2;
				} else if (len2 == 5) {// 中档/低档
					String wind_speed = windSpeedStr.substring(1, 2);
					if (wind_speed.equals("0")) {
						setMiddleSelected();
						leftChoice = 3;
					} else if (wind_speed.equals("1")) {
						setLowSelected();
						leftChoice = 4;
					}
				} else if (len2 == 6) {// 静音
					setSlienceSelected();
					leftChoice = 5;
				}
			}

			// 保存上次状态和最近状态
			try {
				AirConditionLastInfo info = db.findFirst(Selector.from(
						AirConditionLastInfo.class).where("deviceId", "=",
						deviceId));
				if (info != null) {
					db.delete(AirConditionLastInfo.class,
							WhereBuilder.b("deviceId", "=", deviceId));
				}
				lastInfo = new AirConditionLastInfo();
				lastInfo.setDeviceId(deviceId);
				lastInfo.setCurrentTem(mCurrentTem);
				lastInfo.setOnTime(onTime);
				lastInfo.setOffTime(offTime);
				lastInfo.setLeftChoiceItem(leftChoice);
				lastInfo.setRightChoiceItem(rightChoice);
				lastInfo.setStrong(strong_int);
				lastInfo.setSlideTem(mSlideTem);
				lastInfo.setBottomSel(mode);
				db.createTableIfNotExist(AirConditionLastInfo.class);
				db.save(lastInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 风速选择--自动
	 */
	private void setAutoSelected() {
		tv_left.setText(res.getString(R.string.auto));
		tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_auto.setTextColor(res.getColor(R.color.bottom_sel));
		tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_high.setTextColor(res.getColor(R.color.bottom_left));
		tv_middle.setTextColor(res.getColor(R.color.bottom_left));
		tv_low.setTextColor(res.getColor(R.color.bottom_left));
		tv_slience.setTextColor(res.getColor(R.color.bottom_left));
		// The points 2, 26, 50, 75 and 100 are the snap points the left bar's release uses, one
		// inside each speed band.
		left_seekBar.setProgress(2);
		left_seekBar.onSizeChanged(left_seekBar.getWidth(),
				left_seekBar.getHeight(), 0, 0);
	}

	/**
	 * 风速选择--高档
	 */
	private void setHighSelected() {
		tv_left.setText(res.getString(R.string.high));
		tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_high.setTextColor(res.getColor(R.color.bottom_sel));
		tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_auto.setTextColor(res.getColor(R.color.bottom_left));
		tv_middle.setTextColor(res.getColor(R.color.bottom_left));
		tv_low.setTextColor(res.getColor(R.color.bottom_left));
		tv_slience.setTextColor(res.getColor(R.color.bottom_left));
		left_seekBar.setProgress(26);
		left_seekBar.onSizeChanged(left_seekBar.getWidth(),
				left_seekBar.getHeight(), 0, 0);
	}

	/**
	 * 风速选择--中档
	 */
	private void setMiddleSelected() {
		tv_left.setText(res.getString(R.string.middle));
		tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_middle.setTextColor(res.getColor(R.color.bottom_sel));
		tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_high.setTextColor(res.getColor(R.color.bottom_left));
		tv_auto.setTextColor(res.getColor(R.color.bottom_left));
		tv_low.setTextColor(res.getColor(R.color.bottom_left));
		tv_slience.setTextColor(res.getColor(R.color.bottom_left));
		left_seekBar.setProgress(50);
		left_seekBar.onSizeChanged(left_seekBar.getWidth(),
				left_seekBar.getHeight(), 0, 0);
	}

	/**
	 * 风速选择--低档
	 */
	private void setLowSelected() {
		tv_left.setText(res.getString(R.string.low));
		tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_low.setTextColor(res.getColor(R.color.bottom_sel));
		tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_high.setTextColor(res.getColor(R.color.bottom_left));
		tv_auto.setTextColor(res.getColor(R.color.bottom_left));
		tv_middle.setTextColor(res.getColor(R.color.bottom_left));
		tv_slience.setTextColor(res.getColor(R.color.bottom_left));
		left_seekBar.setProgress(75);
		left_seekBar.onSizeChanged(left_seekBar.getWidth(),
				left_seekBar.getHeight(), 0, 0);
	}

	/**
	 * 风速选择--静音
	 */
	private void setSlienceSelected() {
		tv_left.setText(res.getString(R.string.slience));
		tv_auto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_high.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_low.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_slience.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv_slience.setTextColor(res.getColor(R.color.bottom_sel));
		tv_high.setTextColor(res.getColor(R.color.bottom_left));
		tv_auto.setTextColor(res.getColor(R.color.bottom_left));
		tv_middle.setTextColor(res.getColor(R.color.bottom_left));
		tv_low.setTextColor(res.getColor(R.color.bottom_left));
		left_seekBar.setProgress(100);
		left_seekBar.onSizeChanged(left_seekBar.getWidth(),
				left_seekBar.getHeight(), 0, 0);
	}

	/**
	 * Reads the switch from the last binary digit, which is bit 0. A 1 shows the unit on and sets
	 * isOpen false; a 0 shows it off and sets isOpen true.
	 */
	private void setSwitchState(String stateStr) {
		String lastChar = stateStr.substring(stateStr.length() - 1);
		if (lastChar.equals("0")) {// 开关状态
			isSwitchOpen = false;
			iv_switch.setImageResource(R.drawable.all_switch);
			tv_state.setText(getResources().getString(R.string.online));
			tv_switch_notice.setText(getResources().getString(R.string.havedClose));
			isOpen = true;
		} else if (lastChar.equals("1")) {
			isSwitchOpen = true;
			iv_switch.setImageResource(R.drawable.switch_on);
			tv_state.setText(getResources().getString(R.string.online));
			tv_switch_notice.setText(getResources().getString(R.string.havedOpen));
			isOpen = false;
		}
	}
	

	/**
	 * 点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			// One listener serves every tapped view and dispatches on the view id.
			int id = v.getId();
			switch (id) {
			case R.id.iv_airCondition_back:
				finish();
				break;
			case R.id.iv_airCondition_switch:
				// The switch needs only isOnline, not isSwitchOpen, since it is the control that
				// turns the unit on. A tap updates the screen, sends type 0xDA (turning on) or
				// 0xDB (turning off) with 0 at once, and queues the debounced 0xD1 frame.
				if(!isOnline){
					Utils.setToastContent(context, "该设备不在线");
				}else{
					lastClickSwitchSendTime = System.currentTimeMillis();
					if (isOpen) {// 关闭
						isSwitchOpen = true;
						isOpen = false;// 打开
						iv_switch.setImageResource(R.drawable.switch_on);
						tv_state.setText(getResources().getString(R.string.online));
						tv_switch_notice.setText(getResources().getString(R.string.havedOpen));
						sendOrder(0, (byte)0xDA);
						clickSwtich();
					} else {
						isSwitchOpen = false;
						iv_switch.setImageResource(R.drawable.all_switch);
						tv_state.setText(getResources().getString(R.string.online));
						tv_switch_notice.setText(getResources().getString(R.string.havedClose));
						isOpen = true;
						sendOrder(0, (byte)0xDB);
						clickSwtich();
					}
				}
				break;
			case R.id.layout_windSpeed:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					// Showing the bar also starts its 5-second hide timer, so an untouched bar
					// hides itself.
					slideLeftSeekBarLose();
					left_seekBar.setVisibility(View.VISIBLE);
					layout_leftItem.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.textView_Strong:
			case R.id.imageView_Strong:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					// isFlag is set only for cold and heat, so strong is refused in every other
					// mode.
					if (!isFlag) {
						Utils.setToastContent(context, "强力功能只有在制冷、制热模式可操作");
					} else {
						// Stamped before toggling, so frames in the next 8 seconds keep the new
						// strong state.
						lastClickStrongSendTime = System.currentTimeMillis();
						if (isSelectedStrong) {// Strong未选中
							isSelectedStrong = false;
							textView_strong.setTextColor(res.getColor(R.color.bottom_sel));
							imageView_strong.setImageResource(R.drawable.strong_sel);
							clickStrong();
						} else {
							isSelectedStrong = true;
							textView_strong.setTextColor(res.getColor(R.color.bottom_nor));
							imageView_strong.setImageResource(R.drawable.strong_nor);
							clickStrong();
						}
					}
				}
		        break;
			case R.id.layout_windDirection:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					slideRightSeekBarLose();
					right_seekBar.setVisibility(View.VISIBLE);
					layout_rightItem.setVisibility(View.VISIBLE);
				}
				break;
			// Each mode button sets isFlag and the shared slide flag as the decoder does for that
			// mode, stamps the 8-second window and queues the mode command. Taps within 2 seconds
			// send only the last mode.
			case R.id.layout_makeCold:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					isFlag = true;
					MyAppConfig.airConditionIsSlide = true;
					mode = 1;
					lastClickBottomSendTime = System.currentTimeMillis();
					setChoiceMakeCold();
					clickBottom();
					seekArc.getMode(1);
					seekArc.invalidate();
				}
				break;
			case R.id.layout_makeHot:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					isFlag = true;
					MyAppConfig.airConditionIsSlide = true;
					mode = 2;
					lastClickBottomSendTime = System.currentTimeMillis();
					setChoiceMakeHot();
					clickBottom();
					seekArc.getMode(2);
					seekArc.invalidate();
				}
				break;
			case R.id.layout_clearWet:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					isFlag = false;
					MyAppConfig.airConditionIsSlide = false;
					mode = 3;
					lastClickBottomSendTime = System.currentTimeMillis();
					setChoiceClearWet();
					clickBottom();
					seekArc.getMode(3);
					seekArc.invalidate();
				}
				break;
			case R.id.layout_sendWind:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					isFlag = false;
					MyAppConfig.airConditionIsSlide = false;
					mode = 4;
					lastClickBottomSendTime = System.currentTimeMillis();
					setChoiceSendWind();
					clickBottom();
					seekArc.getMode(4);
					seekArc.invalidate();
				}
				break;
			case R.id.layout_auto:
				if(!isSwitchOpen){
					Utils.setToastContent(context, "开关未打开/该设备不在线");
				}else{
					isFlag = false;
					MyAppConfig.airConditionIsSlide = true;
					mode = 5;
					lastClickBottomSendTime = System.currentTimeMillis();
					setChoiceAuto();
					clickBottom();
					seekArc.getMode(5);
					seekArc.invalidate();
				}
				break;
			case R.id.layout_timing:
				// The layout tap toggles the overlay. While the unit is on, it edits the off
				// timer; while off, it edits the on timer. Either way, the wheels start at the
				// last decoded time of that timer, and the title text records which timer is being
				// edited.
				if(rlayout_wholebg.getVisibility() == View.VISIBLE){
					rlayout_wholebg.setVisibility(View.GONE);
				}else if(isSwitchOpen){
					rlayout_wholebg.setVisibility(View.VISIBLE);
					tv_timing.setText("定时关机");
					wheelView_hour.setCurrentItem(orderHours);
					wheelView_min.setCurrentItem(orderMinute);
				}else {
					rlayout_wholebg.setVisibility(View.VISIBLE);
					tv_timing.setText("定时开机");
					wheelView_hour.setCurrentItem(mOrderHours);
					wheelView_min.setCurrentItem(mOrderMinute);
				}
				break;
			case R.id.tv_cancleOrder:
				// Cancel sends 0 with the same type that confirm uses for that title, and 0
				// decodes as unset.
				String timingStr = tv_timing.getText().toString();
				if("定时开机".equals(timingStr)){
					sendOrder(0, (byte)0xDA);
				}
				if("定时关机".equals(timingStr)){
					sendOrder( 0, (byte)0xDB);
				}
				rlayout_wholebg.setVisibility(View.GONE);
				break;
			case R.id.tv_confirm_timing:
				String timingStr2 = tv_timing.getText().toString();
				if("定时开机".equals(timingStr2)){
					int leftPosition = wheelView_hour.getCurrentItem();
					String sel_hours = hours[leftPosition];
					String sel_mins = mins[wheelView_min.getCurrentItem()];
					// Encodes the picked time in ten-minute steps. Hour 7 with minutes "30" sends
					// 7 × 6 + 3 = 45, the scale getByteFromNet decodes. The largest value, 23:50,
					// is 143, which fits the one command byte.
					sendOrder(Integer.parseInt(sel_hours) * 6 + Integer.parseInt(sel_mins)/10, (byte)0xDA);
					rlayout_wholebg.setVisibility(View.GONE);
				}
				if("定时关机".equals(timingStr2)){
					int leftPosition = wheelView_hour.getCurrentItem();
					String sel_hours = hours[leftPosition];
					String sel_mins = mins[wheelView_min.getCurrentItem()];
					sendOrder( Integer.parseInt(sel_hours) * 6 + Integer.parseInt(sel_mins)/10, (byte)0xDB);
					rlayout_wholebg.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the frame 0xC5, 0x01, type, value, check. The check is the bitwise NOT of the sum of
	 * the first four bytes, since 0xC6 = 0xC5 + 0x01, cut to the low byte. TYPE is masked because
	 * bytes from 0x80 upward are negative in Java. Example: type 0xD6 with 8 sums to 0x1A4, whose
	 * low byte 0xA4 inverts to 0x5B.
	 */
	private void sendOrder(int flag, byte TYPE) {
		byte check = (byte)~((TYPE & 0xff) + 0xC6 + flag);
		byte[] cmd = {(byte)0xC5,0x01,TYPE, (byte)flag, check };
		sendMessage(cmd);
	}

	/**
	 * 发送数据
	 * 
	 * @param cmd
	 */
	private void sendMessage(byte[] cmd) {
		// WAN is used only while it is chosen and still up. Otherwise LAN is used if it is up,
		// even when WAN is chosen. With neither link up, the frame is dropped and a toast is
		// shown.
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
	 * 设置模式--制冷
	 */
	private void setChoiceMakeCold(){
		// Highlights one mode's icon and label and resets the other four. Only the screen changes.
		iv_makeCold.setImageResource(R.drawable.kt_bottom_zl_sel);
		iv_makeHot.setImageResource(R.drawable.kt_bottom_zr_nor);
		iv_clearWet.setImageResource(R.drawable.kt_bottom_cs_nor);
		iv_sendWind.setImageResource(R.drawable.kt_bottom_sf_nor);
		iv_Auto.setImageResource(R.drawable.kt_bottom_zd_nor);
		tv_makeCold.setTextColor(res.getColor(R.color.bottom_sel));
		tv_makeHot.setTextColor(res.getColor(R.color.bottom_nor));
		tv_clearWet.setTextColor(res.getColor(R.color.bottom_nor));
		tv_sendWind.setTextColor(res.getColor(R.color.bottom_nor));
		tv_Auto.setTextColor(res.getColor(R.color.bottom_nor));
	}
	/**
	 * 设置模式--制热
	 */
	private void setChoiceMakeHot(){
		iv_makeCold.setImageResource(R.drawable.kt_bottom_zl_nor);
		iv_makeHot.setImageResource(R.drawable.kt_bottom_zr_sel);
		iv_clearWet.setImageResource(R.drawable.kt_bottom_cs_nor);
		iv_sendWind.setImageResource(R.drawable.kt_bottom_sf_nor);
		iv_Auto.setImageResource(R.drawable.kt_bottom_zd_nor);
		tv_makeCold.setTextColor(res.getColor(R.color.bottom_nor));
		tv_makeHot.setTextColor(res.getColor(R.color.bottom_sel));
		tv_clearWet.setTextColor(res.getColor(R.color.bottom_nor));
		tv_sendWind.setTextColor(res.getColor(R.color.bottom_nor));
		tv_Auto.setTextColor(res.getColor(R.color.bottom_nor));
	}
	/**
	 * 设置模式--除湿
	 */
	private void setChoiceClearWet(){
		iv_makeCold.setImageResource(R.drawable.kt_bottom_zl_nor);
		iv_makeHot.setImageResource(R.drawable.kt_bottom_zr_nor);
		iv_clearWet.setImageResource(R.drawable.kt_bottom_cs_sel);
		iv_sendWind.setImageResource(R.drawable.kt_bottom_sf_nor);
		iv_Auto.setImageResource(R.drawable.kt_bottom_zd_nor);
		tv_makeCold.setTextColor(res.getColor(R.color.bottom_nor));
		tv_makeHot.setTextColor(res.getColor(R.color.bottom_nor));
		tv_clearWet.setTextColor(res.getColor(R.color.bottom_sel));
		tv_sendWind.setTextColor(res.getColor(R.color.bottom_nor));
		tv_Auto.setTextColor(res.getColor(R.color.bottom_nor));
	}
	/**
	 * 设置模式--送风
	 */
	private void setChoiceSendWind(){
		iv_makeCold.setImageResource(R.drawable.kt_bottom_zl_nor);
		iv_makeHot.setImageResource(R.drawable.kt_bottom_zr_nor);
		iv_clearWet.setImageResource(R.drawable.kt_bottom_cs_nor);
		iv_sendWind.setImageResource(R.drawable.kt_bottom_sf_sel);
		iv_Auto.setImageResource(R.drawable.kt_bottom_zd_nor);
		tv_makeCold.setTextColor(res.getColor(R.color.bottom_nor));
		tv_makeHot.setTextColor(res.getColor(R.color.bottom_nor));
		tv_clearWet.setTextColor(res.getColor(R.color.bottom_nor));
		tv_sendWind.setTextColor(res.getColor(R.color.bottom_sel));
		tv_Auto.setTextColor(res.getColor(R.color.bottom_nor));
	}
	/**
	 * 设置模式--自动
	 */
	private void setChoiceAuto(){
		iv_makeCold.setImageResource(R.drawable.kt_bottom_zl_nor);
		iv_makeHot.setImageResource(R.drawable.kt_bottom_zr_nor);
		iv_clearWet.setImageResource(R.drawable.kt_bottom_cs_nor);
		iv_sendWind.setImageResource(R.drawable.kt_bottom_sf_nor);
		iv_Auto.setImageResource(R.drawable.kt_bottom_zd_sel);
		tv_makeCold.setTextColor(res.getColor(R.color.bottom_nor));
		tv_makeHot.setTextColor(res.getColor(R.color.bottom_nor));
		tv_clearWet.setTextColor(res.getColor(R.color.bottom_nor));
		tv_sendWind.setTextColor(res.getColor(R.color.bottom_nor));
		tv_Auto.setTextColor(res.getColor(R.color.bottom_sel));
	}

	/**
	 * The back key hides the timer picker if it is shown, and otherwise closes the screen. Other
	 * keys keep their own function.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode != KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		if(rlayout_wholebg.getVisibility() == View.VISIBLE){
			rlayout_wholebg.setVisibility(View.GONE);
		}else{
			finish();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects every device in the LAN list, not only this one, then unregisters myHandler
		// so no more frames reach this screen.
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
		// Places the logo from the arc and center sizes. An 800-pixel arc with a 200-pixel center
		// gives 300 minus 160, a top margin of 140. This runs each time focus is gained or lost.
		int margin = (int) ((seekArc.getWidth() - layout_center
				.getHeight()) / 2);
		double margin_ = seekArc.getWidth() * 0.2;
		int marginBottom = (int) (margin - margin_);
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) iv_airconditionlogo
				.getLayoutParams();
		lp.setMargins(0, marginBottom, 0, 0);
		iv_airconditionlogo.setLayoutParams(lp);
	}
}
