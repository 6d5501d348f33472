/*
 * Controls one networked device chosen by the deviceId intent extra. The screen has a power
 * switch, either three speeds for a single motor or two speeds for each of two motors, and delay,
 * cleanout, anion and PM toggles. A tap first updates a state field and the view together through
 * the set... methods. For most controls it then starts a per-control Handler timer, so a burst of
 * taps sends one 5-byte frame carrying the final state. Frames go out over WAN or LAN, chosen by
 * isWan and the device's reachability. Status frames come back through myHandler into
 * getByteFromNet, which keeps any control the user touched in the last 8 seconds as the user set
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.wan.beans.WanCommonBean;

import java.util.List;

/**
 * The activity is its own click listener, so onClick dispatches every control by its view id.
 */
public class RangeHoodDetailsActivity extends Activity implements OnClickListener {
	/**
	 * Double-motor speed buttons: a low and a high button for each of the left and right motors,
	 * each made of a background layout, a label and an icon.
	 */
	private RelativeLayout rlayout_left_lowSpeed, rlayout_left_highSpeed,
			rlayout_right_lowSpeed, rlayout_right_highSpeed;
	private TextView tv_left_lowSpeed, tv_left_highSpeed, tv_right_lowSpeed,
			tv_right_highSpeed;
	private ImageView iv_left_lowSpeed, iv_left_highSpeed, iv_right_lowSpeed,
			iv_right_highSpeed;

	private LinearLayout layout_singleMotor;
	private RelativeLayout rlayout_doubleMotor;
	/**
	 * Single-motor speed buttons, three of them, each made of a background layout, a label and an
	 * icon.
	 */
	private RelativeLayout rlayout_single_lowSpeed, rlayout_single_middleSpeed,
			rlayout_single_highSpeed;

	private TextView tv_switch_notice;
	private TextView tv_sigle_lowSpeed, tv_sigle_middleSpeed,
			tv_sigle_highSpeed;
	private TextView tv_delay, tv_cleanout, tv_anion, tv_state, tv_pm;

