/*
 * Runs a control screen for one water heater, found through the "deviceId" intent extra, and keeps
 * the screen and the heater in step in both directions. A tap or a drag first changes fields and
 * views on screen. The matching command then goes out through sendOrder as a five-byte frame, most
 * of them from a Handler runnable that a debounce method posts 1.5 or 2 seconds after the last
 * input. Status frames reach myHandler from the shared IgrsHandlers over LAN or WAN, and
 * getByteFromNet redraws the whole screen from them. For 8 seconds after each kind of input,
 * getByteFromNet keeps the local choice instead of the reported one. The fields shared by all
 * these paths (isOpen, washingNum, changeSpeed, function, changeProgress and the static
 * MyAppConfig.NewHeatWaterisSlide) are read when a runnable fires, not when it is posted.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.aucma.R;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every Handler here is built with the no-argument constructor while the activity is being
 * constructed, so listeners, delayed runnables and myHandler all run on the main thread and share
 * these fields without locking.
 */
public class HeatWaterNewDetailsActivity extends Activity {
	private Activity mActivity;
	/**
	 * Compared with the part of each reply's sender id before the first "@"; replies whose id
	 * differs are dropped.
	 */
	private String deviceId;
	/**
	 * Chooses the transport: true sends over WAN while the device is online there, and false
	 * always uses LAN.
	 */
	private boolean isWan;
	private Intent intent;

	private AppContext appContext;
	private IgrsHandlers igrsHandlers;
	private IgrsHandlers.DeviceInfo device;
	private IgrsBaseProxyManager igrsManager;

	/**
	 * 热水器开关状态:true-关闭,false-开启
	 */
	private boolean isOn_Off;
	/**
	 * Gates every control: taps and drags do nothing or show a toast while it is false. Switch
	 * taps set it, and so does bit 0 of each status report unless a switch tap happened in the
	 * last 8 s. A device-list change that finds the device offline clears it.
	 */
	private boolean isOpen;
	/**
	 * Stays 0 until a time sync succeeds and is then 1. At 1, status reports show the device clock
	 * and opening the order panel no longer starts a sync.
	 */
	private int sysTimeFlag;
	/**
	 * Holds bit 4 of the status flag byte as "0" or "1". While it is "0", a maintenance tap only
	 * shows a toast.
	 */
	private String maintainStr = "0";
	private String orderTime;
	/**
	 * Hour and minute read off the order arc, e.g. progress 450 gives 7 and 30. timeRunnable sends
	 * them.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Ten percent of the screen width, used as padding on all four sides of both arcs, e.g. 1080
	 * px gives 108.
	 */
	private int padding;
	private DisplayMetrics dm;
	private Resources res;
	/**
	 * Start of the 5-second window after which the power popup hides again. lastPersonWashingTime
	 * plays the same role for the person popup.
	 */
	private long lastClickChangeSpeedTime;
	private long lastPersonWashingTime;
	/**
	 * lastSlideOrderTime, lastClickCapacityTime, lastClickThreeTime, lastClickPersonTime,
	 * recordLastTemTime and recordLastSwitchTime each mark one kind of input. For 8000 ms after
	 * it, getByteFromNet keeps the on-screen value of that kind instead of the reported one.
	 */
	private long lastSlideOrderTime;
	private long lastClickCapacityTime;
	/**
	 * Like recordFirstTemTime, recordFirstTime, modeChoiceFirst, washingNumChoiceFirst and
	 * functionChoiceFirst, this holds the time of the last call to one debounce method, which
	 * measures its window from it.
	 */
	private long lastClickSwitchTime;
	private long lastClickThreeTime;
	private long lastClickPersonTime;
	private long recordLastTemTime;
	private long recordFirstTemTime;
	private long recordFirstTime;
	private long modeChoiceFirst;
	private long washingNumChoiceFirst;
	private long functionChoiceFirst;
	private long recordLastSwitchTime;
	/**
	 * Last reported current temperature as text. setTimePersonVieShow and setTimePersonViewHine
	 * copy it into the special readout, and it is null until the first report arrives.
	 */
	private String CurrentTem;
	/**
	 * True when the last report outside the order window carried a non-zero order time. It picks
	 * the order icon when the order panel opens.
	 */
	private boolean isOrderSelected;

	/**
	 * Target temperature from the main arc, progress * 5 + 30, e.g. progress 6 gives 60.
	 * temRunnable sends it with command byte 0xd1.
	 */
	private int slideTem;
	/**
	 * Order time in minutes, hour * 60 + minute, e.g. 7:30 is 450. It restores the order arc each
	 * time the order panel opens.
	 */
	private int changeProgress;
	/**
	 * binaryTem and hightTem are 0 or 1 and at most one of them is 1. While either is 1, the three
	 * power choices only show a toast.
	 */
	private int binaryTem;
	/**
	 * 1000, 2000 or 3000, which modeRunnable maps to 0xdb values 0, 1 and 2. Its initial 0 sends
	 * nothing.
	 */
	private int changeSpeed;
	/**
	 * Person count 0 to 3, sent unchanged as the value of command 0xdc.
	 */
	private int washingNum;
	private int hightTem;
	/**
	 * 1, 2 or 3 for the three mode buttons, which functionRunnable maps to 0xdd values 0, 1 and 2.
	 * A release on the order arc sets it to 0, which sends nothing.
	 */
	private int function;

	private RelativeLayout rlayout_Main;
	private RelativeLayout rlayout_order;
	private SeekArc seekArc_main;
	private TimeSeekArc seekArc_order;
	private ImageView iv_back;
	private ImageView iv_switch;
	private TextView tv_work;
	private TextView tv_orderNum;
	private TextView tv_timeLable;
	private TextView tv_ordertime;
	private TextView tv_tem;
	private TextView tv_temUnit;
	private TextView tv_temLable;
	private TextView tv_heating;
	private TextView tv_powerShow;

	private TextView tv_currentTime;
	private TextView tv_state;
	private TextView tv_confirm;
	private LinearLayout layout_center;
	private LinearLayout layout_changeSpeed;
	private LinearLayout layout_ivtvLogo;
	private LinearLayout layout_orderCenter;

	private ImageView iv_changeSpeed;
	private ImageView iv_binaryTem;
	private ImageView iv_highTem;
	private ImageView iv_maintain;
	private ImageView iv_order;
	private TextView tv_changeSpeed;
	private TextView tv_binaryTem;
	private TextView tv_highTem;
	private TextView tv_maintain;
	private TextView tv_order;

	private RelativeLayout rlayout_oneThousand;
	private RelativeLayout rlayout_twoThousand;
	private RelativeLayout rlayout_threeThousand;
	private ImageView iv_thousand;
	private ImageView iv_twoThousand;
	private ImageView iv_threeThousand;
	private TextView tv_thousand;
	private TextView tv_twoThousand;
	private TextView tv_threeThousand;

	private LinearLayout layout_singleChoice;
	private RelativeLayout rlayout_noMaintain;
	private RelativeLayout rLayout_Maintaining;

	private LinearLayout layout_order;
	private ImageView iv_personWashing;
	private TextView tv_personWashing;
	private RelativeLayout rlayout_onePersonWasing;
	private RelativeLayout rlayout_twoPersonWasing;
	private RelativeLayout rlayout_threePersonWasing;
	private ImageView iv_onePersonWashing;
	private TextView tv_onePersonWashing;
	private ImageView iv_twoPersonWashing;
	private TextView tv_twoPersonWashing;
	private ImageView iv_threePersonWashing;
	private TextView tv_threePersonWashing;
	private LinearLayout layout_special;
	private TextView tv_currentTemSpecial;