	private ImageView iv_single_lowSpeed, iv_single_middleSpeed,
			iv_single_highSpeed;
	private ImageView iv_back, iv_switch, iv_delay, iv_cleanout, iv_anion,
			iv_pm;
	/**
	 * Used for the colours of selected and normal controls and for the online and offline strings.
	 */
	private Resources res;
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rangehood_details);
		initView();
	}

	/**
	 * Binds every view, then runs initIgrs before attaching listeners. initIgrs hides one of the
	 * two motor layouts and may finish the activity when the device is unknown.
	 */
	private void initView() {
		appContext = (AppContext) getApplication();
		res = getResources();
		iv_back = (ImageView) findViewById(R.id.iv_rangeHood_back);
		iv_switch = (ImageView) findViewById(R.id.iv_rangeHood_switch);
		tv_switch_notice = (TextView) findViewById(R.id.tv_rangeHood_switchNotice);
		tv_state = (TextView) findViewById(R.id.tv_rangeHood_state);

		layout_singleMotor = (LinearLayout) findViewById(R.id.layout_sigleMotor);
		rlayout_doubleMotor = (RelativeLayout) findViewById(R.id.rlayout_doubleMotor);
		rlayout_single_lowSpeed = (RelativeLayout) findViewById(R.id.windSpeed1_bg);
		iv_single_lowSpeed = (ImageView) findViewById(R.id.iv_windSpeed1);
		tv_sigle_lowSpeed = (TextView) findViewById(R.id.tv_windSpeed1);

		rlayout_single_middleSpeed = (RelativeLayout) findViewById(R.id.windSpeed2_bg);
		iv_single_middleSpeed = (ImageView) findViewById(R.id.iv_windSpeed2);
		tv_sigle_middleSpeed = (TextView) findViewById(R.id.tv_windSpeed2);

		rlayout_single_highSpeed = (RelativeLayout) findViewById(R.id.windSpeed3_bg);
		iv_single_highSpeed = (ImageView) findViewById(R.id.iv_windSpeed3);
		tv_sigle_highSpeed = (TextView) findViewById(R.id.tv_windSpeed3);

		rlayout_left_lowSpeed = (RelativeLayout) findViewById(R.id.windSpeed4_bg);
		iv_left_lowSpeed = (ImageView) findViewById(R.id.iv_windSpeed4);
		tv_left_lowSpeed = (TextView) findViewById(R.id.tv_windSpeed4);

		rlayout_left_highSpeed = (RelativeLayout) findViewById(R.id.windSpeed5_bg);
		iv_left_highSpeed = (ImageView) findViewById(R.id.iv_windSpeed5);
		tv_left_highSpeed = (TextView) findViewById(R.id.tv_windSpeed5);

		rlayout_right_lowSpeed = (RelativeLayout) findViewById(R.id.windSpeed6_bg);
		iv_right_lowSpeed = (ImageView) findViewById(R.id.iv_windSpeed6);
		tv_right_lowSpeed = (TextView) findViewById(R.id.tv_windSpeed6);

		rlayout_right_highSpeed = (RelativeLayout) findViewById(R.id.windSpeed7_bg);
		iv_right_highSpeed = (ImageView) findViewById(R.id.iv_windSpeed7);
		tv_right_highSpeed = (TextView) findViewById(R.id.tv_windSpeed7);

		iv_delay = (ImageView) findViewById(R.id.iv_delay);
		tv_delay = (TextView) findViewById(R.id.tv_delay);
		iv_cleanout = (ImageView) findViewById(R.id.iv_cleanout);
		tv_cleanout = (TextView) findViewById(R.id.tv_cleanout);
		iv_anion = (ImageView) findViewById(R.id.iv_anion);
		tv_anion = (TextView) findViewById(R.id.tv_anion);
		iv_pm = (ImageView) findViewById(R.id.iv_PM25);
		tv_pm = (TextView) findViewById(R.id.tv_PM25);

		initIgrs();

		iv_back.setOnClickListener(this);
		iv_switch.setOnClickListener(this);

		rlayout_single_lowSpeed.setOnClickListener(this);
		rlayout_single_middleSpeed.setOnClickListener(this);
		rlayout_single_highSpeed.setOnClickListener(this);

		rlayout_left_lowSpeed.setOnClickListener(this);
		rlayout_left_highSpeed.setOnClickListener(this);

		rlayout_right_lowSpeed.setOnClickListener(this);
		rlayout_right_highSpeed.setOnClickListener(this);

		iv_delay.setOnClickListener(this);
		tv_delay.setOnClickListener(this);
		iv_cleanout.setOnClickListener(this);
		tv_cleanout.setOnClickListener(this);
		iv_anion.setOnClickListener(this);
		tv_anion.setOnClickListener(this);
		iv_pm.setOnClickListener(this);
		tv_pm.setOnClickListener(this);
	}

	/**
	 * switchOn and switchOff keep isOpen as the opposite of isSwitchOpen. A switch click calls
	 * switchOn when isOpen is true and switchOff otherwise.
	 */
	private boolean isSwitchOpen = true;
	private boolean isOnline = true;
	private boolean isOpen = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rangeHood_back:
			finish();
			break;
		// Stamps recordLastSwitchTime so incoming frames do not override the switch for 8 seconds.
		// The view changes at once, and sendSwitchOrder sends whatever isSwitchOpen holds when its
		// timer fires.
		case R.id.iv_rangeHood_switch:
			if (!isOnline) {
				Utils.setToastContent(appContext, "\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else {
				recordLastSwitchTime = System.currentTimeMillis();
				if (isOpen) {
					switchOn();
					sendSwitchOrder();

				} else {
					switchOff();
					sendSwitchOrder();

				}
			}
			break;
		// A tap on the speed already selected deselects it. For example, with singleWindSpeed 1,
		// tapping low sets clickSingleFlag false and singleWindSpeed 0. With singleWindSpeed 0 or
		// 2, the same tap selects low and sets the flag true.
		case R.id.windSpeed1_bg:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				// recording last time
				recordLastSingleWPTime = System.currentTimeMillis();

				if (singleWindSpeed != 1) {
					clickSingleFlag = true;
					setLowSpeedSelected();
				} else {
					clickSingleFlag = false;
					setNoWindSpeedSelected();
				}
				// Remembers which button was tapped so modeRunnable and getByteFromNet can tell
				// whether that speed is still chosen.
				clickSingleWindSpeed = 1;
				modeChoice();
			}
			break;
		case R.id.windSpeed2_bg:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				// recording last time
				recordLastSingleWPTime = System.currentTimeMillis();

				if (singleWindSpeed != 2) {
					clickSingleFlag = true;
					setMiddleSpeedSelected();
				} else {
					clickSingleFlag = false;
					setNoWindSpeedSelected();
				}
				clickSingleWindSpeed = 2;
				modeChoice();
			}
			break;
		case R.id.windSpeed3_bg:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				// recording last time
				recordLastSingleWPTime = System.currentTimeMillis();

				if (singleWindSpeed != 3) {
					clickSingleFlag = true;
					setHighSpeedSelected();
				} else {
					clickSingleFlag = false;
					setNoWindSpeedSelected();
				}
				clickSingleWindSpeed = 3;
				modeChoice();
			}
			break;
		// Double-motor speeds are sent at once with no debounce. The left group uses command 0XD5
		// and the right group 0XD6, with data 1 for low, 2 for high and 0 when a tap clears the
		// current speed.
		case R.id.windSpeed4_bg:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				if (doubleLeftWindSpeed != 1) {
					setLeftLowSpeedSelected();
					sendOrder((byte) 0XD5, 1);
				} else {
					setLeftWindSpeedNoSelected();
					sendOrder((byte) 0XD5, 0);
				}

			}
			break;
		case R.id.windSpeed5_bg:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				if (doubleLeftWindSpeed != 2) {
					setLeftHighSpeedSelected();
					sendOrder((byte) 0XD5, 2);
				} else {
					setLeftWindSpeedNoSelected();
					sendOrder((byte) 0XD5, 0);
				}

			}
			break;
		case R.id.windSpeed6_bg:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				if (doubleRightWindSpeed != 1) {
					setRightLowSpeedSelected();
					sendOrder((byte) 0XD6, 1);
				} else {
					setRightWindSpeedNoSelected();
					sendOrder((byte) 0XD6, 0);
				}

			}
			break;
		case R.id.windSpeed7_bg:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				if (doubleRightWindSpeed != 2) {
					setRightHighSpeedSelected();
					sendOrder((byte) 0XD6, 2);
				} else {
					setRightWindSpeedNoSelected();
					sendOrder((byte) 0XD6, 0);
				}
			}
			break;
		// The speed tests rely on the -1 marker set in initIgrs. A single-motor device has both
		// double speeds at -1, so the both-zero test never blocks it and only singleWindSpeed 0
		// does. A double-motor device has singleWindSpeed -1, so only both sides at 0 blocks it.
		case R.id.iv_delay:
		case R.id.tv_delay:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else if (singleWindSpeed == 0) {
				Utils.setToastContent(appContext, "\u7535\u673a\u672a\u8fd0\u884c\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else if (doubleLeftWindSpeed == 0 && doubleRightWindSpeed == 0) {
				Utils.setToastContent(appContext, "\u7535\u673a\u672a\u8fd0\u884c\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				// The stamp keeps the delay state local for 8 seconds. sendDelayOrder later sends
				// the isDelayOpen value that the set call just wrote.
				recordLastDelayTime = System.currentTimeMillis();

				if (isDelayOpen) {
					setDelayNoSelected();
				} else {
					setDelaySelected();
				}
				sendDelayOrder();
			}
			break;
		// Allowed only when no motor runs. The -1 marker is not above 0, so it never blocks this.
		case R.id.iv_cleanout:
		case R.id.tv_cleanout:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (singleWindSpeed > 0) {
				Utils.setToastContent(appContext, "\u7535\u673a\u8fd0\u884c\u65f6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else if (doubleLeftWindSpeed > 0 || doubleRightWindSpeed > 0) {
				Utils.setToastContent(appContext, "\u7535\u673a\u8fd0\u884c\u65f6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				recordLastCleanOutTime = System.currentTimeMillis();

				// isCleanoutState changes immediately, so the speed, delay and anion controls are
				// blocked or released before the debounced command goes out.
				if (isCleanoutOpen) {
					isCleanoutState = false;
					setCleanoutNoSelected();
				} else {
					isCleanoutState = true;
					setCleanoutSelected();
				}
				sendCleanOutOrder();
			}
			break;
		case R.id.iv_anion:
		case R.id.tv_anion:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else if (isCleanoutState) {
				Utils.setToastContent(appContext, "\u6e05\u6d17\u72b6\u6001\u4e0b\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
			} else {
				recordLastIonTime = System.currentTimeMillis();

				if (isAnionOpen) {
					setAnionNoSelected();
				} else {
					setAnionSelected();
				}
				sendIonOrder();
			}
			break;
		// Unlike the other toggles, PM is not refused in cleanout state. The tap flips isPMOpen
		// and its icon.
		case R.id.iv_PM25:
		case R.id.tv_PM25:
			if (!isSwitchOpen) {
				Utils.setToastContent(appContext, "\u5f00\u5173\u672a\u6253\u5f00/\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			} else {
				if (isPMOpen) {
					setPMNoSelected();
				} else {
					setPMSelected();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * deviceId and device come from initIgrs. isWan picks the link for outgoing frames and which
	 * incoming frames are applied.
	 */
	private Intent intent;
	private IgrsHandlers.DeviceInfo device;
	private String deviceId;
	private boolean isWan;

	/**
	 * Selection state mirrored from the view. Speeds use 0 for none, 1 to 3 for a speed, and -1
	 * for the motor kind this device does not have.
	 */
	private boolean clickSingleFlag;
	private int singleWindSpeed;
	private int clickSingleWindSpeed;
	private int doubleLeftWindSpeed;
	private int doubleRightWindSpeed;
	private boolean isDelayOpen;
	private boolean isCleanoutState;
	private boolean isCleanoutOpen;
	private boolean isAnionOpen;
	private boolean isPMOpen;
	/**
	 * Each recordFirst...Time (and modeChoiceFirst) holds the time of the last debounced call and
	 * sets the timer window. Each recordLast...Time holds the last user tap and sets the 8-second
	 * window in getByteFromNet.
	 */
	private long recordFirstIonTime;
	private long recordLastIonTime;
	private long recordFirstCleanOutTime;
	private long recordLastCleanOutTime;
	private long recordFirstDelayTime;
	private long recordLastDelayTime;
	private long recordLastSingleWPTime;
	private long modeChoiceFirst;
	private long recordFirstSwitchTime;
	private long recordLastSwitchTime;

	/**
	 * The runnable reads isSwitchOpen when it fires, so only the state after the last tap is sent,
	 * as command 0XD1 with 1 or 0.
	 */
	Handler switchHandler = new Handler();
	Runnable switchRunnable = new Runnable() {

		@Override
		public void run() {
			if (isSwitchOpen) {
				sendOrder((byte) 0XD1, 1);
			} else {
				sendOrder((byte) 0XD1, 0);
			}
			switchHandler.removeCallbacks(switchRunnable);
		}
	};

	/**
	 * Taps less than 1500 ms apart cancel and repost the timer. For example, taps at 0, 1000 and
	 * 2000 ms leave one send at 3500 ms. A tap 1500 ms or more after the previous one just posts a
	 * new timer, because the earlier one has already run.
	 */
	private void sendSwitchOrder() {
		long currentClickTem = System.currentTimeMillis();
		long timeDistance = currentClickTem - recordFirstSwitchTime;
		if (timeDistance > 0 && timeDistance < 1500) {
			switchHandler.removeCallbacks(switchRunnable);
			recordFirstSwitchTime = currentClickTem;
			switchHandler.postDelayed(switchRunnable, 1500);
		} else if (timeDistance > 0) {
			recordFirstSwitchTime = currentClickTem;
			switchHandler.postDelayed(switchRunnable, 1500);
		}
	}

	/**
	 * When the timer fires, sends command 0XD4 with the tapped speed if that speed is still
	 * selected, or 0 if the last tap cleared it. The final else covers clickSingleWindSpeed 3 and
	 * any other value.
	 */
	Handler modeHandler = new Handler();
	Runnable modeRunnable = new Runnable() {

		@Override
		public void run() {
			if (clickSingleWindSpeed == 1) {
				if (singleWindSpeed == 1) {
					clickSingleFlag = true;
					singleWindSpeed = 1;
					sendOrder((byte) 0XD4, 1);
				} else {
					clickSingleFlag = false;
					singleWindSpeed = 0;
					sendOrder((byte) 0XD4, 0);
				}
			} else if (clickSingleWindSpeed == 2) {
				if (singleWindSpeed == 2) {
					clickSingleFlag = true;
					singleWindSpeed = 2;
					sendOrder((byte) 0XD4, 2);
				} else {
					clickSingleFlag = false;
					singleWindSpeed = 0;
					sendOrder((byte) 0XD4, 0);
				}
			} else {
				if (singleWindSpeed == 3) {
					clickSingleFlag = true;
					singleWindSpeed = 3;
					sendOrder((byte) 0XD4, 3);
				} else {
					clickSingleFlag = false;
					singleWindSpeed = 0;
					sendOrder((byte) 0XD4, 0);
				}
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};

	/**
	 * Same debounce as sendSwitchOrder, but with a 2000 ms window and delay.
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

	Handler delayHandler = new Handler();
	/**
	 * Sends command 0XD7 with 1 or 0 from isDelayOpen as it stands when the timer fires.
	 */
	Runnable delayRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isDelayOpen) {
				isDelayOpen = false;
				sendOrder((byte) 0XD7, 0);
			} else {
				isDelayOpen = true;
				sendOrder((byte) 0XD7, 1);
			}
			delayHandler.removeCallbacks(delayRunnable);
		}
	};

	private void sendDelayOrder() {
		long currentClickTem = System.currentTimeMillis();
		long timeDistance = currentClickTem - recordFirstDelayTime;
		if (timeDistance > 0 && timeDistance < 1500) {
			delayHandler.removeCallbacks(delayRunnable);
			recordFirstDelayTime = currentClickTem;
			delayHandler.postDelayed(delayRunnable, 1500);
		} else if (timeDistance > 0) {
			recordFirstDelayTime = currentClickTem;
			delayHandler.postDelayed(delayRunnable, 1500);
		}
	}

	Handler cleantOutHandler = new Handler();
	/**
	 * When on, sends command 0XD8 with 1 and then 0XDA with 1. When off, sends only 0XD8 with 0.
	 * isCleanoutState is brought in line with isCleanoutOpen at send time.
	 */
	Runnable cleantOutRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isCleanoutOpen) {
				isCleanoutState = false;
				isCleanoutOpen = false;
				sendOrder((byte) 0XD8, 0);
			} else {
				isCleanoutState = true;
				isCleanoutOpen = true;
				sendOrder((byte) 0XD8, 1);
				sendOrder((byte) 0XDA, 1);
			}
			cleantOutHandler.removeCallbacks(cleantOutRunnable);
		}
	};

	private void sendCleanOutOrder() {
		long currentClickTem = System.currentTimeMillis();
		long timeDistance = currentClickTem - recordFirstCleanOutTime;
		if (timeDistance > 0 && timeDistance < 1500) {
			cleantOutHandler.removeCallbacks(cleantOutRunnable);
			recordFirstCleanOutTime = currentClickTem;
			cleantOutHandler.postDelayed(cleantOutRunnable, 1500);
		} else if (timeDistance > 0) {
			recordFirstCleanOutTime = currentClickTem;
			cleantOutHandler.postDelayed(cleantOutRunnable, 1500);
		}
	}

	Handler ionHandler = new Handler();
	/**
	 * Sends command 0XD9 with 1 or 0 from isAnionOpen as it stands when the timer fires.
	 */
	Runnable ionRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isAnionOpen) {
				isAnionOpen = false;
				sendOrder((byte) 0XD9, 0);
			} else {
				isAnionOpen = true;
				sendOrder((byte) 0XD9, 1);
			}
			ionHandler.removeCallbacks(ionRunnable);
		}
	};

	/**
	 * Same 1500 ms debounce as the other toggles, keyed on recordFirstIonTime.
	 */
	private void sendIonOrder() {
		long currentClickTem = System.currentTimeMillis();

		long timeDistance = currentClickTem - recordFirstIonTime;
		if (timeDistance > 0 && timeDistance < 1500) {
			ionHandler.removeCallbacks(ionRunnable);
			recordFirstIonTime = currentClickTem;
			ionHandler.postDelayed(ionRunnable, 1500);
		} else if (timeDistance > 0) {
			recordFirstIonTime = currentClickTem;
			ionHandler.postDelayed(ionRunnable, 1500);
		}
	}

	/**
	 * myHandler is registered before the device lookup, so it already receives messages even if
	 * the lookup fails and finish is called.
	 */
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		// A type extra of "0" shows the single-motor layout and marks both double speeds -1. Any
		// other value shows the double layout and marks singleWindSpeed -1.
		if (intent.getStringExtra("type").equals("0")) {
			doubleLeftWindSpeed = -1;
			doubleRightWindSpeed = -1;
			layout_singleMotor.setVisibility(View.VISIBLE);
			rlayout_doubleMotor.setVisibility(View.GONE);
		} else {
			singleWindSpeed = -1;
			layout_singleMotor.setVisibility(View.GONE);
			rlayout_doubleMotor.setVisibility(View.VISIBLE);
		}
		// With no deviceId, device stays null and no frame is sent. The state label keeps its
		// layout text.
		if (deviceId != null) {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "\u8be5\u8bbe\u5907\u4e0d\u5b58\u5728");
				finish();
			} else {
				// WAN is preferred when the device is online on both. isWan is chosen here and
				// decides which incoming frames are accepted.
				if (device.isWanOnline()) {
					isWan = true;

					tv_state.setText(getResources().getString(R.string.online));
					// When a link is up, the screen sends command 0XD0 with data 0 as its first
					// frame.
					sendOrder((byte) 0XD0, 0);
				} else if (device.isLanOnline()) {
					isWan = false;

					tv_state.setText(getResources().getString(R.string.online));
					sendOrder((byte) 0XD0, 0);
				} else {
					tv_state.setText(getResources()
							.getString(R.string.offline));
					Utils.setToastContent(appContext, "\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");

				}
			}
		}
	}

	/**
	 * Sends a 5-byte frame: header 0X5A, version 1, command, data and a
	 * checksum that is the inverted sum of the other bytes.
	 */
	private void sendOrder(byte command, int data) {
		// The checksum adds 91 for the header 0X5A (90) plus version 1. For command 0XD5 (213) and
		// data 1, the sum is 305 (0x131), and its inverted low byte is 0xCE. data is added as an
		// int, and the shown callers pass 0 to 3.
		byte head = 0X5A;
		byte version = 1;
		byte check = -1;
		byte[] send = new byte[5];
		send[0] = head;
		send[1] = version;
		send[2] = command;
		send[3] = (byte) data;
		check = (byte) (~(((int) command & 0xff) + 91 + data));
		send[4] = check;
		sendMessage(send);

	}

	/**
	 * In WAN mode a lost WAN link falls back to LAN; in LAN mode WAN is never tried. Replies are
	 * filtered by isWan in myHandler, which takes LAN replies once WAN has dropped.
	 */
	private void sendMessage(byte[] message) {
		// When no usable link is up, only a toast is shown and the frame is dropped.
		if (isWan) {
			if (device.isWanOnline()) {
				igrsManager.sendWanQueryOrControlToDevice(deviceId, message);
			} else {
				if (device.isLanOnline()) {
					igrsManager.sendLanQueryOrControlToDevice(deviceId, message);
				} else {
					Utils.setToastContent(appContext, "\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
				}
			}
		} else {
			if (device.isLanOnline()) {
				igrsManager.sendLanQueryOrControlToDevice(deviceId, message);
			} else {
				Utils.setToastContent(appContext, "\u8be5\u8bbe\u5907\u4e0d\u5728\u7ebf");
			}
		}
	}

	/**
	 * Updates the controls from a device status frame. States the user
	 * changed within the last 8 seconds keep their local value.
	 * 
	 * @param receByte
	 */
	private void getByteFromNet(byte[] receByte) {
		// Frames shorter than 10 bytes are ignored. Bytes are read as: 2 switch, 3 motor type, 4
		// single speed, 6 delay, 7 cleanout, 8 anion, 9 cleaning flag. Any nonzero value counts as
		// on.
		if (receByte != null && receByte.length > 9) {
			byte mSwitch = receByte[2];

			// Within 8 seconds of a switch tap, the view is redrawn from the local isSwitchOpen,
			// which the tap already set, so a frame sent before the tap cannot flip it back.
			if ((System.currentTimeMillis() - recordLastSwitchTime) < 8000) {
				if (isSwitchOpen) {
					switchOn();
				} else {
					switchOff();
				}
			} else {
				if (mSwitch == 0) {
					switchOff();
				} else {
					switchOn();
				}
			}

			byte type = receByte[3];

			// Within 8 seconds of a speed tap, the tapped button is redrawn from clickSingleFlag.
			// Otherwise only type 0 frames set the speed, and byte 4 values outside 0 to 3 leave
			// the view as it is.
			if ((System.currentTimeMillis() - recordLastSingleWPTime) < 8000) {
				if (clickSingleWindSpeed == 1) {
					if (clickSingleFlag) {
						setLowSpeedSelected();
					} else {
						setNoWindSpeedSelected();
					}
				} else if (clickSingleWindSpeed == 2) {
					if (clickSingleFlag) {
						setMiddleSpeedSelected();
					} else {
						setNoWindSpeedSelected();
					}
				} else {
					if (clickSingleFlag) {
						setHighSpeedSelected();
					} else {
						setNoWindSpeedSelected();
					}
				}
			} else {
				if (type == 0) {
					byte mSingleWindSpeed = receByte[4];
					if ((int) mSingleWindSpeed == 0) {
						setNoWindSpeedSelected();
					} else if ((int) mSingleWindSpeed == 1) {
						setLowSpeedSelected();
					} else if ((int) mSingleWindSpeed == 2) {
						setMiddleSpeedSelected();
					} else if ((int) mSingleWindSpeed == 3) {
						setHighSpeedSelected();
					}
				}
			}

			byte mDelay = receByte[6];
			if ((System.currentTimeMillis() - recordLastDelayTime) < 8000) {
				if (isDelayOpen) {
					setDelaySelected();
				} else {
					setDelayNoSelected();
				}
			} else {
				if (mDelay == 0) {
					setDelayNoSelected();
				} else {
					setDelaySelected();
				}
			}

			// A frame can set isCleanoutState only outside the 8-second window. Inside it, the
			// state from the tap stands.
			byte mCleanout = receByte[7];
			if ((System.currentTimeMillis() - recordLastCleanOutTime) < 8000) {
				if (isCleanoutOpen) {
					setCleanoutSelected();
				} else {
					setCleanoutNoSelected();
				}
			} else {
				if (mCleanout == 0) {
					isCleanoutState = false;
					setCleanoutNoSelected();
				} else {
					isCleanoutState = true;
					setCleanoutSelected();
				}
			}

			byte mAnion = receByte[8];
			if ((System.currentTimeMillis() - recordLastIonTime) < 8000) {
				if (isAnionOpen) {
					setAnionSelected();
				} else {
					setAnionNoSelected();
				}
			} else {
				if (mAnion == 0) {
					setAnionNoSelected();
				} else {
					setAnionSelected();
				}
			}

			// The toast repeats for every frame whose byte 9 is nonzero.
			byte cleanFlag = receByte[9];
			if (cleanFlag != 0) {
				Utils.setToastContent(this, "\u60a8\u7684\u6cb9\u70df\u673a\u9700\u8981\u6e05\u6d17\u4e86");
			}
		}
	}

	/**
	 * Keeps isOpen opposite to isSwitchOpen, which decides the next action of the switch click.
	 */
	private void switchOn() {
		isSwitchOpen = true;
		isOpen = false;
		iv_switch.setImageResource(R.drawable.switch_on);
		tv_switch_notice.setText(getResources()
				.getString(R.string.havedOpen));
	}

	private void switchOff() {
		isSwitchOpen = false;
		isOpen = true;
		iv_switch.setImageResource(R.drawable.all_switch);
		tv_switch_notice.setText(getResources()
				.getString(R.string.havedClose));
	}

	/**
	 * Each set... method writes its state field and redraws its group together. Both taps and
	 * frames go through them, so the field always matches what is drawn.
	 */
	private void setNoWindSpeedSelected() {
		singleWindSpeed = 0;
		rlayout_single_lowSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_single_middleSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_single_highSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		iv_single_lowSpeed.setImageResource(R.drawable.yyj_ds_nor);
		iv_single_middleSpeed.setImageResource(R.drawable.yyj_zs_nor);
		iv_single_highSpeed.setImageResource(R.drawable.yyj_gs_nor);
		tv_sigle_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_sigle_middleSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_sigle_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
	}

	private void setLowSpeedSelected() {
		singleWindSpeed = 1;
		rlayout_single_lowSpeed
				.setBackgroundResource(R.drawable.circle_selected_bg);
		rlayout_single_middleSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_single_highSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		iv_single_lowSpeed.setImageResource(R.drawable.yyj_ds_sel);
		iv_single_middleSpeed.setImageResource(R.drawable.yyj_zs_nor);
		iv_single_highSpeed.setImageResource(R.drawable.yyj_gs_nor);
		tv_sigle_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_selected));
		tv_sigle_middleSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_sigle_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
	}

	private void setMiddleSpeedSelected() {
		singleWindSpeed = 2;
		rlayout_single_lowSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_single_middleSpeed
				.setBackgroundResource(R.drawable.circle_selected_bg);
		rlayout_single_highSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		iv_single_lowSpeed.setImageResource(R.drawable.yyj_ds_nor);
		iv_single_middleSpeed.setImageResource(R.drawable.yyj_zs_sel);
		iv_single_highSpeed.setImageResource(R.drawable.yyj_gs_nor);
		tv_sigle_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_sigle_middleSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_selected));
		tv_sigle_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
	}

	private void setHighSpeedSelected() {
		singleWindSpeed = 3;
		rlayout_single_lowSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_single_middleSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_single_highSpeed
				.setBackgroundResource(R.drawable.circle_selected_bg);
		iv_single_lowSpeed.setImageResource(R.drawable.yyj_ds_nor);
		iv_single_middleSpeed.setImageResource(R.drawable.yyj_zs_nor);
		iv_single_highSpeed.setImageResource(R.drawable.yyj_gs_sel);
		tv_sigle_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_sigle_middleSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_sigle_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_selected));
	}

	/**
	 * The left and right groups keep their own state and views, so changing one side never touches
	 * the other.
	 */
	private void setLeftWindSpeedNoSelected() {
		doubleLeftWindSpeed = 0;
		rlayout_left_lowSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_left_highSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		iv_left_lowSpeed.setImageResource(R.drawable.yyj_ds_nor);
		iv_left_highSpeed.setImageResource(R.drawable.yyj_gs_nor);
		tv_left_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_left_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
	}

	private void setLeftLowSpeedSelected() {
		doubleLeftWindSpeed = 1;
		rlayout_left_lowSpeed
				.setBackgroundResource(R.drawable.circle_selected_bg);
		rlayout_left_highSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		iv_left_lowSpeed.setImageResource(R.drawable.yyj_ds_sel);
		iv_left_highSpeed.setImageResource(R.drawable.yyj_gs_nor);
		tv_left_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_selected));
		tv_left_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
	}

	private void setLeftHighSpeedSelected() {
		doubleLeftWindSpeed = 2;
		rlayout_left_lowSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_left_highSpeed
				.setBackgroundResource(R.drawable.circle_selected_bg);
		iv_left_lowSpeed.setImageResource(R.drawable.yyj_ds_nor);
		iv_left_highSpeed.setImageResource(R.drawable.yyj_gs_sel);
		tv_left_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_left_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_selected));
	}

	private void setRightWindSpeedNoSelected() {
		doubleRightWindSpeed = 0;
		rlayout_right_lowSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_right_highSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		iv_right_lowSpeed.setImageResource(R.drawable.yyj_ds_nor);
		iv_right_highSpeed.setImageResource(R.drawable.yyj_gs_nor);
		tv_right_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_right_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
	}

	private void setRightLowSpeedSelected() {
		doubleRightWindSpeed = 1;
		rlayout_right_lowSpeed
				.setBackgroundResource(R.drawable.circle_selected_bg);
		rlayout_right_highSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		iv_right_lowSpeed.setImageResource(R.drawable.yyj_ds_sel);
		iv_right_highSpeed.setImageResource(R.drawable.yyj_gs_nor);
		tv_right_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_selected));
		tv_right_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
	}

	private void setRightHighSpeedSelected() {
		doubleRightWindSpeed = 2;
		rlayout_right_lowSpeed
				.setBackgroundResource(R.drawable.circle_normal_bg);
		rlayout_right_highSpeed
				.setBackgroundResource(R.drawable.circle_selected_bg);
		iv_right_lowSpeed.setImageResource(R.drawable.yyj_ds_nor);
		iv_right_highSpeed.setImageResource(R.drawable.yyj_gs_sel);
		tv_right_lowSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_normal));
		tv_right_highSpeed.setTextColor(res
				.getColor(R.color.yyj_windSpeed_selected));
	}

	/**
	 * The toggle setters only flip a flag and an icon. Sending is left to the callers' debounced
	 * timers.
	 */
	private void setDelaySelected() {
		isDelayOpen = true;
		iv_delay.setImageResource(R.drawable.yyj_bottom_ys_sel);
		tv_delay.setTextColor(res.getColor(R.color.yyj_bottom_selected));
	}

	private void setDelayNoSelected() {
		isDelayOpen = false;
		iv_delay.setImageResource(R.drawable.yyj_bottom_ys_nor);
		tv_delay.setTextColor(res.getColor(R.color.yyj_bottom_normal));
	}

	private void setCleanoutSelected() {
		isCleanoutOpen = true;
		iv_cleanout.setImageResource(R.drawable.yyj_bottom_zqx_sel);
		tv_cleanout.setTextColor(res.getColor(R.color.yyj_bottom_selected));
	}

	private void setCleanoutNoSelected() {
		isCleanoutOpen = false;
		iv_cleanout.setImageResource(R.drawable.yyj_bottom_zqx_nor);
		tv_cleanout.setTextColor(res.getColor(R.color.yyj_bottom_normal));
	}

	private void setAnionSelected() {
		isAnionOpen = true;
		iv_anion.setImageResource(R.drawable.yyj_bottom_flz_sel);
		tv_anion.setTextColor(res.getColor(R.color.yyj_bottom_selected));
	}

	private void setAnionNoSelected() {
		isAnionOpen = false;
		iv_anion.setImageResource(R.drawable.yyj_bottom_flz_nor);
		tv_anion.setTextColor(res.getColor(R.color.yyj_bottom_normal));
	}

	private void setPMSelected() {
		isPMOpen = true;
		iv_pm.setImageResource(R.drawable.yyj_bottom_pm_sel);
		tv_pm.setTextColor(res.getColor(R.color.yyj_bottom_selected));
	}

	private void setPMNoSelected() {
		isPMOpen = false;
		iv_pm.setImageResource(R.drawable.yyj_bottom_pm_nor);
		tv_pm.setTextColor(res.getColor(R.color.yyj_bottom_normal));
	}

	/**
	 * Disconnects from every device in the LAN list, not only this one. It then unregisters
	 * myHandler so later messages do not reach the finished screen.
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
					Log.i("DF1", "ID----" + deviceList.get(i).getDeviceId());
				}
			}
		}
		igrsHandlers.removeHandler(myHandler);

	}

	/**
	 * Handles device list changes, LAN frames (what 5), WAN frames (what 10) and message 7. In
	 * each frame case, the sender must match deviceId before anything is applied.
	 */
	private final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}

			switch (msg.what) {
			// List changes only refresh the online or offline label. A null device always shows
			// offline.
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
			case 5:
				LanCommonBean lanBean = (LanCommonBean) msg.obj;
				byte[] lanReveByte = lanBean.getData();
				// split("@")[0] keeps the whole string when there is no '@'.
				String lanDevideId = lanBean.getFrom().split("@")[0];
				// LAN frames (what 5) are used in LAN mode or once WAN has dropped, and WAN frames
				// (what 10) only in WAN mode. The sender id is the part of getFrom() before the
				// first '@'.
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(lanReveByte);
				}
				break;
			case 10:
				WanCommonBean wanBean = (WanCommonBean) msg.obj;
				byte[] wanReveByte = wanBean.getData();
				String wanDevideId = wanBean.getFrom().split("@")[0];
				if (isWan && !TextUtils.isEmpty(wanDevideId)
						&& wanDevideId.equals(deviceId)) {
					getByteFromNet(wanReveByte);
				}
				break;
			// The toast is shown only in LAN mode and only for this device.
			case 7:
				IgrsBaseBean wanBean1 = (IgrsBaseBean) msg.obj;
				String receDevideId = wanBean1.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(receDevideId) && (!isWan)
						&& receDevideId.equals(deviceId)) {
					Utils.setToastContent(appContext, "\u5c40\u57df\u7f51\u8fde\u63a5\u8bbe\u5907\u6570\u5df2\u6ee1");
				}
				break;
			default:
				break;

			}
		}
	};

}