	/**
	 * One listener serves every clickable view and branches on the view id. Most branches stop
	 * with a toast while isOpen is false.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_newheatWater_back:
				finish();
				break;
			case R.id.iv_newheatWater_switch:
				// Marks the tap so that reports in the next 8 s redraw the switch from local state
				// instead of bit 0.
				recordLastSwitchTime = System.currentTimeMillis();
				// isOn_Off true means off, so this branch turns the heater on locally:
				// setSwitch(true) sets isOpen, and the arc gets mode 5 (mode 4 when turning off).
				if (isOn_Off) {
					setSwitch(true);
					isOn_Off = false;
					seekArc_main.getMode(5);
					seekArc_main.invalidate();
				} else {
					setSwitch(false);
					isOn_Off = true;
					seekArc_main.getMode(4);
					seekArc_main.invalidate();
				}
				if (isOn_Off) {
					setHideView();
				} else {
					setShowView();
				}
				// No frame goes out here. The 0xd8 frame is sent 1500 ms after the last tap and
				// carries isOpen as it is at that moment, so a burst of taps sends a single frame
				// with the final state.
				clickSwtich();
				break;
			case R.id.tv_order_clickConfirm:
				// Confirm leaves the order panel for the main panel and closes all three popups.
				rlayout_Main.setVisibility(View.VISIBLE);
				rlayout_order.setVisibility(View.GONE);
				layout_changeSpeed.setVisibility(View.INVISIBLE);
				layout_order.setVisibility(View.INVISIBLE);
				layout_singleChoice.setVisibility(View.INVISIBLE);
				break;
			case R.id.iv_changeSpeed:
			case R.id.tv_changeSpeed:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				// clickChangeSpeedLose restarts the 5-second timer that hides the power popup
				// again.
				setChangeSpeedSelected();
				clickChangeSpeedLose();
				// Sent after the debounce as 0xdd with value 0.
				function = 1;
				lastClickThreeTime = System.currentTimeMillis();
				functionChoice();
				rlayout_Main.setVisibility(View.VISIBLE);
				rlayout_order.setVisibility(View.GONE);
				layout_order.setVisibility(View.INVISIBLE);
				// The popup stays open until lastClickChangeSpeedLoseRunnable hides it 5 s after
				// the last tap on this button.
				if (layout_changeSpeed.getVisibility() != View.VISIBLE) {
					layout_changeSpeed.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.iv_binaryTem:
			case R.id.tv_binaryTem:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				setBinaryTemSelected();
				rlayout_Main.setVisibility(View.VISIBLE);
				rlayout_order.setVisibility(View.GONE);
				layout_changeSpeed.setVisibility(View.INVISIBLE);
				layout_order.setVisibility(View.INVISIBLE);
				// Sent as 0xdd value 1. setBinaryTemSelected has already switched the power
				// display to 2000W, but modeChoice is not called, so no power frame goes out.
				function = 2;
				lastClickThreeTime = System.currentTimeMillis();
				functionChoice();
				break;
			case R.id.iv_highTem:
			case R.id.tv_highTem:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				setHighTemSelected();
				rlayout_Main.setVisibility(View.VISIBLE);
				rlayout_order.setVisibility(View.GONE);
				layout_changeSpeed.setVisibility(View.INVISIBLE);
				layout_order.setVisibility(View.INVISIBLE);
				// Sent as 0xdd value 2. The power display switches to 3000W locally only.
				function = 3;
				lastClickThreeTime = System.currentTimeMillis();
				functionChoice();
				break;
			case R.id.layout_oneThousand:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else if (binaryTem == 1) {
					Utils.setToastContent(mActivity, "中温状态下该功能不可操作");
				} else if (hightTem == 1) {
					Utils.setToastContent(mActivity, "高温状态下该功能不可操作");
				} else if (washingNum != 0) {
					Utils.setToastContent(mActivity, "分人洗状态下该功能不可操作");
				} else {
					clickChangeSpeedLose();
					setChangeSpeedSelected();
					// set1000W stores 1000 in changeSpeed before modeChoice posts modeRunnable, so
					// the delayed frame is 0xdb with value 0.
					set1000W();
					modeChoice();
					lastClickCapacityTime = System.currentTimeMillis();
					tv_powerShow.setText("1000W");
				}
				break;
			case R.id.layout_twoThousand:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else if (binaryTem == 1) {
					Utils.setToastContent(mActivity, "中温状态下该功能不可操作");
				} else if (hightTem == 1) {
					Utils.setToastContent(mActivity, "高温状态下该功能不可操作");
				} else if (washingNum != 0) {
					Utils.setToastContent(mActivity, "分人洗状态下该功能不可操作");
				} else {
					clickChangeSpeedLose();
					setChangeSpeedSelected();
					// changeSpeed becomes 2000, so the delayed frame is 0xdb with value 1.
					set2000W();
					modeChoice();
					lastClickCapacityTime = System.currentTimeMillis();
					tv_powerShow.setText("2000W");
				}
				break;
			case R.id.layout_threeThousand:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else if (binaryTem == 1) {
					Utils.setToastContent(mActivity, "中温状态下该功能不可操作");
				} else if (hightTem == 1) {
					Utils.setToastContent(mActivity, "高温状态下该功能不可操作");
				} else if (washingNum != 0) {
					Utils.setToastContent(mActivity, "分人洗状态下该功能不可操作");
				} else {
					clickChangeSpeedLose();
					setChangeSpeedSelected();
					// changeSpeed becomes 3000, so the delayed frame is 0xdb with value 2.
					set3000W();
					modeChoice();
					lastClickCapacityTime = System.currentTimeMillis();
					tv_powerShow.setText("3000W");
				}
				break;
			case R.id.iv_maintain:
			case R.id.tv_maintain:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
				} else if ("0".equals(maintainStr)) {
					Utils.setToastContent(mActivity, "该热水器保状况养良好");
				} else {
					iv_maintain.setImageResource(R.drawable.rsq_bottom_by_nor);
					tv_maintain.setTextColor(res.getColor(R.color.grayred));
				}
				break;
			case R.id.iv_orderItem:
			case R.id.tv_orderItem:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				// A time sync starts only while no sync has succeeded yet. After one succeeds,
				// sysTimeFlag is 1 and later opens skip it.
				if (sysTimeFlag == 0) {
					sysTime();
				}
				// Puts the order arc back on the last known order time, e.g. changeProgress 450
				// places it at 7:30.
				seekArc_order.setProgress(changeProgress);
				seekArc_order.receProcess(changeProgress);
				seekArc_order.invalidate();
				rlayout_Main.setVisibility(View.INVISIBLE);
				rlayout_order.setVisibility(View.VISIBLE);
				layout_changeSpeed.setVisibility(View.INVISIBLE);
				layout_order.setVisibility(View.INVISIBLE);
				if (isOrderSelected) {
					iv_order.setImageResource(R.drawable.rsq_bottom_yy_sel);
					tv_order.setTextColor(res.getColor(R.color.blue));
				} else {
					iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
					tv_order.setTextColor(res.getColor(R.color.grayred));
				}
				// Unlike the debounced controls, this 0xd9 frame with value 2 goes out immediately
				// on every open of the order panel.
				sendOrder((byte) 0xd9, 2);
				break;
			case R.id.iv_personWashing:
			case R.id.tv_personWashing:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				// Opening the person popup restarts its 5-second hide timer.
				clickPersonWashingLose();
				rlayout_Main.setVisibility(View.VISIBLE);
				rlayout_order.setVisibility(View.GONE);
				layout_changeSpeed.setVisibility(View.INVISIBLE);
				if (layout_order.getVisibility() != View.VISIBLE) {
					layout_order.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.relayout_onePeople_bground:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				clickPersonWashingLose();
				lastClickPersonTime = System.currentTimeMillis();
				// Tapping the count that is already selected clears person mode: washingNum goes
				// back to 0 and setNoWashing turns the slide flag on again. Any other count
				// selects it instead, e.g. washingNum 1 and a tap on one person gives 0, while a
				// tap on two gives 2.
				if (washingNum == 1) {
					setNoWashing();
					setPersonWashingSelected();
					iv_personWashing
							.setImageResource(R.drawable.rsq_bottom_frx_nor);
					tv_personWashing.setTextColor(res.getColor(R.color.grayred));
					washingNum = 0;
				} else {
					setPersonWashingSelected();
					setOneWashing();
					washingNum = 1;
				}
				// The label text is updated even when the count is cleared, and setNoWashing has
				// already hidden the label in that case.
				tv_orderNum.setText(washingNum + "人");
				// washingNum is sent with 0xdc 1500 ms after the last person tap.
				washingNumChoice();
				break;
			case R.id.relayout_twoPeople_bground:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				clickPersonWashingLose();
				lastClickPersonTime = System.currentTimeMillis();
				if (washingNum == 2) {
					setNoWashing();
					setPersonWashingSelected();
					iv_personWashing
							.setImageResource(R.drawable.rsq_bottom_frx_nor);
					tv_personWashing.setTextColor(res.getColor(R.color.grayred));
					washingNum = 0;
				} else {
					setPersonWashingSelected();
					setTwoWashing();
					washingNum = 2;
				}
				tv_orderNum.setText(washingNum + "人");
				washingNumChoice();
				break;
			case R.id.relayout_threePeople_bground:
				if (!isOpen) {
					Utils.setToastContent(mActivity, "开关未打开/该设备不在线");
					return;
				}
				clickPersonWashingLose();
				lastClickPersonTime = System.currentTimeMillis();
				if (washingNum == 3) {
					setNoWashing();
					setPersonWashingSelected();
					iv_personWashing
							.setImageResource(R.drawable.rsq_bottom_frx_nor);
					tv_personWashing.setTextColor(res.getColor(R.color.grayred));
					washingNum = 0;
				} else {
					setPersonWashingSelected();
					setThreeWashing();
					washingNum = 3;
				}
				tv_orderNum.setText(washingNum + "人");
				washingNumChoice();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * clickSwtich posts this runnable. It sends 0xd8 with 1 when isOpen is true and 0 otherwise.
	 */
	Handler clickSwitchHandler = new Handler();
	Runnable clickSwitchchRunnable = new Runnable() {
		@Override
		public void run() {
			if (isOpen) {
				sendOrder((byte) 0xd8, 1);
			} else {
				sendOrder((byte) 0xd8, 0);
			}
			clickSwitchHandler.removeCallbacks(clickSwitchchRunnable);
		}
	};

	/**
	 * Reads slideTem when it runs, so only the value from the last released drag is sent with
	 * 0xd1.
	 */
	Handler temHandler = new Handler();
	Runnable temRunnable = new Runnable() {
		@Override
		public void run() {
			sendOrder((byte) 0xd1, slideTem);
			temHandler.removeCallbacks(temRunnable);
		}
	};

	/**
	 * Sends the order time as two frames, hour with 0xd4 and then minute with 0xd5, e.g. 7:30 goes
	 * out as 7 and then 30.
	 */
	Handler timeHandler = new Handler();
	Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			sendOrder((byte) 0xd4, mHour);
			sendOrder((byte) 0xd5, mMinute);
			timeHandler.removeCallbacks(timeRunnable);
		}
	};

	/**
	 * Any changeSpeed other than 1000, 2000 or 3000, such as the initial 0, sends nothing.
	 */
	Handler modeHandler = new Handler();
	Runnable modeRunnable = new Runnable() {
		@Override
		public void run() {
			if (changeSpeed == 1000) {
				sendOrder((byte) 0xdb, 0);
			} else if (changeSpeed == 2000) {
				sendOrder((byte) 0xdb, 1);
			} else if (changeSpeed == 3000) {
				sendOrder((byte) 0xdb, 2);
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};

	/**
	 * Values outside 0 to 3 send nothing, so a stray count never reaches the device.
	 */
	Handler washingNumHandler = new Handler();
	Runnable washingNumRunnable = new Runnable() {
		@Override
		public void run() {
			if (washingNum == 0) {
				sendOrder((byte) 0xdc, 0);
			} else if (washingNum == 1) {
				sendOrder((byte) 0xdc, 1);
			} else if (washingNum == 2) {
				sendOrder((byte) 0xdc, 2);
			} else if (washingNum == 3) {
				sendOrder((byte) 0xdc, 3);
			}
			washingNumHandler.removeCallbacks(washingNumRunnable);
		}
	};

	/**
	 * function 0, which a release on the order arc sets, sends nothing.
	 */
	Handler functionHandler = new Handler();
	Runnable functionRunnable = new Runnable() {
		@Override
		public void run() {
			if (function == 1) {
				sendOrder((byte) 0xdd, 0);
			} else if (function == 2) {
				sendOrder((byte) 0xdd, 1);
			} else if (function == 3) {
				sendOrder((byte) 0xdd, 2);
			}
			functionHandler.removeCallbacks(functionRunnable);
		}
	};

	/**
	 * Registered with the shared IgrsHandlers in initIgrs and removed in onDestroy. what 5 carries
	 * LAN data, 7 a LAN notice, 10 WAN data, and the two GlobalControl codes report device-list
	 * changes.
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
			case 5:
				// LAN status is used only from this device, and only while this screen is not on
				// WAN or WAN has gone offline.
				LanCommonBean bean2 = (LanCommonBean) msg.obj;
				byte[] reveByte2 = bean2.getData();
				// The id is the text before the first "@". A sender with no "@" is compared as a
				// whole.
				String lanDevideId = bean2.getFrom().split("@")[0];
				if (!isWan || !device.isWanOnline()) {
					if (!TextUtils.isEmpty(lanDevideId)) {
						if (lanDevideId.equals(deviceId)) {
							getByteFromNet(reveByte2);
						}
					}
				}
				break;
			case 7:
				// A LAN notice leads to a toast only when this screen uses LAN and the sender is
				// this device.
				if (msg.obj instanceof IgrsBaseBean) {
					IgrsBaseBean bean0 = (IgrsBaseBean) msg.obj;
					String receDevideId = bean0.getFrom().split("@")[0];
					if (!TextUtils.isEmpty(receDevideId)) {
						if (!isWan) {
							if (receDevideId.equals(deviceId)) {
								Utils.setToastContent(mActivity, "局域网连接设备数已满");
							}
						}
					}
				}
				break;
			case 10:
				// WAN status is used only while isWan is true.
				WanCommonBean bean3 = (WanCommonBean) msg.obj;
				byte[] reveByte3 = bean3.getData();
				String wanDevideId = bean3.getFrom().split("@")[0];
				if (isWan) {
					if (!TextUtils.isEmpty(wanDevideId)) {
						if (wanDevideId.equals(deviceId)) {
							getByteFromNet(reveByte3);
						}
					}
				}
				break;
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				// When the device has left both transports, the screen shows it as closed and
				// offline. isOpen false then blocks every control until a later report sets it
				// again.
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					isOpen = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_state.setText(getResources().getString(R.string.offline));
					tv_work.setText(getResources().getString(R.string.havedClose));
				}
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				// Same handling as the LAN list change.
				if (device == null || (!device.isWanOnline() && !device.isLanOnline())) {
					isOpen = false;
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_state.setText(getResources().getString(R.string.offline));
					tv_work.setText(getResources().getString(R.string.havedClose));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the power popup. clickChangeSpeedLose posts it 5 s after the last tap.
	 */
	Handler lastClickChangeSpeedLoseHandler = new Handler();
	Runnable lastClickChangeSpeedLoseRunnable = new Runnable() {
		@Override
		public void run() {
			layout_changeSpeed.setVisibility(View.INVISIBLE);
			lastClickChangeSpeedLoseHandler.removeCallbacks(lastClickChangeSpeedLoseRunnable);
		}
	};

	/**
	 * Hides the person popup. clickPersonWashingLose posts it 5 s after the last tap.
	 */
	Handler lastClickPersonWashingLoseHandler = new Handler();
	Runnable lastClickPersonWashingLoseRunnable = new Runnable() {
		@Override
		public void run() {
			layout_order.setVisibility(View.INVISIBLE);
			lastClickPersonWashingLoseHandler.removeCallbacks(lastClickPersonWashingLoseRunnable);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newheatwater_details);
		init();
	}

	private void init() {
		mActivity = this;
		appContext = (AppContext) getApplication();
		res = getResources();
		// The slide flag is a static field on MyAppConfig, not a per-screen field, so each new
		// screen resets it to true whatever an earlier screen left in it.
		MyAppConfig.NewHeatWaterisSlide = true;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// e.g. a width of 1080 px gives 108.
		padding = (int) (dm.widthPixels * 0.10);

		iv_back = (ImageView) findViewById(R.id.iv_newheatWater_back);
		iv_switch = (ImageView) findViewById(R.id.iv_newheatWater_switch);
		tv_work = (TextView) findViewById(R.id.tv_newheatWater_switchNotice);
		tv_state = (TextView) findViewById(R.id.tv_newheatWater_state);

		rlayout_Main = (RelativeLayout) findViewById(R.id.relativeLayout_newmode);
		rlayout_order = (RelativeLayout) findViewById(R.id.relativeLayout_mainOrder);
		seekArc_main = (SeekArc) findViewById(R.id.TemseekArc);
		seekArc_order = (TimeSeekArc) findViewById(R.id.seekArc_orderTime);

		layout_center = (LinearLayout) findViewById(R.id.layout_mainCenter);
		tv_orderNum = (TextView) findViewById(R.id.tv_orderPeopleNum);
		tv_timeLable = (TextView) findViewById(R.id.tv_orderLable);
		tv_ordertime = (TextView) findViewById(R.id.tv_orderTimeShow);
		tv_tem = (TextView) findViewById(R.id.tv_nowTemperatureShow);
		tv_temUnit = (TextView) findViewById(R.id.tv_temUnit);
		tv_temLable = (TextView) findViewById(R.id.tv_nowtemperatureLable);
		layout_ivtvLogo = (LinearLayout) findViewById(R.id.layout_ivtvLogo);
		tv_powerShow = (TextView) findViewById(R.id.tv_newheatwater_power);

		layout_orderCenter = (LinearLayout) findViewById(R.id.layout_order_timeShow);
		tv_currentTime = (TextView) findViewById(R.id.tv_setTimeShow);
		tv_confirm = (TextView) findViewById(R.id.tv_order_clickConfirm);

		seekArc_main.setPadding(padding, padding, padding, padding);
		seekArc_order.setPadding(padding, padding, padding, padding);

		iv_changeSpeed = (ImageView) findViewById(R.id.iv_changeSpeed);
		tv_changeSpeed = (TextView) findViewById(R.id.tv_changeSpeed);
		layout_changeSpeed = (LinearLayout) findViewById(R.id.layout_changeSpeedChoice);

		rlayout_oneThousand = (RelativeLayout) findViewById(R.id.layout_oneThousand);
		rlayout_twoThousand = (RelativeLayout) findViewById(R.id.layout_twoThousand);
		rlayout_threeThousand = (RelativeLayout) findViewById(R.id.layout_threeThousand);

		iv_thousand = (ImageView) findViewById(R.id.iv_oneThousand);
		tv_thousand = (TextView) findViewById(R.id.tv_oneThousand);
		iv_twoThousand = (ImageView) findViewById(R.id.iv_twoThousand);
		tv_twoThousand = (TextView) findViewById(R.id.tv_twoThousand);
		iv_threeThousand = (ImageView) findViewById(R.id.iv_threeThousand);
		tv_threeThousand = (TextView) findViewById(R.id.tv_threeThousand);

		iv_binaryTem = (ImageView) findViewById(R.id.iv_binaryTem);
		tv_binaryTem = (TextView) findViewById(R.id.tv_binaryTem);
		iv_highTem = (ImageView) findViewById(R.id.iv_highTem);
		tv_highTem = (TextView) findViewById(R.id.tv_highTem);

		iv_maintain = (ImageView) findViewById(R.id.iv_maintain);
		tv_maintain = (TextView) findViewById(R.id.tv_maintain);

		layout_singleChoice = (LinearLayout) findViewById(R.id.layout_maintainSingleChoice);
		rlayout_noMaintain = (RelativeLayout) findViewById(R.id.relayout_maintainOff_bground);
		rLayout_Maintaining = (RelativeLayout) findViewById(R.id.relayout_maintainOn_bground);

		iv_order = (ImageView) findViewById(R.id.iv_orderItem);
		tv_order = (TextView) findViewById(R.id.tv_orderItem);
		tv_heating = (TextView) findViewById(R.id.tv_newheatwater_work);

		layout_order = (LinearLayout) findViewById(R.id.layout_orderSingleChoice);
		iv_personWashing = (ImageView) findViewById(R.id.iv_personWashing);
		tv_personWashing = (TextView) findViewById(R.id.tv_personWashing);

		rlayout_onePersonWasing = (RelativeLayout) findViewById(R.id.relayout_onePeople_bground);
		rlayout_twoPersonWasing = (RelativeLayout) findViewById(R.id.relayout_twoPeople_bground);
		rlayout_threePersonWasing = (RelativeLayout) findViewById(R.id.relayout_threePeople_bground);

		iv_onePersonWashing = (ImageView) findViewById(R.id.iv_order_onePeopleNum);
		tv_onePersonWashing = (TextView) findViewById(R.id.tv_order_oneNum);
		iv_twoPersonWashing = (ImageView) findViewById(R.id.iv_order_twoPeopleNum);
		tv_twoPersonWashing = (TextView) findViewById(R.id.tv_order_twoNum);
		iv_threePersonWashing = (ImageView) findViewById(R.id.iv_order_threePeopleNum);
		tv_threePersonWashing = (TextView) findViewById(R.id.tv_order_threeNum);

		layout_special = (LinearLayout) findViewById(R.id.special_showLinearlayout);
		tv_currentTemSpecial = (TextView) findViewById(R.id.tv_nowTemperatureSpecial);

		// Runs after every view is looked up, because the handler it registers and the status it
		// requests both write to these views.
		initIgrs();

		tv_confirm.setOnClickListener(click);

		iv_back.setOnClickListener(click);
		iv_switch.setOnClickListener(click);
		iv_changeSpeed.setOnClickListener(click);
		tv_changeSpeed.setOnClickListener(click);
		iv_binaryTem.setOnClickListener(click);
		tv_binaryTem.setOnClickListener(click);

		iv_highTem.setOnClickListener(click);
		tv_highTem.setOnClickListener(click);
		iv_order.setOnClickListener(click);
		tv_order.setOnClickListener(click);
		iv_maintain.setOnClickListener(click);
		tv_maintain.setOnClickListener(click);
		iv_personWashing.setOnClickListener(click);
		tv_personWashing.setOnClickListener(click);

		rlayout_oneThousand.setOnClickListener(click);
		rlayout_twoThousand.setOnClickListener(click);
		rlayout_threeThousand.setOnClickListener(click);
		rlayout_noMaintain.setOnClickListener(click);
		rLayout_Maintaining.setOnClickListener(click);
		rlayout_onePersonWasing.setOnClickListener(click);
		rlayout_twoPersonWasing.setOnClickListener(click);
		rlayout_threePersonWasing.setOnClickListener(click);

		layout_ivtvLogo.setOnClickListener(click);

		// Wires the two arc listeners last, once every view they touch is assigned.
		seekArcListener();
	}

	private void seekArcListener() {
		// The main arc sets the target temperature.
		seekArc_main.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
				// A release sends the temperature only while the heater is on and the slide flag
				// is true. The 0xd1 frame goes out 2000 ms after the last release.
				if (isOpen) {
					if (MyAppConfig.NewHeatWaterisSlide) {
						recordLastTemTime = System.currentTimeMillis();
						sendSlideTemOrder();
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {
				// Dragging while off clears the static flag. It stays false until init or
				// setNoWashing sets it again, so releases after switching on send nothing until
				// then.
				if (!isOpen) {
					MyAppConfig.NewHeatWaterisSlide = false;
					Utils.setToastContent(mActivity, "开关未打开");
				}
			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
				if (isOpen) {
					if (!MyAppConfig.NewHeatWaterisSlide) {
						return;
					} else {
						// e.g. progress 0 gives 30, progress 6 gives 60 and progress 9 gives 75.
						slideTem = progress * 5 + 30;
					}
				}
			}
		});

		// The order arc sets the order time in minutes.
		seekArc_order.setOnSeekArcChangeListener(new TimeSeekArc.OnTimeSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(TimeSeekArc seekArc) {
				if (isOpen) {
					// function 0 makes a pending functionRunnable send nothing when it fires.
					function = 0;
					lastSlideOrderTime = System.currentTimeMillis();
					sendOrderTime();
					setOrderSelected();
				}
			}

			@Override
			public void onStartTrackingTouch(TimeSeekArc seekArc) {
			}

			@Override
			public void onProgressChanged(TimeSeekArc seekArc, int progress,
					boolean fromUser) {
				// e.g. progress 425 gives 7 and 5, shown as "7:05".
				mHour = (int) (progress / 60);
				mMinute = (int) (progress % 60);
				if (mMinute >= 0 && mMinute <= 9) {
					orderTime = mHour + ":" + 0 + mMinute;
				} else {
					orderTime = mHour + ":" + mMinute;
				}
				tv_ordertime.setText(orderTime);

				// This listener does not check isOpen, so the order icon lights and the time text
				// changes even while the heater is off.
				iv_order.setImageResource(R.drawable.rsq_bottom_yy_sel);
				tv_order.setTextColor(res.getColor(R.color.blue));
			}
		});
	}

	/**
	 * WAN is preferred when both transports are online; myHandler turns isWan to WAN when the
	 * device is later online there only. The 0xd0 frame with value 0 is sent once at start. A
	 * missing id or device calls finish(), but finish() does not stop init(), so the listeners
	 * are still wired.
	 */
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		// The handler is registered before the id checks, so it is also registered on screens that
		// finish at once. onDestroy removes it.
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		if (deviceId == null) {
			Utils.setToastContent(mActivity, "该设备不存在");
			finish();
		} else {
			device = igrsHandlers.getDeviceById(deviceId);// 根据设备Id获取设备对象
			if (device == null) {
				Utils.setToastContent(mActivity, "该设备不存在");
				finish();
			} else {
				if (device.isWanOnline()) {
					isWan = true;
					// The first 0xd0 frame with value 0 goes over WAN when the device is online
					// there, else over LAN. Replies come back through myHandler.
					sendOrder((byte) 0xd0, 0);
				} else if (device.isLanOnline()) {
					isWan = false;
					sendOrder((byte) 0xd0, 0);
				} else {
					Utils.setToastContent(appContext, "该设备不在线");
				}
			}
		}
	}

	/**
	 * Debounces the switch frame over 1500 ms. With taps at t=0 and t=1000, the second removes the
	 * first post and reposts, so one frame goes out at t=2500. Taps 1500 ms or more apart each
	 * post their own frame. A call in the same millisecond as the last, or after the clock has
	 * moved back, posts nothing.
	 */
	private void clickSwtich() {
		long currentClickTime = System.currentTimeMillis();
		long timeDistance = currentClickTime - lastClickSwitchTime;
		if (timeDistance > 0 && timeDistance < 1500) {
			clickSwitchHandler.removeCallbacks(clickSwitchchRunnable);
			lastClickSwitchTime = currentClickTime;
			clickSwitchHandler.postDelayed(clickSwitchchRunnable, 1500);
		} else if (timeDistance > 0) {
			lastClickSwitchTime = currentClickTime;
			clickSwitchHandler.postDelayed(clickSwitchchRunnable, 1500);
		}
	}

	/**
	 * Same pattern over 2000 ms for the temperature frame: releases at t=0 and t=1500 give a
	 * single frame at t=3500 carrying the later slideTem.
	 */
	private void sendSlideTemOrder() {
		long currentSlideTemTime = System.currentTimeMillis();
		long timeDistance = currentSlideTemTime - recordFirstTemTime;
		if (timeDistance > 0 && timeDistance < 2000) {
			temHandler.removeCallbacks(temRunnable);
			recordFirstTemTime = currentSlideTemTime;
			temHandler.postDelayed(temRunnable, 2000);
		} else if (timeDistance > 0) {
			recordFirstTemTime = currentSlideTemTime;
			temHandler.postDelayed(temRunnable, 2000);
		}
	}

	/**
	 * Same 2000 ms debounce for the two order-time frames, which carry mHour and mMinute as they
	 * are when timeRunnable runs.
	 */
	private void sendOrderTime() {
		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - recordFirstTime;
		if (timeDistance > 0 && timeDistance < 2000) {
			timeHandler.removeCallbacks(timeRunnable);
			recordFirstTime = currentSlideTime;
			timeHandler.postDelayed(timeRunnable, 2000);
		} else if (timeDistance > 0) {
			recordFirstTime = currentSlideTime;
			timeHandler.postDelayed(timeRunnable, 2000);
		}
	}

	/**
	 * Same 1500 ms debounce for the power frame.
	 */
	private void modeChoice() {
		long modeChoice = System.currentTimeMillis();
		long timeDistance = modeChoice - modeChoiceFirst;
		if (timeDistance > 0 && timeDistance < 1500) {
			modeHandler.removeCallbacks(modeRunnable);
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 1500);
		} else if (timeDistance > 0) {
			modeChoiceFirst = modeChoice;
			modeHandler.postDelayed(modeRunnable, 1500);
		}
	}

	/**
	 * Same 1500 ms debounce for the person-count frame.
	 */
	private void washingNumChoice() {
		long modeChoice = System.currentTimeMillis();
		long timeDistance = modeChoice - washingNumChoiceFirst;
		if (timeDistance > 0 && timeDistance < 1500) {
			washingNumHandler.removeCallbacks(washingNumRunnable);
			washingNumChoiceFirst = modeChoice;
			washingNumHandler.postDelayed(washingNumRunnable, 1500);
		} else if (timeDistance > 0) {
			washingNumChoiceFirst = modeChoice;
			washingNumHandler.postDelayed(washingNumRunnable, 1500);
		}
	}

	/**
	 * Same 1500 ms debounce for the mode frame.
	 */
	private void functionChoice() {
		long functionChoice = System.currentTimeMillis();
		long timeDistance = functionChoice - functionChoiceFirst;
		if (timeDistance > 0 && timeDistance < 1500) {
			functionHandler.removeCallbacks(functionRunnable);
			functionChoiceFirst = functionChoice;
			functionHandler.postDelayed(functionRunnable, 1500);
		} else if (timeDistance > 0) {
			functionChoiceFirst = functionChoice;
			functionHandler.postDelayed(functionRunnable, 1500);
		}
	}

	/** 控制 */
	private void sendOrder(byte specificByte, int flag) {
		// Every frame is five bytes: 0x5e, 0x01, the command byte, the value and a checksum. The
		// value is cast to byte, so only its low 8 bits are kept, e.g. 300 becomes 44.
		byte b1 = (byte) 0x5e;
		byte b2 = 0x01;
		byte b3 = specificByte;
		byte b4 = (byte) flag;
		// 0x5f equals 0x5e + 0x01, so the checksum is the complement of the low byte of the sum of
		// the first four bytes. For 0xd8 with 1: 216 + 95 + 1 = 312, low byte 56 (0x38),
		// complement 0xc7.
		byte b5 = (byte) (~(((b3 & 0xff) + 0x5f + (b4 & 0xff)) & 0xff) & 0xff);
		byte[] cmd = new byte[] { b1, b2, b3, b4, b5 };
		sendMessage(cmd);
	}

	/**
	 * WAN is used only when isWan is true and the device is online there. Otherwise LAN is used if
	 * the device is online on LAN, and with neither a toast appears and the frame is dropped.
	 */
	private void sendMessage(byte[] cmd) {
		if (null != device && isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (null != device && device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	private void getByteFromNet(byte[] receReveByte) {
		// Byte 3 is the current temperature. Java bytes are signed, so values above 127 come out
		// negative.
		int currentTem = receReveByte[3];
		CurrentTem = String.valueOf(currentTem);
		tv_tem.setText(String.valueOf(currentTem));
		// Masking with 0xff keeps a negative byte to 8 binary digits, e.g. -123 gives "10000101"
		// instead of a 32-digit string.
		String byteStr = Integer.toBinaryString(receReveByte[4] & 0xff);

		// Pads the binary string to 8 characters so fixed indices address fixed bits, e.g. 5 gives
		// "101", which becomes "00000101".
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

		// Index 7 is the lowest bit. Within 8000 ms of a switch tap the branch below ignores it
		// and redraws from isOpen, so the tapped state survives until the delayed frame has
		// reached the device.
		String b0 = byteStr.substring(7, 8);
		// b0表示开关状态 0-关;1-开
		if (System.currentTimeMillis() - recordLastSwitchTime < 8000) {
			tv_state.setText(res.getString(R.string.online));
			if (isOpen) {
				isOn_Off = false;
				iv_switch.setImageResource(R.drawable.switch_on);
				tv_work.setText(res.getString(R.string.havedOpen));
				seekArc_main.getMode(5);
			} else {
				isOn_Off = true;
				iv_switch.setImageResource(R.drawable.all_switch);
				tv_work.setText(res.getString(R.string.havedClose));
				seekArc_main.getMode(4);
			}
		} else {
			tv_state.setText(getResources().getString(R.string.online));
			if (b0.equals("1")) {
				isOn_Off = false;
				isOpen = true;
				iv_switch.setImageResource(R.drawable.switch_on);
				tv_work.setText(res.getString(R.string.havedOpen));
				seekArc_main.getMode(5);
			} else {
				isOn_Off = true;
				isOpen = false;
				iv_switch.setImageResource(R.drawable.all_switch);
				tv_work.setText(res.getString(R.string.havedClose));
				seekArc_main.getMode(4);
			}
		}

		// The device clock is shown only after a time sync: byte 6 is the hour and byte 7 the
		// minute. Hours from 0x60 to 0x69 are reduced mod 96 in the received array itself, e.g.
		// 0x63 gives 3. Minutes 0 to 9 get a leading zero, e.g. 5 shows as ":05".
		if (sysTimeFlag == 1) {
			int mins = receReveByte[7];
			if (receReveByte[6] >= 0X60 && receReveByte[6] <= 0X69) {
				receReveByte[6] %= 96;
			}
			if (mins >= 0 && mins <= 9) {
				tv_currentTime.setText(receReveByte[6] + ":" + 0 + mins);
			} else {
				tv_currentTime.setText(receReveByte[6] + ":" + mins);
			}
		}

		// Indices 1 and 2 are bits 6 and 5. Within 8 s of a power tap the local changeSpeed wins,
		// and any value other than 1000 or 2000 there, 0 included, draws 3000W. Outside the window
		// the pattern "11" changes nothing.
		String b56 = byteStr.substring(1, 3);
		if (System.currentTimeMillis() - lastClickCapacityTime < 8000) {
			if (changeSpeed == 1000) {
				set1000W();
			} else if (changeSpeed == 2000) {
				set2000W();
			} else {
				set3000W();
			}
		} else {
			// b5b6表示功率 00-1000W;01-2000W;10-3000W
			if ("00".equals(b56)) {
				set1000W();
			} else if ("01".equals(b56)) {
				set2000W();
			} else if ("10".equals(b56)) {
				set3000W();
			}
		}
		// Byte 5 values 0 and 2 show the keep-warm label and every other value shows heating.
		// Bytes 8 and 9 hold the reported order hour and minute.
		int heatWaterState = receReveByte[5];
		int changeSpeedHour = receReveByte[8];
		int changeSpeedMin = receReveByte[9];
		if (heatWaterState == 0 || heatWaterState == 2) {
			tv_heating.setText(res.getString(R.string.keepWarm));
		} else {
			tv_heating.setText(res.getString(R.string.heating));
		}

		// Byte 13 is the person count. Outside the 8 s window it overwrites washingNum, and values
		// above 3 leave it as it is.
		int personNum = receReveByte[13];
		if (System.currentTimeMillis() - lastClickPersonTime < 8000) {
			if (washingNum == 0) {
				setNoWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_nor);
				tv_personWashing.setTextColor(res.getColor(R.color.grayred));
			} else if (washingNum == 1) {
				setOneWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
				tv_personWashing.setTextColor(res.getColor(R.color.blue));
			} else if (washingNum == 2) {
				setTwoWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
				tv_personWashing.setTextColor(res.getColor(R.color.blue));
			} else if (washingNum == 3) {
				setThreeWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
				tv_personWashing.setTextColor(res.getColor(R.color.blue));
			}

		} else {
			if (personNum == 0) {
				setNoWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_nor);
				tv_personWashing.setTextColor(res.getColor(R.color.grayred));
				washingNum = 0;
			} else if (personNum == 1) {
				setOneWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
				tv_personWashing.setTextColor(res.getColor(R.color.blue));
				washingNum = 1;
			} else if (personNum == 2) {
				setTwoWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
				tv_personWashing.setTextColor(res.getColor(R.color.blue));
				washingNum = 2;
			} else if (personNum == 3) {
				setThreeWashing();
				iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
				tv_personWashing.setTextColor(res.getColor(R.color.blue));
				washingNum = 3;
			}
		}

		// Byte 14 is the set temperature, mapped back to arc progress by integer division: 60
		// gives 12 - 6 = 6, and 62 gives the same.
		int setTem = (int) (receReveByte[14] / 5 - 6);
		// Within 8 s of a slide, the arc is redrawn only when the current temperature equals the
		// set temperature, and then from setTem.
		if (System.currentTimeMillis() - recordLastTemTime < 8000) {
			if (currentTem == receReveByte[14]) {
				seekArc_main.setProgress(setTem);
				seekArc_main.receProcess(setTem);
				seekArc_main.invalidate();
			}
		} else {
			// Outside the window, the arc moves to setTem whenever the slide flag is true, whether
			// or not the two temperatures match, and it is redrawn in every case.
			if (currentTem == receReveByte[14]) {
				if (MyAppConfig.NewHeatWaterisSlide) {
					seekArc_main.setProgress(setTem);
					seekArc_main.receProcess(setTem);
				}
			} else {
				if (MyAppConfig.NewHeatWaterisSlide) {
					seekArc_main.setProgress(setTem);
					seekArc_main.receProcess(setTem);
				}
			}
			seekArc_main.invalidate();
		}

		// Within 8 s of an order release, changeProgress changes only once the device echoes the
		// slid hour and minute. Outside the window it comes from the report, e.g. 7 and 30 give
		// 450, and any non-zero result lights the order icon.
		if (System.currentTimeMillis() - lastSlideOrderTime < 8000) {
			if (mHour == changeSpeedHour && mMinute == changeSpeedMin) {
				changeProgress = (int) (changeSpeedHour * 60 + mMinute);
			}
		} else {
			changeProgress = (int) (changeSpeedHour * 60 + changeSpeedMin);
			seekArc_order.setProgress(changeProgress);
			seekArc_order.receProcess(changeProgress);
			seekArc_order.invalidate();
			if (changeProgress != 0) {
				isOrderSelected = true;
				iv_order.setImageResource(R.drawable.rsq_bottom_yy_sel);
				tv_order.setTextColor(res.getColor(R.color.blue));
			} else {
				isOrderSelected = false;
				iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
				tv_order.setTextColor(res.getColor(R.color.grayred));
			}
		}

		// Byte 15 plus one gives the mode: 0 gives 1, 1 gives 2 and 2 gives 3, the reverse of
		// functionRunnable's mapping. Any other value leaves function as it is.
		int mfunction = receReveByte[15] + 1;
		if (System.currentTimeMillis() - lastClickThreeTime < 8000) {
			if (function == 1) {
				setChangeSpeedSelected();
			} else if (function == 2) {
				setBinaryTemSelected();
			} else if (function == 3) {
				setHighTemSelected();
			}
		} else {
			if (mfunction == 1) {
				function = 1;
				setChangeSpeedSelected();
			} else if (mfunction == 2) {
				function = 2;
				setBinaryTemSelected();
			} else if (mfunction == 3) {
				function = 3;
				setHighTemSelected();
			}
		}

		// Applied after the mode icons above, so the off state dims whatever they just lit.
		if (isOn_Off) {
			setHideView();
		} else {
			setShowView();
		}

		// Index 3 is bit 4, the maintenance bit, also kept in maintainStr for the maintenance tap.
		String b4 = byteStr.substring(3, 4);
		maintainStr = b4;
		if ("0".equals(b4)) {
			iv_maintain.setImageResource(R.drawable.rsq_bottom_by_nor);
			tv_maintain.setTextColor(res.getColor(R.color.grayred));
		} else {
			iv_maintain.setImageResource(R.drawable.rsq_bottom_by_sel);
			tv_maintain.setTextColor(res.getColor(R.color.blue));
		}

		// Indices 4 to 6 are bits 3 to 1 and pick the centre readout, e.g. "00000101" gives "010",
		// the order branch. The patterns "100" to "111" change nothing here.
		String b13 = byteStr.substring(4, 7);
		if ("000".equals(b13)) {
			tv_personWashing.setTextColor(res.getColor(R.color.grayred));
			iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_nor);
			iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
			tv_order.setTextColor(res.getColor(R.color.grayred));
			setTimePersonViewHine();
		} else if ("001".equals(b13)) {
			setTimePersonVieShow();
			setPersonWashingSelected();
			tv_ordertime.setVisibility(View.INVISIBLE);
			tv_timeLable.setVisibility(View.INVISIBLE);
			if (isOn_Off) {
				setHideView();
			} else {
				tv_orderNum.setText(washingNum + "人");
			}

			// Arc positions 5, 7 and 9 for one, two and three persons are the same ones
			// setOneWashing, setTwoWashing and setThreeWashing use. A count of 0 leaves the arc
			// where it is.
			if (washingNum == 1) {
				seekArc_main.setProgress(5);
				seekArc_main.receProcess(5);
			} else if (washingNum == 2) {
				seekArc_main.setProgress(7);
				seekArc_main.receProcess(7);
			} else if (washingNum == 3) {
				seekArc_main.setProgress(9);
				seekArc_main.receProcess(9);
			}
			seekArc_main.invalidate();
		} else if ("010".equals(b13)) {
			setTimePersonVieShow();
			setOrderSelected();
			// Minutes come from changeProgress, e.g. 425 shows "7:05" and 450 shows "7:30".
			int min = (int) (changeProgress % 60);
			if (min >= 0 && min <= 9) {
				tv_ordertime.setText(changeProgress / 60 + ":" + 0 + min);
			} else {
				tv_ordertime.setText(changeProgress / 60 + ":" + min);
			}

			if (isOn_Off) {
				setHideView();
			} else {
				tv_orderNum.setVisibility(View.INVISIBLE);
			}
		} else if ("011".equals(b13)) {
			setTimePersonVieShow();
			tv_personWashing.setTextColor(res.getColor(R.color.blue));
			iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
			iv_order.setImageResource(R.drawable.rsq_bottom_yy_sel);
			tv_order.setTextColor(res.getColor(R.color.blue));
			// With both order and person modes reported, the power-mode icon is dimmed.
			iv_changeSpeed.setImageResource(R.drawable.rsq_bottom_ts_nor);
			tv_changeSpeed.setTextColor(res.getColor(R.color.grayred));
			if (isOn_Off) {
				setHideView();
			} else {
				int min = (int) (changeProgress % 60);
				if (min >= 0 && min <= 9) {
					tv_ordertime.setText(changeProgress / 60 + ":" + 0 + min);
				} else {
					tv_ordertime.setText(changeProgress / 60 + ":" + min);
				}
				tv_orderNum.setText(washingNum + "人");
			}
			if (washingNum == 1) {
				seekArc_main.setProgress(5);
				seekArc_main.receProcess(5);
			} else if (washingNum == 2) {
				seekArc_main.setProgress(7);
				seekArc_main.receProcess(7);
			} else if (washingNum == 3) {
				seekArc_main.setProgress(9);
				seekArc_main.receProcess(9);
			}
			seekArc_main.invalidate();
		}
	}

	/**
	 * Changes only local state and labels. The 0xd8 frame is sent later by the runnable that
	 * clickSwtich posts.
	 */
	private void setSwitch(boolean isOn) {
		if (isOn) {
			isOpen = true;
			iv_switch.setImageResource(R.drawable.switch_on);
			tv_work.setText(res.getString(R.string.havedOpen));
			tv_state.setText(res.getString(R.string.online));
		} else {
			isOpen = false;
			iv_switch.setImageResource(R.drawable.all_switch);
			tv_work.setText(res.getString(R.string.havedClose));
			tv_state.setText(res.getString(R.string.online));
		}
	}

	/**
	 * Clearing binaryTem and hightTem opens the power choices again.
	 */
	private void setChangeSpeedSelected() {
		binaryTem = 0;
		hightTem = 0;
		iv_changeSpeed.setImageResource(R.drawable.rsq_bottom_ts_sel);
		iv_binaryTem.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_highTem.setImageResource(R.drawable.rsq_bottom_gwyj_nor);
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_nor);
		tv_changeSpeed.setTextColor(res.getColor(R.color.blue));
		tv_binaryTem.setTextColor(res.getColor(R.color.grayred));
		tv_highTem.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.grayred));
		tv_personWashing.setTextColor(res.getColor(R.color.grayred));
	}

	/**
	 * Arc position 2 reads as 40 under the slide formula. With the slide flag off, drags send
	 * nothing and reports outside the 8 s window no longer move the arc. The power display changes
	 * to 2000W without a frame.
	 */
	private void setBinaryTemSelected() {
		binaryTem = 1;
		hightTem = 0;
		MyAppConfig.NewHeatWaterisSlide = false;
		seekArc_main.setProgress(2);
		seekArc_main.receProcess(2);
		seekArc_main.invalidate();
		set2000W();
		iv_changeSpeed.setImageResource(R.drawable.rsq_bottom_ts_nor);
		iv_binaryTem.setImageResource(R.drawable.rsq_bottom_zw_sel);
		iv_highTem.setImageResource(R.drawable.rsq_bottom_gwyj_nor);
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_nor);
		tv_changeSpeed.setTextColor(res.getColor(R.color.grayred));
		tv_binaryTem.setTextColor(res.getColor(R.color.blue));
		tv_highTem.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.grayred));
		tv_personWashing.setTextColor(res.getColor(R.color.grayred));
		setTimePersonViewHine();
	}

	/**
	 * Arc position 9 reads as 75. The power display changes to 3000W without a frame, and the
	 * slide flag is turned off as in mid mode.
	 */
	private void setHighTemSelected() {
		hightTem = 1;
		binaryTem = 0;
		MyAppConfig.NewHeatWaterisSlide = false;
		seekArc_main.setProgress(9);
		seekArc_main.receProcess(9);
		seekArc_main.invalidate();
		set3000W();
		iv_changeSpeed.setImageResource(R.drawable.rsq_bottom_ts_nor);
		iv_binaryTem.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_highTem.setImageResource(R.drawable.rsq_bottom_gwyj_sel);
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_nor);
		tv_changeSpeed.setTextColor(res.getColor(R.color.grayred));
		tv_binaryTem.setTextColor(res.getColor(R.color.grayred));
		tv_highTem.setTextColor(res.getColor(R.color.blue));
		tv_order.setTextColor(res.getColor(R.color.grayred));
		tv_personWashing.setTextColor(res.getColor(R.color.grayred));
		setTimePersonViewHine();
	}

	/**
	 * Leaves the person icon as it is, so order and person can both show as selected.
	 */
	private void setOrderSelected() {
		iv_changeSpeed.setImageResource(R.drawable.rsq_bottom_ts_nor);
		iv_binaryTem.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_highTem.setImageResource(R.drawable.rsq_bottom_gwyj_nor);
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_sel);
		tv_changeSpeed.setTextColor(res.getColor(R.color.grayred));
		tv_binaryTem.setTextColor(res.getColor(R.color.grayred));
		tv_highTem.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.blue));
	}

	/**
	 * Leaves the order icon as it is, for the same reason.
	 */
	private void setPersonWashingSelected() {
		iv_changeSpeed.setImageResource(R.drawable.rsq_bottom_ts_nor);
		iv_binaryTem.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_highTem.setImageResource(R.drawable.rsq_bottom_gwyj_nor);
		iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_sel);
		tv_changeSpeed.setTextColor(res.getColor(R.color.grayred));
		tv_binaryTem.setTextColor(res.getColor(R.color.grayred));
		tv_highTem.setTextColor(res.getColor(R.color.grayred));
		tv_personWashing.setTextColor(res.getColor(R.color.blue));
	}

	/**
	 * changeSpeed is what modeRunnable sends and what getByteFromNet redraws during its 8 s
	 * window. Each of the three power setters also rewrites the power label.
	 */
	private void set1000W() {
		changeSpeed = 1000;
		rlayout_oneThousand.setBackgroundResource(R.drawable.rsq_stand_sel);
		rlayout_twoThousand.setBackgroundResource(R.drawable.rsq_mid_nor);
		rlayout_threeThousand.setBackgroundResource(R.drawable.rsq_end_nor);

		iv_thousand.setImageResource(R.drawable.tiaosu_onethousand_sel);
		tv_thousand.setTextColor(res.getColor(R.color.lightwhite));
		iv_twoThousand.setImageResource(R.drawable.tiaosu_twothousand_nor);
		tv_twoThousand.setTextColor(res.getColor(R.color.grayred));
		iv_threeThousand.setImageResource(R.drawable.tiaosu_threethousand_nor);
		tv_threeThousand.setTextColor(res.getColor(R.color.grayred));
		tv_powerShow.setText("1000W");
	}

	private void set2000W() {
		changeSpeed = 2000;
		rlayout_oneThousand.setBackgroundResource(R.drawable.rsq_stand_nor);
		rlayout_twoThousand.setBackgroundResource(R.drawable.rsq_mid_sel);
		rlayout_threeThousand.setBackgroundResource(R.drawable.rsq_end_nor);

		iv_thousand.setImageResource(R.drawable.tiaosu__onethousand_nor);
		tv_thousand.setTextColor(res.getColor(R.color.grayred));
		iv_twoThousand.setImageResource(R.drawable.tiaosu_twothousand_sel);
		tv_twoThousand.setTextColor(res.getColor(R.color.lightwhite));
		iv_threeThousand.setImageResource(R.drawable.tiaosu_threethousand_nor);
		tv_threeThousand.setTextColor(res.getColor(R.color.grayred));
		tv_powerShow.setText("2000W");
	}

	private void set3000W() {
		changeSpeed = 3000;
		rlayout_oneThousand.setBackgroundResource(R.drawable.rsq_stand_nor);
		rlayout_twoThousand.setBackgroundResource(R.drawable.rsq_mid_nor);
		rlayout_threeThousand.setBackgroundResource(R.drawable.rsq_end_sel);

		iv_thousand.setImageResource(R.drawable.tiaosu__onethousand_nor);
		tv_thousand.setTextColor(res.getColor(R.color.grayred));
		iv_twoThousand.setImageResource(R.drawable.tiaosu_twothousand_nor);
		tv_twoThousand.setTextColor(res.getColor(R.color.grayred));
		iv_threeThousand.setImageResource(R.drawable.tiaosu_threethousand_sel);
		tv_threeThousand.setTextColor(res.getColor(R.color.lightwhite));
		tv_powerShow.setText("3000W");
	}

	/**
	 * Together with init, the only place that turns the slide flag back on, so the arc can drive
	 * the temperature again.
	 */
	private void setNoWashing() {
		rlayout_onePersonWasing.setBackgroundResource(R.drawable.order_three_nor);
		rlayout_twoPersonWasing.setBackgroundResource(R.drawable.order_two_nor);
		rlayout_threePersonWasing.setBackgroundResource(R.drawable.order_one_nor);

		iv_onePersonWashing.setImageResource(R.drawable.rsq_people_one_nor);
		tv_onePersonWashing.setTextColor(res.getColor(R.color.grayred));
		iv_twoPersonWashing.setImageResource(R.drawable.rsq_people_two_nor);
		tv_twoPersonWashing.setTextColor(res.getColor(R.color.grayred));
		iv_threePersonWashing.setImageResource(R.drawable.rsq_people_three_nor);
		tv_threePersonWashing.setTextColor(res.getColor(R.color.grayred));
		tv_orderNum.setVisibility(View.INVISIBLE);
		MyAppConfig.NewHeatWaterisSlide = true;
	}

	/**
	 * Person mode forces 3000W and a fixed arc position, 5 for one person (55 under the slide
	 * formula), and turns the slide flag off.
	 */
	private void setOneWashing() {
		binaryTem = 0;
		hightTem = 0;
		setPersonWashingSelected();
		set3000W();
		MyAppConfig.NewHeatWaterisSlide = false;
		seekArc_main.setProgress(5);
		seekArc_main.receProcess(5);
		seekArc_main.invalidate();
		rlayout_onePersonWasing.setBackgroundResource(R.drawable.order_three_sel);
		rlayout_twoPersonWasing.setBackgroundResource(R.drawable.order_two_nor);
		rlayout_threePersonWasing.setBackgroundResource(R.drawable.order_one_nor);

		iv_onePersonWashing.setImageResource(R.drawable.rsq_people_one_sel);
		tv_onePersonWashing.setTextColor(res.getColor(R.color.lightwhite));
		iv_twoPersonWashing.setImageResource(R.drawable.rsq_people_two_nor);
		tv_twoPersonWashing.setTextColor(res.getColor(R.color.grayred));
		iv_threePersonWashing.setImageResource(R.drawable.rsq_people_three_nor);
		tv_threePersonWashing.setTextColor(res.getColor(R.color.grayred));
		tv_orderNum.setText("1人");
	}

	/**
	 * Same as one person, with arc position 7 (65 under the slide formula).
	 */
	private void setTwoWashing() {
		binaryTem = 0;
		hightTem = 0;
		setPersonWashingSelected();
		set3000W();
		MyAppConfig.NewHeatWaterisSlide = false;
		seekArc_main.setProgress(7);
		seekArc_main.receProcess(7);
		seekArc_main.invalidate();
		rlayout_onePersonWasing.setBackgroundResource(R.drawable.order_three_nor);
		rlayout_twoPersonWasing.setBackgroundResource(R.drawable.order_two_sel);
		rlayout_threePersonWasing.setBackgroundResource(R.drawable.order_one_nor);

		iv_onePersonWashing.setImageResource(R.drawable.rsq_people_one_nor);
		tv_onePersonWashing.setTextColor(res.getColor(R.color.grayred));
		iv_twoPersonWashing.setImageResource(R.drawable.rsq_people_two_sel);
		tv_twoPersonWashing.setTextColor(res.getColor(R.color.lightwhite));
		iv_threePersonWashing.setImageResource(R.drawable.rsq_people_three_nor);
		tv_threePersonWashing.setTextColor(res.getColor(R.color.grayred));
		tv_orderNum.setText("2人");
	}

	/**
	 * Same as one person, with arc position 9 (75 under the slide formula).
	 */
	private void setThreeWashing() {
		binaryTem = 0;
		hightTem = 0;
		setPersonWashingSelected();
		set3000W();
		MyAppConfig.NewHeatWaterisSlide = false;
		seekArc_main.setProgress(9);
		seekArc_main.receProcess(9);
		seekArc_main.invalidate();
		rlayout_onePersonWasing.setBackgroundResource(R.drawable.order_three_nor);
		rlayout_twoPersonWasing.setBackgroundResource(R.drawable.order_two_nor);
		rlayout_threePersonWasing.setBackgroundResource(R.drawable.order_one_sel);

		iv_onePersonWashing.setImageResource(R.drawable.rsq_people_one_nor);
		tv_onePersonWashing.setTextColor(res.getColor(R.color.grayred));
		iv_twoPersonWashing.setImageResource(R.drawable.rsq_people_two_nor);
		tv_twoPersonWashing.setTextColor(res.getColor(R.color.grayred));
		iv_threePersonWashing.setImageResource(R.drawable.rsq_people_three_sel);
		tv_threePersonWashing.setTextColor(res.getColor(R.color.lightwhite));
		tv_orderNum.setText("3人");
	}

	/**
	 * The off-state look: order and person readouts hidden, heating and power labels hidden, and
	 * every bottom icon dimmed, maintenance included.
	 */
	private void setHideView() {
		setTimePersonViewHine();
		tv_heating.setVisibility(View.INVISIBLE);
		tv_powerShow.setVisibility(View.INVISIBLE);
		iv_changeSpeed.setImageResource(R.drawable.rsq_bottom_ts_nor);
		iv_binaryTem.setImageResource(R.drawable.rsq_bottom_zw_nor);
		iv_highTem.setImageResource(R.drawable.rsq_bottom_gwyj_nor);
		iv_maintain.setImageResource(R.drawable.rsq_bottom_by_nor);
		iv_order.setImageResource(R.drawable.rsq_bottom_yy_nor);
		iv_personWashing.setImageResource(R.drawable.rsq_bottom_frx_nor);
		tv_changeSpeed.setTextColor(res.getColor(R.color.grayred));
		tv_binaryTem.setTextColor(res.getColor(R.color.grayred));
		tv_highTem.setTextColor(res.getColor(R.color.grayred));
		tv_maintain.setTextColor(res.getColor(R.color.grayred));
		tv_order.setTextColor(res.getColor(R.color.grayred));
		tv_personWashing.setTextColor(res.getColor(R.color.grayred));
	}

	/**
	 * Only makes the heating and power labels visible again. The icons keep whatever the other
	 * setters gave them.
	 */
	private void setShowView() {
		tv_heating.setVisibility(View.VISIBLE);
		tv_powerShow.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the normal centre readout and hides the special one. The special text is refreshed
	 * from CurrentTem either way.
	 */
	private void setTimePersonVieShow() {
		tv_timeLable.setVisibility(View.VISIBLE);
		tv_ordertime.setVisibility(View.VISIBLE);
		tv_orderNum.setVisibility(View.VISIBLE);
		tv_tem.setVisibility(View.VISIBLE);
		tv_temUnit.setVisibility(View.VISIBLE);
		tv_temLable.setVisibility(View.VISIBLE);
		layout_special.setVisibility(View.GONE);
		tv_currentTemSpecial.setVisibility(View.GONE);
		tv_currentTemSpecial.setText(CurrentTem);
	}

	/**
	 * The reverse of setTimePersonVieShow, used by the off state, by mid and high modes and by the
	 * reported pattern "000".
	 */
	private void setTimePersonViewHine() {
		tv_timeLable.setVisibility(View.INVISIBLE);
		tv_ordertime.setVisibility(View.INVISIBLE);
		tv_orderNum.setVisibility(View.INVISIBLE);
		tv_tem.setVisibility(View.INVISIBLE);
		tv_temUnit.setVisibility(View.INVISIBLE);
		tv_temLable.setVisibility(View.INVISIBLE);
		layout_special.setVisibility(View.VISIBLE);
		tv_currentTemSpecial.setVisibility(View.VISIBLE);
		tv_currentTemSpecial.setText(CurrentTem);
	}

	/**
	 * Restarts the 5-second hide timer on each call, e.g. taps at t=0 and t=3000 hide the popup at
	 * t=8000.
	 */
	private void clickChangeSpeedLose() {
		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - lastClickChangeSpeedTime;
		if (timeDistance > 0 && timeDistance < 5000) {
			lastClickChangeSpeedLoseHandler.removeCallbacks(lastClickChangeSpeedLoseRunnable);
			lastClickChangeSpeedTime = currentSlideTime;
			lastClickChangeSpeedLoseHandler.postDelayed(lastClickChangeSpeedLoseRunnable, 5000);
		} else if (timeDistance > 0) {
			lastClickChangeSpeedTime = currentSlideTime;
			lastClickChangeSpeedLoseHandler.postDelayed(lastClickChangeSpeedLoseRunnable, 5000);
		}
	}

	/**
	 * Same 5-second timer for the person popup.
	 */
	private void clickPersonWashingLose() {
		long currentSlideTime = System.currentTimeMillis();
		long timeDistance = currentSlideTime - lastPersonWashingTime;
		if (timeDistance > 0 && timeDistance < 5000) {
			lastClickPersonWashingLoseHandler.removeCallbacks(lastClickPersonWashingLoseRunnable);
			lastPersonWashingTime = currentSlideTime;
			lastClickPersonWashingLoseHandler.postDelayed(lastClickPersonWashingLoseRunnable, 5000);
		} else if (timeDistance > 0) {
			lastPersonWashingTime = currentSlideTime;
			lastClickPersonWashingLoseHandler.postDelayed(lastClickPersonWashingLoseRunnable, 5000);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Called on every focus change, losing focus included. With an arc height of 600 and a
		// centre height of 200: (600 - 200) / 2 = 200, minus 138 gives a top margin of 62.
		int margin = (int) (((seekArc_main.getHeight() - layout_center.getHeight()) / 2) - seekArc_main.getHeight() * 0.23);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_ivtvLogo.getLayoutParams();
		lp.setMargins(0, margin, 0, 0);
		layout_ivtvLogo.setLayoutParams(lp);

		// e.g. arc height 600 and order centre height 250 give (350) / 3.5 = 100.
		int margin1 = (int) ((seekArc_order.getHeight() - layout_orderCenter.getHeight()) / 3.5);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tv_confirm.getLayoutParams();
		lp1.setMargins(0, margin1, 0, 0);
		tv_confirm.setLayoutParams(lp1);
	}

	/**
	 * Builds the same frame and checksum as sendOrder, masks the value to its low byte, and picks
	 * the transport itself instead of going through sendMessage.
	 */
	private void sysServerTime(byte b, int time) {
		byte b1 = (byte) 0x5e;
		byte b2 = 0x01;
		byte b3 = (byte) b;
		byte b4 = (byte) (time & 0xff);
		byte b5 = (byte) (~(((b3 & 0xff) + 0x5f + (b4 & 0xff)) & 0xff) & 0xff);
		byte[] cmd = new byte[] { b1, b2, b3, b4, b5 };

		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
		} else {
			Utils.setToastContent(mActivity, "该设备不在线");
		}
	}

	/**
	 * Without a network only a toast appears. Otherwise NtpSyncService is started with action 1, a
	 * Messenger wrapping resultHandler and a data bundle, and the result comes back as a message
	 * on the main thread.
	 */
	private void sysTime() {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.setToastContent(mActivity, "外网连接失败，同步服务器时间失败");
		} else {
			Intent intent = new Intent(this, NtpSyncService.class);
			intent.putExtra("action", 1);
			Handler resultHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					// arg1 1 carries the time under the key "time", 2 shows the timeout toast, and
					// any other value is ignored.
					switch (message.arg1) {
					case 1:
						Bundle returnData = message.getData();
						DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
						Date newTime = (Date) returnData.getSerializable("time");
						// Formats in GMT+8 as 24-hour HH:mm:ss. The cut below drops any text up
						// to the first "M" or "午" and the seconds after the last colon, leaving
						// hour and minute.
						df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
						String timeStr = df.format(newTime);
						if (!TextUtils.isEmpty(timeStr)) {
							String time;
							if (timeStr.contains("M")) {
								time = timeStr.substring(timeStr.indexOf("M") + 1,
										timeStr.lastIndexOf(":"));
							} else {
								time = timeStr.substring(timeStr.indexOf("午") + 1,
										timeStr.lastIndexOf(":"));
							}
							tv_currentTime.setText(time);
							// e.g. "07:05" gives the hour "7" and the minute "5" once the leading
							// zeros are dropped.
							String[] timeArr = time.split(":");
							String hour = timeArr[0];
							String min = timeArr[1];
							if (hour.length() == 2 && hour.startsWith("0")) {
								hour = hour.substring(1, 2);
							}
							if (min.length() == 2 && min.startsWith("0")) {
								min = min.substring(1, 2);
							}
							// The flag is set before the frames are built, so even when parsing
							// fails, reports show the device clock from now on and order opens
							// stop syncing.
							sysTimeFlag = 1;// 判断是否同步到服务器时间
							try {
								// Hour goes with 0xd2 and minute with 0xd3. A parse failure is
								// swallowed and then neither frame is sent.
								sysServerTime((byte) 0xd2, Integer.parseInt(hour));
								sysServerTime((byte) 0xd3, Integer.parseInt(min));
							} catch (Exception e) {

							}
						}
						break;
					case 2:
						Toast.makeText(mActivity, getString(R.string.return_timeout), Toast.LENGTH_LONG)
								.show();
						break;
					default:
						break;
					}
				}
			};
			Messenger messenger = new Messenger(resultHandler);
			intent.putExtra("messenger", messenger);
			Bundle data = new Bundle();
			data.putBoolean("use_ntp_server_from_prefs", true);
			intent.putExtra("data", data);
			startService(intent);
		}
	}

	/**
	 * 检测网络是否可用
	 */
	public static final boolean ping() {
		try {
			String ip = "www.baidu.com";
			// Runs the system ping with a count of 3 and a deadline of 100 against a fixed host,
			// and blocks the calling thread until the process exits. Reading the output to the end
			// keeps the process from stalling on a full pipe.
			Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			// ping的状态
			int status = p.waitFor();
			// Exit status 0 returns true. Any other status, an IOException or an interrupt returns
			// false.
			if (status == 0) {
				return true;
			}
		} catch (IOException | InterruptedException e) {
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects the LAN link to this device and unregisters myHandler, so later messages no
		// longer reach this screen's views.
		igrsManager.lanDisconnectToDevice(deviceId);
		igrsHandlers.removeHandler(myHandler);// 销毁时移除消息处理
	}
}
