/*
 * Controls one networked washing machine, chosen by the deviceId intent extra. Taps and slider
 * releases restyle the screen at once and send five-byte frames through sendOrder and sendMessage,
 * over WAN or LAN. Status frames reach myHandler, which keeps only those from this device and
 * passes them to getByteFromNet; that method decodes each setting from its byte and bit field and
 * redraws it. Most settings keep a timestamp of their last local send, and while it is recent (2 s
 * for switch, work and lock, 6 s for the rest) the pushed value is set aside. Slider commands go
 * out through 2-s postDelayed debouncing, and the bottom option panels hide themselves 3 s after
 * the last restart of their timer. The child lock, a reservation and some programs or functions
 * block other controls through class-level MyAppConfig flags and through SetEnable.
 */
package com.beltenor.aucma.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.SeekBar;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.wan.beans.WanCommonBean;

import java.util.List;

/**
 * 智能洗衣机界面
 *
 * Activity whose fields hold the washer details screen's state. They cover the proxy and handler
 * objects, the views, the selection flags, the progress values and the timestamps used to space
 * out commands.
 *
 * Detail screen for a washer. Every control routes through one click listener; each setting tap
 * updates its own views first and then calls sendOrder with an argument and a command byte.
 *
 * Washer details screen: sends the chosen settings to the device after a delay
 * and updates the views from network and status messages.
 *
 * Washer screen that holds references to the main dial, the order, water-level and program dials,
 * and the bottom choice panels. init binds all of them and sizes the dials and program labels from
 * the screen width.
 *
 * Detail screen for a washer. Pushed status frames redraw it, except while a recent local change
 * is still held on screen. The isopen, isWork and isLock flags follow what the screen shows:
 * isopen is true while the switch shows off, and isWork is true while paused.
 *
 * Holds two option groups, rinse (overwater combined with one, two or three times) and spin time
 * (three, five, seven or nine minutes), each with a cancel item. Every item is a layout plus an
 * icon plus a label, so a selection change must restyle all three views of every item in its
 * group.
 */
public class WasherDetailsActivity extends Activity {

	/**
	 * Set to this activity in init and used as the context for toasts raised by user actions;
	 * toasts raised from initIgrs, sendMessage and the LAN-limit message use appContext instead.
	 */
	private Context mContext;
	// 连接IGRS框架
	private IgrsBaseProxyManager igrsManager;
	/**
	 * Shared message router taken from the application. init registers myHandler with it and
	 * onDestroy removes it again; it also finds the device record by id and lists the LAN devices
	 * that onDestroy disconnects.
	 */
	private IgrsHandlers igrsHandlers;

	/**
	 * Cast from getApplication in init, so the application object must be an AppContext; both
	 * igrsHandlers and igrsManager come from it.
	 */
	private AppContext appContext; // 用户保存约定的APP全局变量
	/**
	 * Taken from mContext in init, before any label, string or colour lookup; click cases, style
	 * helpers and getByteFromNet all read through it, so it must be set before the first frame or
	 * tap.
	 */
	private Resources res; // 用于获取ID
	/**
	 * Filled from the default display in init; its widthPixels drives the dial padding, the size
	 * of the program panel and the margins of the eight program labels.
	 */
	private DisplayMetrics dm;
	/**
	 * Kept from getIntent in initIgrs only to read the deviceId extra.
	 */
	private Intent intent;// 启动意图

	/**
	 * True after an overflow tap has turned overflow on. The one-, two- and three-times cases read
	 * it to choose the overflow variant of their rinse command, for example rinseItem 4 and flag 5
	 * instead of rinseItem 1 and flag 2.
	 */
	private boolean isCheckedOverWater = false;
	/**
	 * Selects the link. When true, sendMessage tries WAN first and myHandler accepts WAN frames;
	 * when false, only LAN frames are used. initIgrs sets it from which link is online, and
	 * myHandler can turn it on later.
	 */
	private boolean isWan;// 是否是万能模式
	// 根据它获取该设备信息
	private String deviceId;
	/**
	 * Device record for deviceId. Its isWanOnline and isLanOnline answers are read on every send
	 * and on many incoming messages, so sendMessage needs it to be non-null.
	 */
	private IgrsHandlers.DeviceInfo device;
	/**
	 * Right-bar snap position last confirmed by a frame or by a release inside the 6-s window (9,
	 * 28, 50, 71 or 96, or a raw release value). A refused release in silk or woollens puts the
	 * bar back here.
	 */
	private int receXiDiProgress;
	/**
	 * Right-bar bucket value recorded when a drag starts in only-washing mode (7, 28, 50 or 71). A
	 * release at 85 or above snaps back to it, and the right runnable then sends this bucket
	 * instead of the top code.
	 */
	private int memoryStartProgress;
	// ---padding 与水位
	private int padding, waterLevel;
	// ---主页面旋转角度
	private int slideProgress;
	/**
	 * Time of the last left-bar release; for 6 s after it getByteFromNet keeps the local left
	 * position instead of the pushed soak bits.
	 */
	private long lastLeftSeekbarSendTime;
	/**
	 * Debounce stamp for slideLeftSeekBar, separate from the send stamp above. It starts at zero,
	 * so the first release finds more than 2 s elapsed and simply schedules the runnable.
	 */
	private long lastLeftSeekbarTime;
	/**
	 * Time of the last right-bar release; for 6 s getByteFromNet shows rightSeekbarProgress
	 * instead of the pushed washing bits of byte 17.
	 */
	private long lastRightSeekbarSendTime;
	/**
	 * Debounce stamp for slideRightSeekBar; starts at zero, so the first release takes the plain
	 * scheduling branch.
	 */
	private long lastRightSeekbarTime;

	/**
	 * Time of the last switch tap. For 2 s afterwards pushed switch bits are ignored and
	 * isSwitchOpen decides what the switch shows.
	 */
	private long lastSendSwitchTime;
	/**
	 * Time of the last start/pause tap; for 2 s isWorkLaunch decides the label instead of the
	 * pushed work bit.
	 */
	private long lastSendWorkTime;
	/**
	 * Time of the last lock tap; for 2 s isLockOpen decides the lock state instead of the pushed
	 * lock bit.
	 */
	private long lastSendLockTime;

	// -------------------指令延迟计时
	private long functionSendTime;
	/**
	 * Stamp used by the functionShowTime method to tell whether the function panel's 3-s hide
	 * timer is being restarted within 3 s.
	 */
	private long functionShowTime;
	/**
	 * Time of the last spin-time command; for 6 s getByteFromNet redraws from loseWaterItem
	 * instead of byte 18.
	 */
	private long loseWaterSendTime;
	/**
	 * Stamp used by loseWaterShowTime to restart the spin panel's 3-s hide timer.
	 */
	private long loseWaterShowTime;
	/**
	 * Set when a water-level release is accepted. For 6 s the level in byte 4 is not applied; the
	 * command itself leaves 2 s after the release, so the window covers that delay and 4 s more.
	 */
	private long waterLevelSendTime;
	/**
	 * Stamp used by washingShowTime to restart the rinse panel's 3-s hide timer.
	 */
	private long washingShowTime;
	/**
	 * Set on each program-dial release. For 6 s the program nibble of byte 3 is not applied,
	 * although the stage bits of that byte still are.
	 */
	private long programSendTime;
	/**
	 * Time of the last rinse command; for 6 s getByteFromNet redraws from rinseItem instead of the
	 * washing bits of byte 16.
	 */
	private long rinseSendTime;
	/**
	 * Debounce stamp for sendSlideProgram; updated on every release, so it holds the latest
	 * release time.
	 */
	private long recordFirstProgramTime;
	/**
	 * Debounce stamp for sendSlideWaterLevel; updated on every accepted release.
	 */
	private long recordFirstWaterLevelTime;

	/**
	 * This is the only selection flag here that starts as true. The similarly named
	 * isCheckedOverWater above starts as false, so the two do not share a starting value.
	 * Starts true, so the first overflow tap turns overflow on. It always holds the opposite of
	 * isCheckedOverWater after an overflow tap.
	 */
	private boolean isSelectedOverWater = true;
	/**
	 * True while a spin time is set, from a recent spin tap or from byte 18. It blocks rinse taps
	 * and the soak and washing toggles; both bars only toast during a drag.
	 */
	private boolean isLoseWater;
	/**
	 * True only when byte 3 reports the silk or woollens program. It turns on the stricter checks
	 * in the rinse, spin and right-bar handlers.
	 */
	private boolean isSelected;
	/**
	 * Set when a washing strength is reported and when rinse or spin is cancelled; cleared by a
	 * rinse count, a spin time or a cancelled washing strength. In this mode the right bar can
	 * change strength but not reach its top position.
	 */
	private boolean isOnlyXidiSelected;
	/**
	 * True when the right bar shows a strength below its top position. Together with isSelected it
	 * limits the right bar to the top (cancel) position.
	 */
	private boolean xidiIsSelected;
	/**
	 * True when the left bar shows a soak strength. In silk or woollens it makes the right bar
	 * refuse the cancel position.
	 */
	private boolean isSoskSelected;
	/**
	 * Boxed, but it is assigned only true or false in the lock case and then passed, unboxed, to
	 * setIsEnable.
	 */
	private Boolean isLockSelected;
	/**
	 * True for silk and woollens. The water-level release then refuses levels under 6.
	 */
	private boolean isTwoProgram;
	/**
	 * Set from the function bits of byte 16, or from a function tap within 6 s. While it is true,
	 * SetEnable refuses rinse and spin taps.
	 */
	private boolean isFuctionTwo; // 风干、洁桶
	/**
	 * True while a spin time is set. With isSelected it locks the spin times, and the save-water
	 * tap requires it.
	 */
	private boolean isChoiceLoseWater;
	/**
	 * True while a rinse count is set. With isSelected it locks the rinse counts, and the
	 * save-water tap requires it.
	 */
	private boolean isChoiceWashing;
	/**
	 * Set only by program code 0111 in byte 3. While it is true, SetEnable refuses rinse and spin
	 * taps.
	 */
	private boolean isQuick; // 快速程序
	/**
	 * True while a rinse count is set. It blocks the soak and washing toggles, and the bars toast
	 * when dragged.
	 */
	private boolean isRinse;
	/**
	 * Changed only by getByteFromNet, not by the switch tap. Two taps before a frame arrives
	 * therefore send the same value twice.
	 */
	private boolean isopen;

	// ---------指令控制
	private boolean isLock;
	/**
	 * Local lock choice. getByteFromNet shows it during the 2-s window after a lock tap.
	 */
	private boolean isLockOpen = false;
	/**
	 * Local switch choice. getByteFromNet shows it during the 2-s window after a switch tap.
	 */
	private boolean isSwitchOpen = false;
	/**
	 * Local start/pause choice. getByteFromNet shows it during the 2-s window after a work tap.
	 */
	private boolean isWorkLaunch = false;
	/**
	 * Flipped by the work tap and by frames. When true, the label reads 暂停 and the next tap sends
	 * 1.
	 */
	private boolean isWork;

	/**
	 * Updated on every order-dial release, so it holds the latest release rather than the first.
	 * sendSlideOrder measures its 2-s window from it.
	 */
	private long recordFirstOrderTime; // 记录设置预约时的第一个时间
	/**
	 * Stamped when the order dial is released, 2 s before orderRunnable sends. getByteFromNet
	 * leaves the order dial and labels untouched for 6 s after it.
	 */
	private long orderSendTime; // 记录预约指令发送时间

    //主界面中的控件
	private RelativeLayout relayout_main;
	//元素
	private RoomTemSeekArc seekArc_main;//主控制圆环
	/**
	 * Start/pause label. Its text is mirrored in strWork, which the function and order taps test.
	 */
	private TextView tv_work;
	/**
	 * Shows online whenever a frame or switch tap updates it. It shows offline only after a
	 * device-list-changed message finds the device off both links.
	 */
	private TextView tv_on_offLine;
	private TextView tv_waterValue;// 水位值 text
	/**
	 * Label of the save-water item in the function panel; saveWater and the other function helpers
	 * set its colour.
	 */
	private TextView tv_saveWater;
	private ImageView iv_saveWater;
	private TextView tv_switch_notice;
	private ImageView iv_switch;
	private TextView tv_loseWater;
	private ImageView iv_loseWater;
	private TextView tv_overWater;
	private ImageView iv_overWater;
	/**
	 * Bottom-bar program icon. Each tab case sets one of the six bar icons to its _sel image and
	 * the rest to _nor.
	 */
	private ImageView iv_program;
	private TextView tv_program;
	private ImageView iv_order;
	private TextView tv_order;
	/**
	 * Lock icon; the lock tap and pushed lock bits swap it between the open and closed images.
	 */
	private ImageView iv_lock;

    //设置程序进度条控件（程序有8个）
	private TextView tv_standard;
	private TextView tv_strong;
	private TextView tv_quick;
	private TextView tv_soft;
	private TextView tv_woollens;
	private TextView tv_silkFabrics;
	private TextView tv_memory;
	/**
	 * Bar tab label for the water panel, not the level value; the value is shown in tv_waterValue
	 * and tv_waterLevelValue.
	 */
	private TextView tv_waterLevel;
	private ImageView iv_waterLevel;

    //设置预约进度条
	private RoomTemSeekArc seekArc_order;// 定时弧度控件
	private TextView tv_orderTime;// 预约项
	/**
	 * Confirm button on the order panel; its top margin is set in onWindowFocusChanged from the
	 * order dial width.
	 */
	private TextView tv_order_confirm;
	/**
	 * Main-screen copy of the reservation hours from byte 5. Moving the order dial does not change
	 * it.
	 */
	private TextView tv_orderConfirmTime;

	private RoomTemSeekArc seekArc_program;// 程序控制环
	/**
	 * Spin-time icons; setLoseWaterEnable enables or disables them together with their labels.
	 */
	private ImageView iv_sevenMins;
	private ImageView iv_fiveMins;
	private ImageView iv_nineMins;
	private ImageView iv_twoTimes;
	private ImageView iv_threeTimes;
	private ImageView iv_oneTimes;
	private ImageView iv_threeMins;
	/**
	 * Bar icon of the rinse tab; the order, water, program, function and spin tabs reset it to its
	 * _nor image.
	 */
	private ImageView iv_rinse;
	private TextView tv_program_confirm;
	/**
	 * Shows the program name from the dial position, or from byte 3 outside the 6-s hold.
	 */
	private TextView tv_programItem;// 程序项

	private RoomTemSeekArc seekArc_waterLevel;// 水位弧度控件
	/**
	 * Bar icon of the function tab.
	 */
	private ImageView iv_function;
	private TextView tv_function;
    //进度条按钮
	/* 左右SeekBar */
	/** 洗涤力度--洗衣机 **/
	private SeekBar seek_right;
	/**
	 * Soak-strength bar. A release snaps it to 9, 28, 50, 71 or 96, and the matching command is
	 * sent 2 s after the last release.
	 */
	private SeekBar seek_left;
	/**
	 * Confirm button on the water panel; onWindowFocusChanged positions it.
	 */
	private TextView tv_waterLevel_confirm;
	/**
	 * Centre value of the water dial; a level of 0 shows 未设定水位 instead of a number.
	 */
	private TextView tv_waterLevelValue;// 水位值
	/**
	 * Shows the current stage decoded from bits 5–4 of byte 3.
	 */
	private TextView tv_functionItem;

	/**
	 * One of three bottom panels (rinse, spin, function). Each tab case hides the other two, and
	 * each panel has its own runnable that hides it again 3 s after its timer was last restarted.
	 */
	private LinearLayout layout_bottom_washing;
	private LinearLayout layout_bottom_function;
	private LinearLayout layout_bottom_loseWater;

    //辅助功能的控件
	//----------------------功能选择元素Start----------------------//
	private ImageView iv_function_slience;
	/**
	 * Function items: save water, air dry, bucket clean, silence and cancel. The five function
	 * style helpers restyle all of them.
	 */
	private LinearLayout layout_function_cancle;
	private TextView tv_function_slience;
	private ImageView iv_function_cancle;
	private TextView tv_function_cancle;
	//功能选择元素End

	//----------------------主控制元素Start----------------------//
	private ImageView iv_back;
	/**
	 * Logo on the main dial; onWindowFocusChanged gives it a bottom margin of 18% of the dial
	 * height.
	 */
	private ImageView iv_main_logo;
	//----------------------主控制元素End----------------------//

	private RelativeLayout relayout_lock;
	/**
	 * Centre views of the order, program and water dials. Their measured heights set the
	 * confirm-button margins in onWindowFocusChanged.
	 */
	private LinearLayout order_center;
	private LinearLayout program_center;
	private LinearLayout waterLevel_center;
	/**
	 * Full-size order, program and water panels. At most one of them is made visible by the tab
	 * cases, and the main dial is hidden while one is shown.
	 */
	private RelativeLayout rlayout_order;
	private RelativeLayout rlayout_program;
	private RelativeLayout rlayout_waterLevel;

	// ------------功能相关
	private LinearLayout layout_saveWater;

	/**
	 * Overflow rinse item. Its background uses the _one images, which mark the first slot of the
	 * rinse row.
	 */
	private LinearLayout layout_overWater;
	private LinearLayout layout_function_slience;
	/**
	 * Cancel item of the spin row. setLoseWaterEnable keeps it enabled whatever argument it gets.
	 */
	private TextView tv_loseWater_cancle;
	private LinearLayout layout_loseWater_cancle;
	private ImageView iv_loseWater_cancle;

    //设置洗衣时间进度时的控件
	private TextView tv_nineMins;
	/**
	 * Labels of the spin times and rinse counts; the five-minute label is the field
	 * tv_item_fiveMins.
	 */
	private TextView tv_sevenMins;
	private TextView tv_threeMins;
	private TextView tv_oneTimes;
	private TextView tv_twoTimes;
	private TextView tv_threeTimes;

    //洗衣进度时的控件
	//----------------------漂洗选择元素Start----------------------//
	private LinearLayout layout_washing;
	/**
	 * Cancel item of the rinse row. setWashingEnable keeps it enabled, and washingCancle is the
	 * only helper that highlights it.
	 */
	private LinearLayout layout_washing_cancle;
	private ImageView iv_washing_cancle;
	private TextView tv_washing_item_cancle;
	//漂洗选择元素End
	private TextView tv_often;

	// -----------------漂去初始定义

	private int functionItem;
	/**
	 * Last spin item tapped: 1 to 4 for three, five, seven and nine minutes, and 5 for cancel.
	 * getByteFromNet redraws from it during the 6-s hold.
	 */
	private int loseWaterItem;// 脱水轮询标志
	/**
	 * Last rinse item tapped: 1 to 3 for one, two or three times, 4 to 6 for the same counts with
	 * overflow, and 7 for cancel.
	 */
	private int rinseItem;
	/**
	 * Hours on the order dial, taken from onProgressChanged. orderRunnable sends it as the fourth
	 * frame byte.
	 */
	private int orderTime;
	/**
	 * Rinse count from 0 to 3, where 0 means none. With 0, an overflow tap only highlights
	 * overflow and asks for a count.
	 */
	private int selectedTimes;

	/**
	 * Null until the first work tap or frame, then 启动 or 暂停. The order tap and the function taps
	 * test it with the literal on the left, so null is handled.
	 */
	private String strWork;
	/**
	 * Program label from the string resources, null until byte 3 is decoded. The rinse and spin
	 * taps compare it with literal texts.
	 */
	private String strProgram;

	/** 喷头灯--洗衣机 **/
	private TextView tv_rinse;
	/** 喷头灯--洗衣机end **/

	private RelativeLayout layout_program_left;
	/**
	 * Side panels of the program dial that hold the program labels; the program tab shows them and
	 * the other tabs hide them.
	 */
	private RelativeLayout layout_program_right;
	// 判断预约中间提示是否已经语音模式
	private boolean isSetOrder;

	// 滑动seekbar值
	private int leftSeekbarProgress;
	/**
	 * Raw right-bar release value, before snapping. Both the right runnable and getByteFromNet
	 * read it.
	 */
	private int rightSeekbarProgress;

	/**
	 * Panels holding the left and right bars. The soak and washing taps toggle them, and the other
	 * tabs hide them.
	 */
	private LinearLayout layout_left;
	private LinearLayout layout_right;
	/**
	 * Spin-time and rinse-count item layouts; their backgrounds show which item is selected.
	 */
	private LinearLayout layout_fiveMins;
	private LinearLayout layout_sevenMins;
	private LinearLayout layout_nineMins;
	private LinearLayout layout_threeMins;
	private LinearLayout layout_oneTimes;
	private LinearLayout layout_twoTimes;
	/**
	 * Three-times rinse item, the last count slot before cancel.
	 */
	private LinearLayout layout_threeTimes;

	// -----------------------滚筒组合和搓搓模式功能：选中未选中文字颜色控制
	private TextView tv_item_fiveMins;
	/**
	 * When true, the rinse-cancel and spin-cancel taps send nothing and only grey their cancel
	 * item. Rinse counts and a cancelled washing strength set it; spin times and a set washing
	 * strength clear it.
	 */
	private boolean isOnlyWashing;

	//洗衣机上方图标
	private LinearLayout layout_airDry;
	/**
	 * Air-dry and bucket-clean items. Choosing either one leads, through getByteFromNet, to
	 * isFuctionTwo being set and both bars being disabled.
	 */
	private ImageView   iv_airDry;
	private TextView   tv_airDry;
	private LinearLayout layout_bucketClean;
	private ImageView iv_bucketClean;
	private TextView   tv_bucketClean;
	
	/**
	 * Soak toggle on the main screen. It opens the left-bar panel unless spin or rinse is set.
	 */
	private LinearLayout layout_soak;

	/* 控件点击事件 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All views registered in init share this listener, so the view id alone selects the
			// action.
			int vid = v.getId();
			switch (vid) {
			// 返回按钮
			case R.id.iv_washer_back:
				// Only closes the screen. onDestroy then disconnects the LAN devices and
				// unregisters myHandler.
				finish();
				break;

			// 开关按钮
			case R.id.iv_washer_switch:
				// Stamped before sending, so any frame in the next 2 s shows isSwitchOpen instead
				// of the pushed switch bit.
				lastSendSwitchTime = System.currentTimeMillis();
				// isopen true means the switch currently shows off, so this branch turns it on and
				// sends 1; the other branch sends 0.
				if (isopen) {
					iv_switch.setImageResource(R.drawable.switch_on);
					tv_switch_notice.setText(res.getString(R.string.havedOpen));
					tv_on_offLine.setText(res.getString(R.string.online));
					isSwitchOpen = true;
					sendOrder(1, (byte) 0xd1);
				} else {
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice
							.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.online));
					isSwitchOpen = false;
					sendOrder(0, (byte) 0xd1);
				}
				break;

			// 启动/暂停
			case R.id.tv_washerWork:
				// Stamped before sending so the next 2 s of frames show isWorkLaunch instead of
				// the work bit of byte 13.
				lastSendWorkTime = System.currentTimeMillis();
				// isWork true (label 暂停) turns the label to 启动 and sends 1; otherwise the label
				// becomes 暂停 and 0 is sent.
				if (isWork) {
					strWork = "启动";
					tv_work.setText(strWork);
					isWork = false;
					isWorkLaunch = true;
					sendOrder(1, (byte) 0xd2);
				} else {
					strWork = "暂停";
					tv_work.setText(strWork);
					isWork = true;
					isWorkLaunch = false;
					sendOrder(0, (byte) 0xd2);
				}
				break;

			// 预约确认
			case R.id.tv_washer_order_confirm:
				// Each confirm returns to the main dial and closes both bar panels. The soak and
				// washing toggles are made visible again because the water and program tabs set
				// them GONE.
				rlayout_order.setVisibility(View.INVISIBLE);
				relayout_main.setVisibility(View.VISIBLE);
				layout_left.setVisibility(View.INVISIBLE);
				layout_right.setVisibility(View.INVISIBLE);
				layout_soak.setVisibility(View.VISIBLE);
				layout_washing.setVisibility(View.VISIBLE);
				break;

			// 水位确定
			case R.id.tv_washer_waterLevel_confirm:
				rlayout_waterLevel.setVisibility(View.INVISIBLE);
				relayout_main.setVisibility(View.VISIBLE);
				layout_left.setVisibility(View.INVISIBLE);
				layout_right.setVisibility(View.INVISIBLE);
				layout_soak.setVisibility(View.VISIBLE);
				layout_washing.setVisibility(View.VISIBLE);
				break;

			// 程序确定
			case R.id.tv_washer_program_confirm:
				rlayout_program.setVisibility(View.INVISIBLE);
				relayout_main.setVisibility(View.VISIBLE);
				layout_soak.setVisibility(View.VISIBLE);
				layout_washing.setVisibility(View.VISIBLE);
				layout_left.setVisibility(View.INVISIBLE);
				layout_right.setVisibility(View.INVISIBLE);
				layout_program_right.setVisibility(View.INVISIBLE);
				layout_program_left.setVisibility(View.INVISIBLE);
				break;

			// 锁界面
			case R.id.relayout_lock:
				// Stamped so frames during the next 2 s follow isLockOpen rather than the pushed
				// lock bit. No command is sent for the lock.
				lastSendLockTime = System.currentTimeMillis();
				// isLock true means locked: this branch unlocks, enables the controls and, through
				// setIsEnable(true), re-enables the three dials.
				if (isLock) {
					isLockOpen = true;
					isLockSelected = true;
					setIsEnable(isLockSelected);
					iv_lock.setImageResource(R.drawable.xyj_suo_open);
					isLock = false;
				} else {
					// Locking disables the controls and dials, hides every bottom panel and puts
					// the lock overlay back over the controls.
					isLockOpen = false;
					isLockSelected = false;
					setIsEnable(isLockSelected);
					layout_bottom_loseWater.setVisibility(View.INVISIBLE);
					layout_bottom_washing.setVisibility(View.INVISIBLE);
					layout_bottom_function.setVisibility(View.INVISIBLE);
					relayout_lock.setVisibility(View.VISIBLE);
					iv_lock.setImageResource(R.drawable.xyj_suo_close);
					isLock = true;
				}

				break;

			// 浸泡打开界面
			case R.id.layout_soak:
			{
				// Refused with a toast while spin or rinse is set; otherwise toggles the left-bar
				// panel.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下浸泡功能不可操作");
				} else if (isRinse) {
					Utils.setToastContent(mContext, "漂洗模式下浸泡功能不可操作");
				} else if (layout_left.getVisibility() == View.VISIBLE) {
					layout_left.setVisibility(View.INVISIBLE);
				} else {
					layout_left.setVisibility(View.VISIBLE);
				}
			}
				break;

			// 清洗打开界面
			case R.id.layout_washing:
				// Same refusal rules as the soak toggle, but this one toggles the right-bar panel.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下浸泡功能不可操作");
				} else if (isRinse) {
					Utils.setToastContent(mContext, "漂洗模式下浸泡功能不可操作");
				} else if (layout_right.getVisibility() == View.VISIBLE) {
					layout_right.setVisibility(View.INVISIBLE);
				} else {
					layout_right.setVisibility(View.VISIBLE);
				}
				break;

			// 溢水漂洗
			case R.id.layout_overflow:
				// The check only works if the string resources that fill strProgram hold exactly
				// these texts. When it matches, nothing changes and no timer starts.
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				} else {
					// SetEnable returns true when the tap must be refused (quick program, or air
					// dry or bucket clean) and has already shown its toast.
					boolean isTrue = SetEnable();
					if (!isTrue) {
						// Restarts the rinse panel's 3-s hide timer and cancels the spin and
						// function timers.
						washingShowTime();

						// isSelected means silk or woollens. There a set rinse count locks the
						// rinse items, and only cancel stays usable.
						if (isSelected) {
							if (!isChoiceWashing) {
								setWashingEnable(true);

								// Overflow toggles. When isSelectedOverWater is true, overflow is
								// turned on with the current count; otherwise it is turned off and
								// the count is kept. Example: with count 2 and overflow off this
								// sends 4 with rinseItem 5, and the next tap sends 1 with
								// rinseItem 2.
								if (isSelectedOverWater) {
									if (selectedTimes == 1) {
										rinseSendTime = System.currentTimeMillis();
										rinseItem = 4;
										OverWaterandOneTimes();
										sendOrder(5, (byte) 0xe1);
									} else if (selectedTimes == 2) {
										rinseSendTime = System.currentTimeMillis();
										rinseItem = 5;
										OverWaterandTwoTimes();
										sendOrder(4, (byte) 0xe1);
									} else if (selectedTimes == 3) {
										rinseSendTime = System.currentTimeMillis();
										rinseItem = 6;
										OverWaterandThreeTimes();
										sendOrder(3, (byte) 0xe1);
									} else {
										// With no count yet, only the overflow item is highlighted
										// and nothing is sent. The flags below still flip, so the
										// next count tap takes the overflow variant.
										layout_overWater
												.setBackgroundResource(R.drawable.xyj_pop_sel_one);
										iv_overWater
												.setImageResource(R.drawable.xyj_px_yishui_sel);
										tv_overWater.setTextColor(res
												.getColor(R.color.washer_whole_white));
										Utils.setToastContent(mContext, "请选择溢水次数");
									}
									isSelectedOverWater = false;
									isCheckedOverWater = true;
								} else {
									// Without overflow and with count 0 nothing is sent, yet the
									// flags still return to overflow off.
									if (selectedTimes == 1) {
										rinseSendTime = System.currentTimeMillis();
										rinseItem = 1;
										oneTimes();
										sendOrder(2, (byte) 0xe1);
									} else if (selectedTimes == 2) {
										rinseSendTime = System.currentTimeMillis();
										rinseItem = 2;
										twoTimes();
										sendOrder(1, (byte) 0xe1);
									} else if (selectedTimes == 3) {
										rinseSendTime = System.currentTimeMillis();
										rinseItem = 3;
										threeTimes();
										sendOrder(0, (byte) 0xe1);
									}

									isSelectedOverWater = true;
									isCheckedOverWater = false;
								}
								// This break leaves the whole switch, so the break at the end of
								// the case is reached only when SetEnable refused the tap.
								break;
							} else {
								// In silk or woollens with a count set, the rinse items are
								// disabled and nothing is sent; setWashingEnable leaves cancel
								// enabled.
								setWashingEnable(false);
								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下漂洗数次不可调节，可以取消漂洗次数");
								break;
							}
						} else {
							// Outside silk and woollens the same toggle runs without changing
							// which items are enabled.
							if (isSelectedOverWater) {
								if (selectedTimes == 1) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 4;
									OverWaterandOneTimes();
									sendOrder(5, (byte) 0xe1);
								} else if (selectedTimes == 2) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 5;
									OverWaterandTwoTimes();
									sendOrder(4, (byte) 0xe1);
								} else if (selectedTimes == 3) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 6;
									OverWaterandThreeTimes();
									sendOrder(3, (byte) 0xe1);
								} else {
									layout_overWater
											.setBackgroundResource(R.drawable.xyj_pop_sel_one);
									iv_overWater
											.setImageResource(R.drawable.xyj_px_yishui_sel);
									tv_overWater.setTextColor(res
											.getColor(R.color.washer_whole_white));
									Utils.setToastContent(mContext, "请选择溢水次数");
								}
								isSelectedOverWater = false;
								isCheckedOverWater = true;
							} else {
								if (selectedTimes == 1) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 1;
									oneTimes();
									sendOrder(2, (byte) 0xe1);
								} else if (selectedTimes == 2) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 2;
									twoTimes();
									sendOrder(1, (byte) 0xe1);
								} else if (selectedTimes == 3) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 3;
									threeTimes();
									sendOrder(0, (byte) 0xe1);
								}

								isSelectedOverWater = true;
								isCheckedOverWater = false;
							}
							break;
						}
					}
				}
				break;

			// 漂洗1次
			case R.id.layout_oneTimes:
				// The spin check comes first in the count cases, so a set spin time refuses the
				// tap before the program check.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				}
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else {
					boolean isTrue = SetEnable();
					if (!isTrue) {
						// The count is stored before the silk/woollens check, so even a refused
						// tap changes which count a later overflow tap uses.
						selectedTimes = 1;
						washingShowTime();

						if (isSelected) {
							if (!isChoiceWashing) {
								setWashingEnable(true);

								// isCheckedOverWater selects the overflow variant. Each path sets
								// rinseItem and rinseSendTime so that frames in the next 6 s
								// redraw this choice.
								if (isCheckedOverWater) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 4;
									OverWaterandOneTimes();
									sendOrder(5, (byte) 0xe1);
								} else {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 1;
									oneTimes();
									sendOrder(2, (byte) 0xe1);
								}

							} else {
								setWashingEnable(false);
								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下漂洗数次不可调节，可以取消漂洗次数");
								break;
							}
						} else {
							if (isCheckedOverWater) {
								rinseSendTime = System.currentTimeMillis();
								rinseItem = 4;
								OverWaterandOneTimes();
								sendOrder(5, (byte) 0xe1);
							} else {
								rinseSendTime = System.currentTimeMillis();
								rinseItem = 1;
								oneTimes();
								sendOrder(2, (byte) 0xe1);
							}
							break;
						}

					}
				}
				break;

			// 漂洗2次
			case R.id.layout_twoTimes:
				// Same flow as the one-times case, with count 2: rinseItem 5 and flag 4 with
				// overflow, or rinseItem 2 and flag 1 without.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				}
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else {
					boolean isTrue = SetEnable();
					if (!isTrue) {
						selectedTimes = 2;
						washingShowTime();

						if (isSelected) {
							if (!isChoiceWashing) {
								setWashingEnable(true);

								if (isCheckedOverWater) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 5;
									OverWaterandTwoTimes();
									sendOrder(4, (byte) 0xe1);
								} else {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 2;
									twoTimes();
									sendOrder(1, (byte) 0xe1);
								}

							} else {
								setWashingEnable(false);
								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下漂洗数次不可调节，可以取消漂洗次数");
								break;
							}
						} else {
							if (isCheckedOverWater) {
								rinseSendTime = System.currentTimeMillis();
								rinseItem = 5;
								OverWaterandTwoTimes();
								sendOrder(4, (byte) 0xe1);
							} else {
								rinseSendTime = System.currentTimeMillis();
								rinseItem = 2;
								twoTimes();
								sendOrder(1, (byte) 0xe1);
							}
							break;
						}

					}
				}
				break;

			// 漂洗3次
			case R.id.layout_threeTimes:
				// Same flow with count 3: rinseItem 6 and flag 3 with overflow, or rinseItem 3 and
				// flag 0 without.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				}
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else {
					boolean isTrue = SetEnable();
					if (!isTrue) {
						selectedTimes = 3;
						washingShowTime();

						if (isSelected) {
							if (!isChoiceWashing) {
								setWashingEnable(true);

								if (isCheckedOverWater) {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 6;
									OverWaterandThreeTimes();
									sendOrder(3, (byte) 0xe1);
								} else {
									rinseSendTime = System.currentTimeMillis();
									rinseItem = 3;
									threeTimes();
									sendOrder(0, (byte) 0xe1);
								}

							} else {
								setWashingEnable(false);
								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下漂洗数次不可调节，可以取消漂洗次数");
								break;
							}
						} else {
							if (isCheckedOverWater) {
								rinseSendTime = System.currentTimeMillis();
								rinseItem = 6;
								OverWaterandThreeTimes();
								sendOrder(3, (byte) 0xe1);
							} else {
								rinseSendTime = System.currentTimeMillis();
								rinseItem = 3;
								threeTimes();
								sendOrder(0, (byte) 0xe1);
							}
							break;
						}

					}
				}
				break;

			// 取消漂洗
			case R.id.layout_washingCancle:
			{
				// Only spin and SetEnable can refuse a rinse cancel; the program label is not
				// checked.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				}
				boolean isTrue = SetEnable();
				if (!isTrue) {
					// With the count back to 0, a later overflow tap only highlights overflow and
					// asks for a count.
					selectedTimes = 0;
					washingShowTime();

					// For silk and woollens the rinse items are enabled again only when no count
					// is set; cancel stays enabled either way.
					if (isSelected) {
						if (!isChoiceWashing) {
							setWashingEnable(true);
						} else {
							setWashingEnable(false);
						}

					}
					// When isOnlyWashing is set, no cancel command is sent and the cancel item is
					// only greyed; otherwise rinseItem 7 is stamped and flag 6 is sent.
					if (!isOnlyWashing) {
						rinseSendTime = System.currentTimeMillis();
						rinseItem = 7;
						washingCancle();
						sendOrder(6, (byte) 0xe1);
					} else {
						iv_washing_cancle
								.setImageResource(R.drawable.xyj_px_quxiao_nor);
						tv_washing_item_cancle.setTextColor(res
								.getColor(R.color.washer_gray_white));
					}
				}
			}
				break;

			// 三分钟
			case R.id.layout_threeMins:
				// Spin times are not refused by isLoseWater. They share the program-label and
				// SetEnable checks with the rinse counts.
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else {
					boolean isTrue = SetEnable();
					if (!isTrue) {
						loseWaterShowTime();

						// In silk or woollens with a spin time set, the times are disabled and
						// nothing is sent; cancel stays enabled.
						if (isSelected) {
							if (!isChoiceLoseWater) {
								// loseWaterItem and its stamp let getByteFromNet keep showing this
								// choice for 6 s.
								loseWaterItem = 1;
								loseWaterSendTime = System.currentTimeMillis();
								setLWThreeMin();
								setLoseWaterEnable(true);
								sendOrder(4, (byte) 0xe4);

							} else {
								setLoseWaterEnable(false);

								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下脱水时间不可调节，可以取消脱水功能");

								break;
							}
						} else {
							loseWaterItem = 1;
							loseWaterSendTime = System.currentTimeMillis();
							setLWThreeMin();
							setLoseWaterEnable(true);
							sendOrder(4, (byte) 0xe4);
						}

					}
				}
				break;

			// 五分钟
			case R.id.layout_fiveMins:
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else {
					boolean isTrue = SetEnable();
					if (!isTrue) {
						loseWaterShowTime();

						if (isSelected) {
							if (!isChoiceLoseWater) {
								loseWaterItem = 2;
								loseWaterSendTime = System.currentTimeMillis();
								setLWFiveMin();
								setLoseWaterEnable(true);
								sendOrder(3, (byte) 0xe4);

							} else {
								setLoseWaterEnable(false);
								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下脱水时间不可调节，可以取消脱水功能");
								break;
							}
						} else {
							loseWaterItem = 2;
							loseWaterSendTime = System.currentTimeMillis();
							setLWFiveMin();
							setLoseWaterEnable(true);
							sendOrder(3, (byte) 0xe4);
						}

					}
				}
				break;

			// 七分钟
			case R.id.layout_sevenMins:
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else {
					boolean isTrue = SetEnable();
					if (!isTrue) {
						loseWaterShowTime();

						if (isSelected) {
							if (!isChoiceLoseWater) {
								loseWaterItem = 3;
								loseWaterSendTime = System.currentTimeMillis();
								setLWSevenMin();
								setLoseWaterEnable(true);
								sendOrder(1, (byte) 0xe4);

							} else {
								setLoseWaterEnable(false);

								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下脱水时间不可调节，可以取消脱水功能");

								break;
							}
						} else {
							loseWaterItem = 3;
							loseWaterSendTime = System.currentTimeMillis();
							setLWSevenMin();
							setLoseWaterEnable(true);
							sendOrder(1, (byte) 0xe4);
						}

					}
				}
				break;

			// 九分钟
			case R.id.layout_nineMins:
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else {
					boolean isTrue = SetEnable();
					if (!isTrue) {
						loseWaterShowTime();

						if (isSelected) {
							if (!isChoiceLoseWater) {
								loseWaterItem = 4;
								loseWaterSendTime = System.currentTimeMillis();
								setLWNineMin();
								setLoseWaterEnable(true);
								sendOrder(0, (byte) 0xe4);

							} else {
								setLoseWaterEnable(false);

								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下脱水时间不可调节，可以取消脱水功能");

								break;
							}
						} else {
							loseWaterItem = 4;
							loseWaterSendTime = System.currentTimeMillis();
							setLWNineMin();
							setLoseWaterEnable(true);
							sendOrder(0, (byte) 0xe4);
						}

					}
				}
				break;

			// 取消脱水
			case R.id.layout_loseWater_cancle:
			{
				// The spin cancel has no program-label check, so it still works under silk and
				// woollens; SetEnable refuses it under quick, air dry and bucket clean.
				boolean isTrue = SetEnable();
				if (!isTrue) {
					loseWaterShowTime();

					if (isSelected) {
						if (!isChoiceLoseWater) {
							setLoseWaterEnable(true);
						} else {
							setLoseWaterEnable(false);
						}

					}
					// As with the rinse cancel, isOnlyWashing suppresses the command and only
					// greys the cancel item.
					if (!isOnlyWashing) {
						loseWaterItem = 5;
						loseWaterSendTime = System.currentTimeMillis();
						setLWCancle();
						sendOrder(5, (byte) 0xe4);
					} else {
						iv_loseWater_cancle
								.setImageResource(R.drawable.xyj_ts_quxiao_nor);
						tv_loseWater_cancle.setTextColor(res
								.getColor(R.color.washer_gray_white));
					}
				}
			}
				break;

			// 节水
			case R.id.layout_waterSave:
				// strWork may still be null here; the function cases call equals on the literal.
				// They are refused while the label reads "启动".
				if ("启动".equals(strWork)) {
					// The function taps check only this label. 暂停 and null both let the tap
					// through.
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					// Save water needs both a rinse count and a spin time set; otherwise only a
					// toast is shown.
					if (isChoiceLoseWater && isChoiceWashing) {
						saveWater();
						functionShowTime();
						// functionItem and this stamp let getByteFromNet keep the chosen function
						// for 6 s. functionItem is one more than the flag sent (1 goes with 0, 5
						// with 4).
						functionSendTime = System.currentTimeMillis();
						functionItem = 1;
						sendOrder(0, (byte) 0xdf);
					} else {
						Utils.setToastContent(mContext, "漂洗和脱水功能同时存在,节水功能才有效");
					}
				}
				break;

			// 空气烘干
			case R.id.layout_airDry:
				if ("启动".equals(strWork)) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					// Air dry is functionItem 2. A frame within 6 s then sets isFuctionTwo,
					// disables both bars and freezes the order dial.
					airDry();
					functionShowTime();
					functionSendTime = System.currentTimeMillis();
					functionItem = 2;
					sendOrder(1, (byte) 0xdf);
				}
				break;

			// 清洁桶槽
			case R.id.layout_bucketClean:
				if ("启动".equals(strWork)) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					// Bucket clean is functionItem 3 and has the same effects as air dry once a
					// frame arrives.
					bucketClean();
					functionShowTime();
					functionSendTime = System.currentTimeMillis();
					functionItem = 3;
					sendOrder(2, (byte) 0xdf);
				}
				break;

			// 消音功能
			case R.id.layout_function_slience:
				if ("启动".equals(strWork)) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					// Silence is functionItem 4. Like save water and cancel, a frame re-enables
					// both bars and lets the order dial follow the lock.
					functionSlience();
					functionShowTime();
					functionItem = 4;
					functionSendTime = System.currentTimeMillis();
					sendOrder(3, (byte) 0xdf);
				}
				break;

			// 取消功能
			case R.id.layout_functionCancle:
				if ("启动".equals(strWork)) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					// Cancel is functionItem 5; functionCancle highlights only the cancel item.
					functionCancle();
					functionShowTime();
					functionItem = 5;
					functionSendTime = System.currentTimeMillis();
					sendOrder(4, (byte) 0xdf);
				}
				break;

			// 预约
			case R.id.iv_washer_order:
			case R.id.tv_washer_order:
			{
				// Refused only when the label reads 暂停; a null or empty strWork passes.
				if (!TextUtils.isEmpty(strWork)) {
					if (strWork.equals("暂停")) {
						Utils.setToastContent(mContext, "洗衣暂停时预约按键不可操作");
						break;
					}
				}
				// The order tab highlights its own bar item, shows the order panel and, unlike the
				// water and program tabs, keeps the soak and washing toggles visible.
				iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
				tv_rinse.setTextColor(res.getColor(R.color.washer_white));
				iv_loseWater.setImageResource(R.drawable.xyj_bar_tuoshui_nor);
				tv_loseWater.setTextColor(res.getColor(R.color.washer_white));
				iv_order.setImageResource(R.drawable.xyj_bar_yuyue_sel);
				tv_order.setTextColor(res.getColor(R.color.washer_whole_white));
				iv_waterLevel
						.setImageResource(R.drawable.xyj_bar_shuiwei_nor);
				tv_waterLevel.setTextColor(res.getColor(R.color.washer_white));
				iv_program
						.setImageResource(R.drawable.xyj_bar_chenxu_nor);
				tv_program.setTextColor(res.getColor(R.color.washer_white));
				iv_function.setImageResource(R.drawable.xyj_bar_gongneng_nor);
				tv_function.setTextColor(res.getColor(R.color.washer_white));
				rlayout_waterLevel.setVisibility(View.INVISIBLE);
				rlayout_order.setVisibility(View.VISIBLE);
				relayout_main.setVisibility(View.INVISIBLE);
				rlayout_program.setVisibility(View.INVISIBLE);
				layout_program_right.setVisibility(View.GONE);
				layout_program_left.setVisibility(View.GONE);
				layout_left.setVisibility(View.INVISIBLE);
				layout_right.setVisibility(View.INVISIBLE);
				layout_soak.setVisibility(View.VISIBLE);
				layout_washing.setVisibility(View.VISIBLE);
				// All bottom panels and the lock overlay are hidden so the order dial can be
				// touched. A pending panel timer can still bring the overlay back later.
				layout_bottom_washing.setVisibility(View.INVISIBLE);
				layout_bottom_loseWater.setVisibility(View.INVISIBLE);
				layout_bottom_function.setVisibility(View.INVISIBLE);
				relayout_lock.setVisibility(View.INVISIBLE);
			}
				break;

			// 水位
			case R.id.iv_waterLevel:
			case R.id.tv_waterLevel:
				// The water and program tabs set the soak and washing toggles and their panels
				// GONE. The confirm taps make the toggles visible again.
				iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
				tv_rinse.setTextColor(res.getColor(R.color.washer_white));
				iv_loseWater.setImageResource(R.drawable.xyj_bar_tuoshui_nor);
				tv_loseWater.setTextColor(res.getColor(R.color.washer_white));
				iv_order.setImageResource(R.drawable.xyj_bar_yuyue_nor);
				tv_order.setTextColor(res.getColor(R.color.washer_white));
				iv_waterLevel
						.setImageResource(R.drawable.xyj_bar_shuiwei_sel);
				tv_waterLevel
						.setTextColor(res.getColor(R.color.washer_whole_white));
				iv_program.setImageResource(R.drawable.xyj_bar_chenxu_nor);
				tv_program.setTextColor(res.getColor(R.color.washer_white));
				iv_function.setImageResource(R.drawable.xyj_bar_gongneng_nor);
				tv_function.setTextColor(res.getColor(R.color.washer_white));
				rlayout_waterLevel.setVisibility(View.VISIBLE);
				rlayout_order.setVisibility(View.INVISIBLE);
				relayout_main.setVisibility(View.INVISIBLE);
				rlayout_program.setVisibility(View.INVISIBLE);
				layout_soak.setVisibility(View.GONE);
				layout_washing.setVisibility(View.GONE);
				layout_left.setVisibility(View.GONE);
				layout_right.setVisibility(View.GONE);
				layout_program_right.setVisibility(View.GONE);
				layout_program_left.setVisibility(View.GONE);
				layout_bottom_washing.setVisibility(View.INVISIBLE);
				layout_bottom_loseWater.setVisibility(View.INVISIBLE);
				layout_bottom_function.setVisibility(View.INVISIBLE);
				relayout_lock.setVisibility(View.INVISIBLE);
				break;

			// 程序
			case R.id.iv_program:
			case R.id.tv_program:
				iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
				tv_rinse.setTextColor(res.getColor(R.color.washer_white));
				iv_loseWater.setImageResource(R.drawable.xyj_bar_tuoshui_nor);
				tv_loseWater.setTextColor(res.getColor(R.color.washer_white));
				iv_order.setImageResource(R.drawable.xyj_bar_yuyue_nor);
				tv_order.setTextColor(res.getColor(R.color.washer_white));
				iv_waterLevel
						.setImageResource(R.drawable.xyj_bar_shuiwei_nor);
				tv_waterLevel.setTextColor(res.getColor(R.color.washer_white));
				iv_program
						.setImageResource(R.drawable.xyj_bar_chenxu_sel);
				tv_program
						.setTextColor(res.getColor(R.color.washer_whole_white));
				iv_function.setImageResource(R.drawable.xyj_bar_gongneng_nor);
				tv_function.setTextColor(res.getColor(R.color.washer_white));
				rlayout_waterLevel.setVisibility(View.INVISIBLE);
				rlayout_order.setVisibility(View.INVISIBLE);
				relayout_main.setVisibility(View.INVISIBLE);
				rlayout_program.setVisibility(View.VISIBLE);
				layout_program_right.setVisibility(View.VISIBLE);
				layout_program_left.setVisibility(View.VISIBLE);
				layout_bottom_washing.setVisibility(View.INVISIBLE);
				layout_bottom_loseWater.setVisibility(View.INVISIBLE);
				layout_bottom_function.setVisibility(View.INVISIBLE);
				layout_soak.setVisibility(View.GONE);
				layout_washing.setVisibility(View.GONE);
				layout_left.setVisibility(View.GONE);
				layout_right.setVisibility(View.GONE);
				relayout_lock.setVisibility(View.INVISIBLE);
				break;

			// 功能
			case R.id.iv_function:
			case R.id.tv_function:
			{
				// Starts the 3-s timer so the function panel shown below hides itself unless
				// another function tap restarts the timer.
				functionShowTime();
				iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
				tv_rinse.setTextColor(res.getColor(R.color.washer_white));
				iv_loseWater.setImageResource(R.drawable.xyj_bar_tuoshui_nor);
				tv_loseWater.setTextColor(res.getColor(R.color.washer_white));
				iv_order.setImageResource(R.drawable.xyj_bar_yuyue_nor);
				tv_order.setTextColor(res.getColor(R.color.washer_white));
				iv_waterLevel
						.setImageResource(R.drawable.xyj_bar_shuiwei_nor);
				tv_waterLevel.setTextColor(res.getColor(R.color.washer_white));
				iv_program.setImageResource(R.drawable.xyj_bar_chenxu_nor);
				tv_program.setTextColor(res.getColor(R.color.washer_white));
				iv_function
						.setImageResource(R.drawable.xyj_bar_gongneng_sel);
				tv_function
						.setTextColor(res.getColor(R.color.washer_whole_white));
				layout_bottom_washing.setVisibility(View.INVISIBLE);
				rlayout_order.setVisibility(View.INVISIBLE);
				rlayout_waterLevel.setVisibility(View.INVISIBLE);
				relayout_main.setVisibility(View.VISIBLE);
				layout_bottom_loseWater.setVisibility(View.INVISIBLE);
				rlayout_program.setVisibility(View.INVISIBLE);
				layout_program_right.setVisibility(View.GONE);
				layout_program_left.setVisibility(View.GONE);
				layout_left.setVisibility(View.INVISIBLE);
				layout_right.setVisibility(View.INVISIBLE);
				layout_soak.setVisibility(View.VISIBLE);
				layout_washing.setVisibility(View.VISIBLE);
				layout_bottom_function.setVisibility(View.VISIBLE);
				relayout_lock.setVisibility(View.INVISIBLE);
			}
				break;

			// 漂洗洗涤
			case R.id.iv_rinse:
			case R.id.tv_rinse:
			{
				// Refused during spin and by SetEnable. Otherwise it shows the rinse panel and
				// starts its 3-s timer.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				}
				boolean isTrue = SetEnable();
				if (!isTrue) {
					washingShowTime();
					iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_sel);
					tv_rinse.setTextColor(res.getColor(R.color.washer_whole_white));
					iv_loseWater.setImageResource(R.drawable.xyj_bar_tuoshui_nor);
					tv_loseWater.setTextColor(res.getColor(R.color.washer_white));
					iv_order.setImageResource(R.drawable.xyj_bar_yuyue_nor);
					tv_order.setTextColor(res.getColor(R.color.washer_white));
					iv_waterLevel
							.setImageResource(R.drawable.xyj_bar_shuiwei_nor);
					tv_waterLevel.setTextColor(res.getColor(R.color.washer_white));
					iv_program.setImageResource(R.drawable.xyj_bar_chenxu_nor);
					tv_program.setTextColor(res.getColor(R.color.washer_white));
					iv_function.setImageResource(R.drawable.xyj_bar_gongneng_nor);
					tv_function.setTextColor(res.getColor(R.color.washer_white));
					layout_bottom_loseWater.setVisibility(View.INVISIBLE);
					layout_bottom_function.setVisibility(View.INVISIBLE);
					rlayout_order.setVisibility(View.INVISIBLE);
					rlayout_waterLevel.setVisibility(View.INVISIBLE);
					rlayout_program.setVisibility(View.INVISIBLE);
					layout_right.setVisibility(View.INVISIBLE);
					layout_left.setVisibility(View.INVISIBLE);
					layout_soak.setVisibility(View.VISIBLE);
					layout_washing.setVisibility(View.VISIBLE);
					relayout_main.setVisibility(View.VISIBLE);
					layout_program_right.setVisibility(View.GONE);
					layout_program_left.setVisibility(View.GONE);
					layout_bottom_washing.setVisibility(View.VISIBLE);
					relayout_lock.setVisibility(View.INVISIBLE);
				}
			}
				break;

			// 脱水洗涤
			case R.id.iv_loseWater:
			case R.id.tv_loseWater:
			{
				// Only SetEnable can refuse this tab; a set rinse count or spin time does not.
				boolean isTrue = SetEnable();
				if (!isTrue) {
					loseWaterShowTime();
					iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
					tv_rinse.setTextColor(res.getColor(R.color.washer_white));
					iv_loseWater.setImageResource(R.drawable.xyj_bar_tuoshui_sel);
					tv_loseWater.setTextColor(res.getColor(R.color.washer_whole_white));
					iv_order.setImageResource(R.drawable.xyj_bar_yuyue_nor);
					tv_order.setTextColor(res.getColor(R.color.washer_white));
					iv_waterLevel
							.setImageResource(R.drawable.xyj_bar_shuiwei_nor);
					tv_waterLevel.setTextColor(res.getColor(R.color.washer_white));
					iv_program.setImageResource(R.drawable.xyj_bar_chenxu_nor);
					tv_program.setTextColor(res.getColor(R.color.washer_white));
					iv_function.setImageResource(R.drawable.xyj_bar_gongneng_nor);
					tv_function.setTextColor(res.getColor(R.color.washer_white));
					layout_bottom_washing.setVisibility(View.INVISIBLE);
					layout_bottom_function.setVisibility(View.INVISIBLE);
					layout_soak.setVisibility(View.VISIBLE);
					layout_washing.setVisibility(View.VISIBLE);
					layout_right.setVisibility(View.INVISIBLE);
					layout_left.setVisibility(View.INVISIBLE);
					rlayout_program.setVisibility(View.INVISIBLE);
					rlayout_order.setVisibility(View.INVISIBLE);
					rlayout_waterLevel.setVisibility(View.INVISIBLE);
					relayout_main.setVisibility(View.VISIBLE);
					layout_program_right.setVisibility(View.INVISIBLE);
					layout_program_left.setVisibility(View.INVISIBLE);
					layout_bottom_loseWater.setVisibility(View.VISIBLE);
					relayout_lock.setVisibility(View.INVISIBLE);
				}
			}
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint({ "HandlerLeak", "ShowToast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_washer_details);
		// init binds every view and sends the first query; the activity is unusable until it has
		// run.
		init();
	}
	
	/**
	 * Created with the main looper when the activity object is built, so the posted runnable runs
	 * on the UI thread.
	 */
	Handler leftSeekbarHandler = new Handler();
	Runnable leftSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			// The buckets match the snap ranges of a release: 9 sends 0, 28 sends 1, 50 sends 3,
			// 71 sends 4 and 96 sends 5.
			if (leftSeekbarProgress>=0 && leftSeekbarProgress <=16) {
				sendOrder(0, (byte) 0xe3);
			} else if (leftSeekbarProgress >16 && leftSeekbarProgress <= 39) {
				sendOrder(1, (byte) 0xe3);
			} else if (leftSeekbarProgress >39 && leftSeekbarProgress <= 61) {
				sendOrder(3, (byte) 0xe3);
			} else if (leftSeekbarProgress >61 && leftSeekbarProgress <= 84) {
				sendOrder(4, (byte) 0xe3);
			} else if (leftSeekbarProgress >= 85 && leftSeekbarProgress <= 100) {
				sendOrder(5, (byte) 0xe3);
			}
			// The runnable has already been taken off the queue; removing it again does nothing.
			leftSeekbarHandler.removeCallbacks(leftSeekbarRunnable);
		}
	};

	Handler rightSeekbarHandler = new Handler();
	Runnable rightSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			// In silk or woollens with only-washing mode, a release at 85 or above sends the
			// bucket of memoryStartProgress instead of 4. Example: a drag started at 50 and
			// released at 90 sends 2.
			if (isSelected) {
				if (isOnlyXidiSelected) {
					if (rightSeekbarProgress >=0 && rightSeekbarProgress <= 16) {
						sendOrder(0, (byte) 0xe2);

					} else if (rightSeekbarProgress > 16 && rightSeekbarProgress <= 39) {
						sendOrder(1, (byte) 0xe2);
					} else if (rightSeekbarProgress > 39 && rightSeekbarProgress <= 61) {
						sendOrder(2, (byte) 0xe2);
					} else if (rightSeekbarProgress > 61 && rightSeekbarProgress <= 84) {
						sendOrder(3, (byte) 0xe2);
					} else if (rightSeekbarProgress >= 85 && rightSeekbarProgress <= 100) {
						if (memoryStartProgress >= 0 && memoryStartProgress <= 16) {
							sendOrder(0, (byte) 0xe2);
						} else if (memoryStartProgress > 16 && memoryStartProgress <= 39) {
							sendOrder(1, (byte) 0xe2);
						} else if (memoryStartProgress > 39 && memoryStartProgress <= 61) {
							sendOrder(2, (byte) 0xe2);
						} else if (memoryStartProgress > 61 && memoryStartProgress <= 84) {
							sendOrder(3, (byte) 0xe2);
						}
					}
				} else {
					// In silk or woollens without only-washing mode, and outside those programs,
					// the five buckets send 0 to 4 in order, 4 being the top position.
					if (rightSeekbarProgress >= 0 && rightSeekbarProgress <= 16) {
						sendOrder(0, (byte) 0xe2);
					} else if (rightSeekbarProgress > 16 && rightSeekbarProgress <= 39) {
						sendOrder(1, (byte) 0xe2);
					} else if (rightSeekbarProgress > 39 && rightSeekbarProgress <= 61) {
						sendOrder(2, (byte) 0xe2);
					} else if (rightSeekbarProgress > 61 && rightSeekbarProgress <= 84) {
						sendOrder(3, (byte) 0xe2);
					} else if (rightSeekbarProgress >= 85 && rightSeekbarProgress <= 100) {
						sendOrder(4, (byte) 0xe2);
					}
				}
			} else {
				if (rightSeekbarProgress >= 0 && rightSeekbarProgress <= 16) {
					sendOrder(0, (byte) 0xe2);
				} else if (rightSeekbarProgress > 16 && rightSeekbarProgress <= 39) {
					sendOrder(1, (byte) 0xe2);
				} else if (rightSeekbarProgress > 39 && rightSeekbarProgress <= 61) {
					sendOrder(2, (byte) 0xe2);
				} else if (rightSeekbarProgress > 61 && rightSeekbarProgress <= 84) {
					sendOrder(3, (byte) 0xe2);
				} else if (rightSeekbarProgress >= 85 && rightSeekbarProgress <= 100) {
					sendOrder(4, (byte) 0xe2);
				}
			}
			rightSeekbarHandler.removeCallbacks(rightSeekbarRunnable);
		}
	};

	/**
	 * Debounce handler for the order dial; sendSlideOrder posts orderRunnable on it 2 s after the
	 * last release.
	 */
	Handler orderHandler = new Handler();
	Runnable orderRunnable = new Runnable() {
		@Override
		public void run() {
			// Sends orderTime as it stands now. setOrder then locks the water and program dials
			// when isSetOrder is true (hours above 0).
			sendOrder(orderTime, (byte) 0xd9);
			setOrder(isSetOrder);
			orderHandler.removeCallbacks(orderRunnable);
		}
	};

	/**
	 * Debounce handler for the water dial; only releases that passed the silk/woollens minimum are
	 * posted here.
	 */
	Handler WaterLevelHandler = new Handler();
	Runnable WaterLevelRunnable = new Runnable() {

		@Override
		public void run() {
			// waterLevel is the last value from onProgressChanged, and it is sent as the flag byte
			// with specific byte 0xde.
			sendOrder(waterLevel, (byte) 0xde);
			WaterLevelHandler.removeCallbacks(WaterLevelRunnable);
		}

	};

	/**
	 * Debounce handler for the program dial; sendSlideProgram posts programRunnable here.
	 */
	Handler programHandler = new Handler();
	Runnable programRunnable = new Runnable() {
		@Override
		public void run() {
			// The mapping runs in reverse: higher slide progress gives a lower program number,
			// e.g. 75 sends 2 and 90 sends 0; the ranges are those the release snaps in.
			if (slideProgress >= 0 && slideProgress <= 12) {
				sendOrder(7, (byte) 0xda);
			} else if (slideProgress > 12 && slideProgress <= 21) {
				sendOrder(6, (byte) 0xda);
			} else if (slideProgress > 21 && slideProgress <= 30) {
				sendOrder(5, (byte) 0xda);
			} else if (slideProgress > 30 && slideProgress <= 50) {
				sendOrder(4, (byte) 0xda);
			} else if (slideProgress > 50 && slideProgress <= 69) {
				sendOrder(3, (byte) 0xda);
			} else if (slideProgress > 69 && slideProgress <= 79) {
				sendOrder(2, (byte) 0xda);
			} else if (slideProgress > 79 && slideProgress <= 87) {
				sendOrder(1, (byte) 0xda);
			} else if (slideProgress > 87 && slideProgress <= 100) {
				sendOrder(0, (byte) 0xda);
			}
			// Leaves nothing pending, so a later release starts from an empty queue.
			programHandler.removeCallbacks(programRunnable);
		}
	};

	// 隐藏底部洗涤面板，重新显示锁定层
	Handler washingLoseHandler = new Handler();
	Runnable washingLoseRunnable = new Runnable() {
		@Override
		public void run() {
			// Brings the lock overlay back whatever isLock holds, so after 3 s the controls are
			// covered again until the overlay is tapped.
			layout_bottom_washing.setVisibility(View.INVISIBLE);
			relayout_lock.setVisibility(View.VISIBLE);
			washingLoseHandler.removeCallbacks(washingLoseRunnable);
		}
	};

	// 隐藏底部脱水面板，重新显示锁定层
	Handler loseWaterLoseHandler = new Handler();
	Runnable loseWaterLoseRunnable = new Runnable() {
		@Override
		public void run() {
			// Same as the rinse panel's runnable, for the spin panel.
			layout_bottom_loseWater.setVisibility(View.INVISIBLE);
			relayout_lock.setVisibility(View.VISIBLE);
			loseWaterLoseHandler.removeCallbacks(loseWaterLoseRunnable);
		}
	};

	// 隐藏底部功能面板，重新显示锁定层
	Handler functionLoseHandler = new Handler();
	Runnable functionLoseRunnable = new Runnable() {
		@Override
		public void run() {
			// Same as the rinse panel's runnable, for the function panel.
			layout_bottom_function.setVisibility(View.INVISIBLE);
			relayout_lock.setVisibility(View.VISIBLE);
			functionLoseHandler.removeCallbacks(functionLoseRunnable);
		}
	};
	
	/**
	 * handle    接收到广播和信息后的处理
	 */
	@SuppressLint("HandlerLeak")
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			// Message codes 10, 5 and 7 come from the framework; the two list-changed codes are
			// constants from GlobalControl.
			switch (msg.what) {
			case 10:// 接到广域网推动，远程解析和执行命令
				// The sender is split at '@' and the part before it must equal deviceId, so frames
				// from other devices are dropped.
				WanCommonBean bean0 = (WanCommonBean) msg.obj;
				byte[] reveByte0 = bean0.getData();
				String receDevideId0 = bean0.getFrom().split("@")[0];
				// WAN frames are applied only while isWan is true.
				if (isWan && !TextUtils.isEmpty(receDevideId0)
						&& receDevideId0.equals(deviceId)) {
					getByteFromNet(reveByte0);
				}
				break;
			case 5:// 接到局域网推动解析和执行命令
				LanCommonBean bean2 = (LanCommonBean) msg.obj;
				byte[] reveByte2 = bean2.getData();
				String lanDevideId = bean2.getFrom().split("@")[0];
				// LAN frames are applied when the screen is not on WAN, or when WAN has gone
				// offline, so a WAN screen falls back to LAN replies.
				if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte2);
				}
				break;
			case 7:// 局域网连接设备超过限制
				// The LAN connection limit is reported only for this device and only when the
				// screen is on LAN.
				IgrsBaseBean bean = (IgrsBaseBean) msg.obj;
				String receDevideId = bean.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(receDevideId) && !isWan
						&& receDevideId.equals(deviceId)) {
					Utils.setToastContent(appContext, "局域网连接设备数已满");
				}

				break;
			case GlobalControl.LAN_DEVICE_LIST_CHANGED:
				// Only shows offline; coming back online shows up with the next frame or switch
				// tap.
				if (device == null || (!device.isWanOnline()&& !device.isLanOnline())) {
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.offline));
				}
				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED:
				if (device == null || (!device.isWanOnline()&& !device.isLanOnline())) {
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.offline));
				}
				break;
			default:
				break;
			}
		}
	};

    private void init() {
    	
        // Must run first: initIgrs and sendMessage use appContext.
        appContext = (AppContext) getApplication();
        mContext = this;
        
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
       
        // Ten percent of the screen width, used as padding for all four dials; a 1080-px screen
        // gives 108 px.
        padding = (int) (dm.widthPixels * 0.10);
        res = mContext.getResources();
       
        // initIgrs runs before the views are bound, and it may already send the query frame.
        initIgrs();
        // 控件初始化
        iv_back = (ImageView) findViewById(R.id.iv_washer_back);
        iv_switch = (ImageView) findViewById(R.id.iv_washer_switch);

        tv_switch_notice = (TextView) findViewById(R.id.tv_washer_switchNotice);
        tv_on_offLine = (TextView) findViewById(R.id.tv_washer_state);
        relayout_main = (RelativeLayout) findViewById(R.id.relativeLayout_washer);
        relayout_lock = (RelativeLayout) findViewById(R.id.relayout_lock);
        iv_lock = (ImageView) findViewById(R.id.iv_washer_lock);
        // The lock overlay starts visible, so the controls are covered until the overlay is
        // tapped.
        relayout_lock.setVisibility(View.VISIBLE);
        iv_rinse = (ImageView) findViewById(R.id.iv_rinse);
        iv_loseWater = (ImageView) findViewById(R.id.iv_loseWater);
        iv_order = (ImageView) findViewById(R.id.iv_washer_order);
        iv_waterLevel = (ImageView) findViewById(R.id.iv_waterLevel);
        iv_program = (ImageView) findViewById(R.id.iv_program);
        iv_function = (ImageView) findViewById(R.id.iv_function);
        
        tv_rinse = (TextView) findViewById(R.id.tv_rinse);
        tv_loseWater = (TextView) findViewById(R.id.tv_loseWater);
        tv_order = (TextView) findViewById(R.id.tv_washer_order);
        tv_waterLevel = (TextView) findViewById(R.id.tv_waterLevel);
        tv_program = (TextView) findViewById(R.id.tv_program);
        tv_function = (TextView)findViewById(R.id.tv_function);
        seekArc_main = (RoomTemSeekArc) findViewById(R.id.seekArc_washer);
        iv_main_logo = (ImageView) findViewById(R.id.iv_mainLogo);
        tv_functionItem = (TextView)findViewById(R.id.tv_setfunctonLable);
        tv_waterValue = (TextView)findViewById(R.id.tv_showWaterLevel);

        tv_work = (TextView)findViewById(R.id.tv_washerWork);
        tv_orderConfirmTime = (TextView)findViewById(R.id.tv_washerOrderTime);

        layout_soak = (LinearLayout) findViewById(R.id.layout_soak);
        layout_washing = (LinearLayout) findViewById(R.id.layout_washing);
        layout_left = (LinearLayout)findViewById(R.id.layout_washer_leftChoice);
        layout_right = (LinearLayout)findViewById(R.id.layout_washer_rightChoice);
        
        seek_right = (com.beltenor.aucma.view.SeekBar)findViewById(R.id.seekbar_washer_right);
        seek_left = (com.beltenor.aucma.view.SeekBar)findViewById(R.id.seekbar_washer_left);
        
        layout_bottom_washing = (LinearLayout)findViewById(R.id.layout_washingChoice);
        layout_overWater = (LinearLayout)findViewById(R.id.layout_overflow);
        layout_oneTimes = (LinearLayout)findViewById(R.id.layout_oneTimes);
        layout_twoTimes = (LinearLayout)findViewById(R.id.layout_twoTimes);
        layout_threeTimes = (LinearLayout)findViewById(R.id.layout_threeTimes);
        layout_washing_cancle = (LinearLayout)findViewById(R.id.layout_washingCancle);

        iv_overWater = (ImageView)findViewById(R.id.iv_overflow);
        iv_oneTimes = (ImageView)findViewById(R.id.iv_oneTimes);
        iv_twoTimes = (ImageView)findViewById(R.id.iv_twoTimes);
        iv_threeTimes = (ImageView)findViewById(R.id.iv_threeTimes);
        iv_washing_cancle = (ImageView)findViewById(R.id.iv_washingCancle);
        
        tv_overWater = (TextView)findViewById(R.id.tv_overflow);
        tv_oneTimes = (TextView)findViewById(R.id.tv_oneTimes);
        tv_twoTimes = (TextView)findViewById(R.id.tv_twoTimes);
        tv_threeTimes = (TextView)findViewById(R.id.tv_threeTimes);
        tv_washing_item_cancle = (TextView)findViewById(R.id.tv_washingCancle);
        
        layout_bottom_loseWater = (LinearLayout)findViewById(R.id.layout_loseWaterChoice);
        layout_threeMins = (LinearLayout)findViewById(R.id.layout_threeMins);
        layout_fiveMins = (LinearLayout)findViewById(R.id.layout_fiveMins);
        layout_sevenMins = (LinearLayout)findViewById(R.id.layout_sevenMins);
        layout_nineMins = (LinearLayout)findViewById(R.id.layout_nineMins);
        layout_loseWater_cancle = (LinearLayout)findViewById(R.id.layout_loseWater_cancle);
        
        iv_threeMins = (ImageView)findViewById(R.id.iv_threeMins);
        iv_fiveMins = (ImageView)findViewById(R.id.iv_fiveMins);
        iv_sevenMins = (ImageView)findViewById(R.id.iv_sevenMins);
        iv_nineMins = (ImageView)findViewById(R.id.iv_nineMins);
        iv_loseWater_cancle = (ImageView)findViewById(R.id.iv_loseWater_cancle);
        
        tv_threeMins = (TextView)findViewById(R.id.tv_threeMins);
        tv_item_fiveMins = (TextView)findViewById(R.id.tv_fiveMins);
        tv_sevenMins = (TextView)findViewById(R.id.tv_sevenMins);
        tv_nineMins = (TextView)findViewById(R.id.tv_nineMins);
        tv_loseWater_cancle = (TextView)findViewById(R.id.tv_loseWater_cancle);
        
        //预约的控件
        seekArc_order = (RoomTemSeekArc)findViewById(R.id.seekArc_washer_order);
        rlayout_order = (RelativeLayout)findViewById(R.id.relativeLayout_washer_order);
        order_center = (LinearLayout)findViewById(R.id.layout_washer_order_time);
        tv_orderTime = (TextView)findViewById(R.id.tv_order_setTime);
        tv_order_confirm = (TextView)findViewById(R.id.tv_washer_order_confirm);
        //水位控件
        seekArc_waterLevel = (RoomTemSeekArc)findViewById(R.id.seekArc_washer_waterLevel);
        rlayout_waterLevel = (RelativeLayout)findViewById(R.id.relativeLayout_washer_waterLevel);
        waterLevel_center = (LinearLayout)findViewById(R.id.layout_washer_waterLevel_value);
        tv_waterLevelValue = (TextView)findViewById(R.id.tv_waterLevelValue);
        tv_waterLevel_confirm = (TextView)findViewById(R.id.tv_washer_waterLevel_confirm);
        //程序进度条
        seekArc_program = (RoomTemSeekArc)findViewById(R.id.seekArc_washer_program);
        rlayout_program = (RelativeLayout)findViewById(R.id.relativeLayout_washer_program);
        tv_programItem = (TextView)findViewById(R.id.tv_programValue);
        tv_program_confirm = (TextView)findViewById(R.id.tv_washer_program_confirm);
        layout_program_right = (RelativeLayout)findViewById(R.id.layout_program_right);
        layout_program_left = (RelativeLayout)findViewById(R.id.layout_program_left);
        program_center = (LinearLayout)findViewById(R.id.layout_washer_program_value);
        

        tv_memory = (TextView) findViewById(R.id.tv_program_memory);
        tv_standard = (TextView) findViewById(R.id.tv_program_standard);
        tv_soft = (TextView) findViewById(R.id.tv_program_soft);
        tv_quick = (TextView) findViewById(R.id.tv_program_quick);
        tv_silkFabrics = (TextView) findViewById(R.id.tv_program_silkFabrics);
        tv_woollens = (TextView) findViewById(R.id.tv_program_woollens);
        tv_strong = (TextView)findViewById(R.id.tv_program_strong);
        tv_often = (TextView) findViewById(R.id.tv_program_often);
        //设置辅助进度条控件
        layout_bottom_function = (LinearLayout)findViewById(R.id.layout_functionChoice);
        layout_saveWater = (LinearLayout)findViewById(R.id.layout_waterSave);
        layout_airDry = (LinearLayout)findViewById(R.id.layout_airDry);
        layout_bucketClean = (LinearLayout)findViewById(R.id.layout_bucketClean);
        layout_function_slience = (LinearLayout)findViewById(R.id.layout_function_slience);
        layout_function_cancle = (LinearLayout)findViewById(R.id.layout_functionCancle);
        
        iv_saveWater = (ImageView)findViewById(R.id.iv_waterSave);
        iv_airDry = (ImageView)findViewById(R.id.iv_airDry);
        iv_bucketClean = (ImageView)findViewById(R.id.iv_bucketClean);
        iv_function_slience = (ImageView)findViewById(R.id.iv_function_slience);
        iv_function_cancle = (ImageView)findViewById(R.id.iv_functionCancle);
        
        tv_saveWater = (TextView)findViewById(R.id.tv_waterSave);
        tv_airDry = (TextView)findViewById(R.id.tv_airDry);
        tv_bucketClean = (TextView)findViewById(R.id.tv_bucketClean);
        tv_function_slience = (TextView)findViewById(R.id.tv_function_slience);
        tv_function_cancle = (TextView)findViewById(R.id.tv_functionCancle);

        // The same padding on all four dials keeps their arcs the same distance from the panel
        // edges.
        seekArc_main.setPadding(padding, padding, padding, padding);
        seekArc_order.setPadding(padding, padding, padding, padding);
        seekArc_waterLevel.setPadding(padding, padding, padding, padding);
        seekArc_program.setPadding(padding, padding, padding, padding);

        // The program panel is made square at 68% of the screen width; on a 1080-px screen that is
        // 734 px, after truncating 734.4.
        float screenWidth = dm.widthPixels * 0.68f;
        ViewGroup.LayoutParams layoutParams = rlayout_program.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		layoutParams.height = (int) screenWidth;

		rlayout_program.setLayoutParams(layoutParams);

		//程序的字的边距更改
		RelativeLayout.LayoutParams programParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each program label gets margins as a fraction of the screen width; on a 1080-px screen
		// the memory label sits 140 px from the left and 86 px from the top. The left column uses
		// 0.06 to 0.13, the right column 0.79 to 0.86.
		programParams.setMargins((int) (dm.widthPixels * 0.13f), (int) (dm.widthPixels * 0.08f), 0, 0);
		tv_memory.setLayoutParams(programParams);

		RelativeLayout.LayoutParams programParams1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		programParams1.setMargins((int) (dm.widthPixels * 0.07f), (int) (dm.widthPixels * 0.24f), 0, 0);
		tv_standard.setLayoutParams(programParams1);

		RelativeLayout.LayoutParams programParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		programParams2.setMargins((int) (dm.widthPixels * 0.06f), (int) (dm.widthPixels * 0.39f), 0, 0);
		tv_soft.setLayoutParams(programParams2);

		RelativeLayout.LayoutParams programParams3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		programParams3.setMargins((int) (dm.widthPixels * 0.13f), (int) (dm.widthPixels * 0.54f), 0, 0);
		tv_quick.setLayoutParams(programParams3);

		RelativeLayout.LayoutParams programParams11 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		programParams11.setMargins((int) (dm.widthPixels * 0.79f), (int) (dm.widthPixels * 0.08f), 0, 0);
		tv_silkFabrics.setLayoutParams(programParams11);

		RelativeLayout.LayoutParams programParams12 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		programParams12.setMargins((int) (dm.widthPixels * 0.85f), (int) (dm.widthPixels * 0.24f), 0, 0);
		tv_woollens.setLayoutParams(programParams12);

		RelativeLayout.LayoutParams programParams13 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		programParams13.setMargins((int) (dm.widthPixels * 0.86f), (int) (dm.widthPixels * 0.39f), 0, 0);
		tv_strong.setLayoutParams(programParams13);

		RelativeLayout.LayoutParams programParams14 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		programParams14.setMargins((int) (dm.widthPixels * 0.79f), (int) (dm.widthPixels * 0.54f), 0, 0);
		tv_often.setLayoutParams(programParams14);

		// Attaches the bar and dial listeners before the click listeners.
		setSeekArcListener();
		
        //添加点击监听事件
        iv_back.setOnClickListener(click);
        
        // Every registered view uses the same listener, and its switch on view id picks the
        // action.
        iv_switch.setOnClickListener(click);
        iv_loseWater.setOnClickListener(click);
        iv_rinse.setOnClickListener(click);
        iv_order.setOnClickListener(click);
        iv_program.setOnClickListener(click);
        iv_waterLevel.setOnClickListener(click);
        iv_function.setOnClickListener(click);
        
        tv_loseWater.setOnClickListener(click);
        tv_rinse.setOnClickListener(click);
        tv_order.setOnClickListener(click);
        tv_program.setOnClickListener(click);
        tv_waterLevel.setOnClickListener(click);
        tv_work.setOnClickListener(click);
        tv_function.setOnClickListener(click);

        layout_soak.setOnClickListener(click);
        layout_washing.setOnClickListener(click);
        layout_overWater.setOnClickListener(click);
        layout_oneTimes.setOnClickListener(click);
        layout_twoTimes.setOnClickListener(click);
        layout_threeTimes.setOnClickListener(click);
        layout_washing_cancle.setOnClickListener(click);

        layout_threeMins.setOnClickListener(click);
        layout_fiveMins.setOnClickListener(click);
        layout_sevenMins.setOnClickListener(click);
        layout_nineMins.setOnClickListener(click);
        layout_loseWater_cancle.setOnClickListener(click);

        tv_order_confirm.setOnClickListener(click);
        tv_waterLevel_confirm.setOnClickListener(click);
        tv_program_confirm.setOnClickListener(click);

        // Tapping the lock overlay runs the lock case, which locks or unlocks.
        relayout_lock.setOnClickListener(click);

        layout_saveWater.setOnClickListener(click);
        layout_airDry.setOnClickListener(click);
        layout_bucketClean.setOnClickListener(click);
        layout_function_slience.setOnClickListener(click);
        layout_function_cancle.setOnClickListener(click);
    }

	// 获取设备信息并按在线方式发送查询命令
	private void initIgrs() {
		// The router is shared through the application, so the handler added here receives
		// messages for every device until onDestroy removes it.
		igrsHandlers = appContext.getHanglers();
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		// finish does not stop this method. With no id, nothing is sent and the screen closes.
		if (deviceId == null) {
			Utils.setToastContent(appContext, "该设备不存在");
			finish();
		} else {
			// The lookup can fail for an id that is not in the router's list; the screen then
			// closes.
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
			} else if (device.isWanOnline()) {
				isWan = true;
				// -32 is the byte 0xE0, the one specific byte for which sendOrder puts 0 in the
				// second frame byte.
				sendOrder(0, (byte) -32);
			} else if (device.isLanOnline()) {
				isWan = false;
				sendOrder(0, (byte) -32);
			} else {
				// When the device is offline on both links, isWan keeps its default false and no
				// query goes out.
				Utils.setToastContent(appContext, "该设备不在线");
			}
		}
	}
	
	private void setSeekArcListener() {
		seek_right
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seek) {
						// pro and rightSeekbarProgress both hold the raw release value; snapping
						// changes only the bar.
						int pro = seek.getProgress();
						rightSeekbarProgress = seek.getProgress();
						if (isSelected) {
							// In silk or woollens with a strength set, only the top position (85
							// and above) is accepted and lower releases snap back to
							// receXiDiProgress. A set soak refuses even that, and the bar stays
							// where it was released.
							if (xidiIsSelected) {
								if (pro >= 0 && pro <= 84) {
									Utils.setToastContent(mContext, "当前模式不支持洗涤时间调节,只支持取消洗涤");
									seek_right.setProgress(receXiDiProgress);
								} else {
									if (!isSoskSelected) {
										seek_right.setProgress(96);
									} else {
										Utils.setToastContent(mContext, "浸泡过程洗涤功能不能取消");
									}
								}
							} else if (isOnlyXidiSelected) {
								// Only-washing mode snaps the first four buckets to 9, 28, 50 and
								// 71, but sends a release at 85 or above back to the bucket
								// recorded when the drag started.
								if (pro >= 0 && pro <= 16) {
									seek_right.setProgress(9);
								} else if (pro > 16 && pro <= 39) {
									seek_right.setProgress(28);
								} else if (pro > 39 && pro <= 61) {
									seek_right.setProgress(50);
								} else if (pro > 61 && pro <= 84) {
									seek_right.setProgress(71);
								} else if (pro >= 85 && pro <= 100) {
									seek_right.setProgress(memoryStartProgress);
								}
							} else {
								// Normal snapping: 0–16 goes to 9, 17–39 to 28, 40–61 to 50, 62–84
								// to 71 and 85–100 to 96. Example: a release at 45 shows 50.
								if (pro >= 0 && pro <= 16) {
									seek_right.setProgress(9);
								} else if (pro > 16 && pro <= 39) {
									seek_right.setProgress(28);
								} else if (pro > 39 && pro <= 61) {
									seek_right.setProgress(50);
								} else if (pro > 61 && pro <= 84) {
									seek_right.setProgress(71);
								} else if (pro >= 85 && pro <= 100) {
									seek_right.setProgress(96);
								}
							}
						} else {
							if (pro >= 0 && pro <= 16) {
								seek_right.setProgress(9);
							} else if (pro > 16 && pro <= 39) {
								seek_right.setProgress(28);
							} else if (pro > 39 && pro <= 61) {
								seek_right.setProgress(50);
							} else if (pro > 61 && pro <= 84) {
								seek_right.setProgress(71);
							} else if (pro >= 85 && pro <= 100) {
								seek_right.setProgress(96);
							}
						}
						// The stamp and the scheduling run for every release, including refused
						// ones, so a command still goes out 2 s later.
						lastRightSeekbarSendTime = System.currentTimeMillis();
						slideRightSeekBar();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seek) {
						int pro = seek.getProgress();
						// These checks only toast; the drag itself continues.
						if (isLoseWater) {
							Utils.setToastContent(mContext, "脱水模式下浸泡功能不可操作");
						} else if (isRinse) {
							Utils.setToastContent(mContext, "漂洗模式下浸泡功能不可操作");
						} else if (isOnlyXidiSelected) {
							Utils.setToastContent(mContext, "当前模式支持洗涤时间调节,不支持取消洗涤");
							if (pro >= 0 && pro <= 16) {
								// 7 lies in the same 0–16 bucket as the snap value 9, so the
								// runnable sends 0 either way. A drag starting at 85 or above
								// leaves the previous value.
								memoryStartProgress = 7;
							} else if (pro > 16 && pro <= 39) {
								memoryStartProgress = 28;
							} else if (pro > 39 && pro <= 61) {
								memoryStartProgress = 50;
							} else if (pro > 61 && pro <= 84) {
								memoryStartProgress = 71;
							}
						} 
					}

					@Override
					public void onProgressChanged(SeekBar seek, int progress,
							boolean fromUser) {
					}
				});
		seek_left.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
				// The raw value is kept for the runnable; the snap below changes only the bar.
				leftSeekbarProgress = seek.getProgress();
				int pro = seek.getProgress();
				// Same snap table as the right bar, with no program restrictions.
				if (pro >= 0 && pro <= 16) {
					seek_left.setProgress(9);
				} else if (pro > 16 && pro <= 39) {
					seek_left.setProgress(28);
				} else if (pro > 39 && pro <= 61) {
					seek_left.setProgress(50);
				} else if (pro > 61 && pro <= 84) {
					seek_left.setProgress(71);
				} else if (pro >= 85 && pro <= 100) {
					seek_left.setProgress(96);
				}
				// Stamped so getByteFromNet keeps the local position for 6 s, then the 2-s
				// debounce is started.
				lastLeftSeekbarSendTime = System.currentTimeMillis();
				slideLeftSeekBar();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
				// Only toasts; soak can still be dragged and sent during spin or rinse.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下浸泡功能不可操作");
				} else if (isRinse) {
					Utils.setToastContent(mContext, "漂洗模式下浸泡功能不可操作");
				}
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress,
					boolean fromUser) {
			}
		});
		seekArc_order
				.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArc SeekArc) {
						// Dial events act only while MyAppConfig.washerOrderIsSlide is true; the
						// child lock, air dry and bucket clean turn it off.
						if (MyAppConfig.washerOrderIsSlide) {
							orderSendTime = System.currentTimeMillis();
							sendSlideOrder(); 
						}
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArc SeekArc) {
					}

					@Override
					public void onProgressChanged(RoomTemSeekArc SeekArc,
							int progress, boolean fromUser) {
						if (MyAppConfig.washerOrderIsSlide) {
							// Every move updates orderTime, so the delayed runnable sends the last
							// value seen, not the value at release.
							orderTime = progress;
							tv_orderTime.setText(String.valueOf(orderTime)
									+ "h");
							isSetOrder = true;
							// 0 hours means no reservation; isSetOrder false then lets setOrder
							// unlock the other two dials.
							if (progress == 0) {
								isSetOrder = false;
								tv_orderTime.setText("未预约");
							}
						}
					}
				});
		seekArc_waterLevel
				.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArc SeekArc) {
						if (MyAppConfig.waterLevelIsSlide) {
							// Silk and woollens need level 6 or more. The dial is forced to 6, a
							// toast explains why, and no command is scheduled.
							if (isTwoProgram && waterLevel < 6) {
								seekArc_waterLevel.setProgress(6);
								seekArc_waterLevel.receProcess(6);
								seekArc_waterLevel.invalidate();
								Utils.setToastContent(mContext, "毛织品和丝织品程序下最低水位位置为6");
							} else {
								// An accepted release updates the main-screen level label, stamps
								// the 6-s hold and starts the 2-s debounce.
								tv_waterValue.setText("水位位置"
										+ String.valueOf(waterLevel));
								if (waterLevel == 0) {
									tv_waterValue.setText("未设定水位");
								}
								waterLevelSendTime = System
										.currentTimeMillis();
								sendSlideWaterLevel();
							}
						}
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArc SeekArc) {
					}

					@Override
					public void onProgressChanged(RoomTemSeekArc SeekArc,
							int progress, boolean fromUser) {
						// Moves update waterLevel only while the water dial is allowed to slide.
						if (MyAppConfig.waterLevelIsSlide) {
							waterLevel = progress;
							tv_waterLevelValue.setText(String.valueOf(waterLevel));
							if (progress == 0) {
								tv_waterLevelValue.setText("未设定水位");
							}
						}
					}
				});
		seekArc_program
				.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArc SeekArc) {
						if (MyAppConfig.programIsSlide) {
							// Releases snap to one position per program and turn the right bar off
							// for quick, silk and woollens. Example: a release at 40 snaps to 36
							// (memory), and the runnable then sends 4.
							if (slideProgress >= 0 && slideProgress <= 10) {// 快洗
								seek_right.setEnabled(false);
								seekArc_program.setProgress(3);
							} else if (slideProgress > 10 && slideProgress <= 21) {// 柔和
								seek_right.setEnabled(true);
								seekArc_program.setProgress(15);
							} else if (slideProgress > 21 && slideProgress <= 30) {// 标准
								seek_right.setEnabled(true);
								seekArc_program.setProgress(24);
							} else if (slideProgress > 30 && slideProgress <= 50) {// 记忆洗型
								seek_right.setEnabled(true);
								seekArc_program.setProgress(36);
							} else if (slideProgress > 50 && slideProgress <= 69) {// 丝纱织物
								seek_right.setEnabled(false);
								seekArc_program.setProgress(64);
							} else if (slideProgress > 69 && slideProgress <= 79) {// 毛织物
								seek_right.setEnabled(false);
								seekArc_program.setProgress(76);
							} else if (slideProgress > 79 && slideProgress <= 87) {// 强力洗
								seek_right.setEnabled(true);
								seekArc_program.setProgress(85);
							} else if (slideProgress > 87 && slideProgress <= 100) {// 常洗
								seek_right.setEnabled(true);
								seekArc_program.setProgress(97);
							}
							// Stamped on every release while the dial may slide, holding off the
							// program nibble of byte 3 for 6 s.
							programSendTime = System.currentTimeMillis();
							sendSlideProgram();
						}
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArc SeekArc) {
					}

					@Override
					public void onProgressChanged(RoomTemSeekArc SeekArc,
							int progress, boolean fromUser) {
						// slideProgress is updated even while the dial is not allowed to slide;
						// only the label update depends on the flag.
						slideProgress = progress;
						if (MyAppConfig.programIsSlide) {
							if (progress >= 0 && progress <= 10) {
								tv_programItem.setText(res.getString(R.string.quick));
							} else if (progress > 10 && progress <= 21) {
								tv_programItem.setText(res.getString(R.string.soft));
							} else if (progress > 21 && progress <= 30) {
								tv_programItem.setText(res.getString(R.string.standard));
							} else if (progress > 30 && progress <= 50) {
								tv_programItem.setText(res.getString(R.string.memory));
							} else if (progress > 50 && progress <= 69) {
								tv_programItem.setText(res.getString(R.string.silkFabrics));
							} else if (progress > 69 && progress <= 79) {
								tv_programItem.setText(res.getString(R.string.woollens));
							} else if (progress > 79 && progress <= 87) {
								tv_programItem.setText(res.getString(R.string.strong));
							} else if (progress > 87 && progress <= 100) {
								tv_programItem.setText(res.getString(R.string.often));
							}
						}
					}
				});
	}

// 锁定

	private void setIsEnable(boolean isLock){
 
		// The parameter shadows the isLock field and has the opposite sense: true enables the
		// controls and all three dials.
		if (!isLock) {
			Utils.setToastContent(mContext, "童锁未打开，无法进行其它操作");
 			MyAppConfig.washerOrderIsSlide = false;//预约  优先级是否滑动
			MyAppConfig.waterLevelIsSlide = false;//水位
			MyAppConfig.programIsSlide = false;//程序
			
		}else {
 			MyAppConfig.washerOrderIsSlide = true;//预约  优先级是否滑动
			MyAppConfig.waterLevelIsSlide = true;//水位
			MyAppConfig.programIsSlide = true;//程序
		}

		// Both bars, the switch, the work label and all six bar tabs follow the same value.
		seek_right.setEnabled(isLock);
		seek_left.setEnabled(isLock);
		
		iv_switch.setEnabled(isLock);
		tv_work.setEnabled(isLock);
		
		iv_rinse.setEnabled(isLock);
		tv_rinse.setEnabled(isLock);
		iv_loseWater.setEnabled(isLock);
		tv_loseWater.setEnabled(isLock);
		iv_order.setEnabled(isLock);
		tv_order.setEnabled(isLock);
		iv_waterLevel.setEnabled(isLock);
		tv_waterLevel.setEnabled(isLock);
		iv_program.setEnabled(isLock);
		tv_program.setEnabled(isLock);
		iv_function.setEnabled(isLock);
		tv_function.setEnabled(isLock);
	}
	
	/**
	 * Applied by orderRunnable after a reservation is sent. A reservation above 0 freezes the
	 * water and program dials, while the order dial stays usable. The other controls follow the
	 * child lock through !isLock.
	 */
	private void setOrder(boolean isorder){
		 
		if (isorder) {
			Utils.setToastContent(mContext, "预约模式下，无法进行其它操作");
 			MyAppConfig.waterLevelIsSlide = false;//水位
			MyAppConfig.programIsSlide = false;//程序
			
		}else {
			MyAppConfig.waterLevelIsSlide = true;//水位
			MyAppConfig.programIsSlide = true;//程序
		}
		
		// The order dial is re-enabled whatever isorder is.
		MyAppConfig.washerOrderIsSlide = true;//预约  优先级是否滑动
		// These follow the child lock (enabled while it is open), not isorder. Only the switch and
		// order controls are always enabled here.
		seek_right.setEnabled(!isLock);
		seek_left.setEnabled(!isLock);
		
		// 启停 可操作
		iv_switch.setEnabled(true);
		tv_work.setEnabled(!isLock);
		
		iv_rinse.setEnabled(!isLock);
		tv_rinse.setEnabled(!isLock);
		iv_loseWater.setEnabled(!isLock);
		tv_loseWater.setEnabled(!isLock);
		//预约 可操作
		
		iv_order.setEnabled(true);
		tv_order.setEnabled(true);
		
		iv_waterLevel.setEnabled(!isLock);
		tv_waterLevel.setEnabled(!isLock);
		iv_program.setEnabled(!isLock);
		tv_program.setEnabled(!isLock);
		iv_function.setEnabled(!isLock);
		tv_function.setEnabled(!isLock);
	}

	/**
	 * Returns true when a rinse or spin tap must be refused: the quick program or an air-dry or
	 * bucket-clean function. Each refusal shows its own toast.
	 */
	private boolean SetEnable() {
		// Quick is checked first, so only one toast appears when both apply.
		if (isQuick) {
			Utils.setToastContent(mContext, "快速程序此功能不可操作");
			return true;
		} else if (isFuctionTwo) {
			Utils.setToastContent(mContext, "风干和洁桶功能下此功能不可操作");
			return true;
		}
		return false;
	}

	/*
	 * 滑动左侧SeekBar，2S内无滑动即执行leftSeekbarRunnable
	 */
	private void slideLeftSeekBar() {
 		// A difference of 0 or less (same millisecond, or the clock moved back) schedules nothing.
 		long nowTime = System.currentTimeMillis();
		// Example: releases at 0 s and 1.5 s. The first posts for 2 s; the second removes it and
		// posts for 3.5 s, so one command goes out.
		long time = nowTime - lastLeftSeekbarTime;
		if (time > 0 && time < 2000) {
			leftSeekbarHandler.removeCallbacks(leftSeekbarRunnable);
			lastLeftSeekbarTime = nowTime;
			leftSeekbarHandler.postDelayed(leftSeekbarRunnable, 2000);
 			
		} else if (time > 0) {
			// More than 2 s after the last post the earlier runnable has already run, so nothing
			// needs removing here.
			lastLeftSeekbarTime = nowTime;
			leftSeekbarHandler.postDelayed(leftSeekbarRunnable, 2000);
 		}
	}

	/* 滑动右侧SeekBar，2S内无滑动即执行rightSeekbarRunnable */
	private void slideRightSeekBar() {
 		// Same debounce as the left bar, using its own stamp and handler.
 		long nowTime = System.currentTimeMillis();
		long time = nowTime - lastRightSeekbarTime;
		if (time > 0 && time < 2000) {
			rightSeekbarHandler.removeCallbacks(rightSeekbarRunnable);
			lastRightSeekbarTime = nowTime;
			rightSeekbarHandler.postDelayed(rightSeekbarRunnable, 2000);
			
		} else if (time > 0) {
			lastRightSeekbarTime = nowTime;

			rightSeekbarHandler.postDelayed(rightSeekbarRunnable, 2000);
 		}
	}

	/**
	 * Same 2-s debounce for the order dial. recordFirstOrderTime holds the latest release.
	 */
	private void sendSlideOrder() {
		long nowTime = System.currentTimeMillis();
		long time = nowTime - recordFirstOrderTime;
		if (time > 0 && time < 2000) {
			orderHandler.removeCallbacks(orderRunnable);
			recordFirstOrderTime = nowTime;
			orderHandler.postDelayed(orderRunnable, 2000);
		} else if (time > 0) {
			recordFirstOrderTime = nowTime;
			orderHandler.postDelayed(orderRunnable, 2000);
		}
	}

	/*
	 * 滑动waterLevelSeekBar，2S内无滑动即发送水位指令
	 */
	private void sendSlideWaterLevel() {
		// Same 2-s debounce for the water dial.
		long nowTime = System.currentTimeMillis();
		long time = nowTime - recordFirstWaterLevelTime;
		if (time > 0 && time < 2000) {
			WaterLevelHandler.removeCallbacks(WaterLevelRunnable);
			recordFirstWaterLevelTime = nowTime;
			WaterLevelHandler.postDelayed(WaterLevelRunnable, 2000);
  		} else if (time > 0) {
			recordFirstWaterLevelTime = nowTime;
			WaterLevelHandler.postDelayed(WaterLevelRunnable, 2000);
 		}
	}

	/* 滑动programSeekBar，2S内无滑动即执行programRunnable */
	private void sendSlideProgram() {
		// Same 2-s debounce for the program dial.
		long nowTime = System.currentTimeMillis();
		long time = nowTime - recordFirstProgramTime;
		if (time > 0 && time < 2000) {
			programHandler.removeCallbacks(programRunnable);
			recordFirstProgramTime = nowTime;
			programHandler.postDelayed(programRunnable, 2000);
		} else if (time > 0) {
			recordFirstProgramTime = nowTime;
			programHandler.postDelayed(programRunnable, 2000);
		}
	}
	/* 取消其它两个延时任务，3S后执行washingLoseRunnable */
	private void washingShowTime() {
		// Only the rinse panel's timer is left pending: the spin and function timers are cancelled
		// first, so those panels stay as they are.
		functionLoseHandler.removeCallbacks(functionLoseRunnable);
		loseWaterLoseHandler.removeCallbacks(loseWaterLoseRunnable);
		// Example: taps at 0 s and 2 s leave one hide pending at 5 s.
		long nowTime = System.currentTimeMillis();
		long time = nowTime - washingShowTime;
		if (time > 0 && time < 3000) {// 如果次数时间少于3s移除消息队列，再延迟3s添加
			washingLoseHandler.removeCallbacks(washingLoseRunnable);
			washingShowTime = nowTime;

			washingLoseHandler.postDelayed(washingLoseRunnable, 3000);

		} else if (time > 0) {// 次数大于3s显示3s
			washingShowTime = nowTime;
			washingLoseHandler.postDelayed(washingLoseRunnable, 3000);
		}
	}

	/* 取消其它两个延时任务，3S后执行loseWaterLoseRunnable */
	private void loseWaterShowTime() {
		// Same pattern for the spin panel: the rinse and function timers are cancelled, and its
		// own timer restarts for 3 s.
		washingLoseHandler.removeCallbacks(washingLoseRunnable);
		functionLoseHandler.removeCallbacks(functionLoseRunnable);
		long nowTime = System.currentTimeMillis();
		long time = nowTime - loseWaterShowTime;
		if (time > 0 && time < 3000) {
			loseWaterLoseHandler.removeCallbacks(loseWaterLoseRunnable);
			loseWaterShowTime = nowTime;

			loseWaterLoseHandler.postDelayed(loseWaterLoseRunnable, 3000);
		} else if (time > 0) {
			loseWaterShowTime = nowTime;

			loseWaterLoseHandler.postDelayed(loseWaterLoseRunnable, 3000);
		}
	}

	/* 取消其它两个延时任务，3S后执行functionLoseRunnable */
	private void functionShowTime() {
		// Same pattern for the function panel, and it is also started by the function tab itself.
		washingLoseHandler.removeCallbacks(washingLoseRunnable);
		loseWaterLoseHandler.removeCallbacks(loseWaterLoseRunnable);
		long nowTime = System.currentTimeMillis();
		long time = nowTime - functionShowTime;
		if (time > 0 && time < 3000) {
			functionLoseHandler.removeCallbacks(functionLoseRunnable);
			functionShowTime = nowTime;

			functionLoseHandler.postDelayed(functionLoseRunnable, 3000);
		} else if (time > 0) {
			functionShowTime = nowTime;
			functionLoseHandler.postDelayed(functionLoseRunnable, 3000);
		}
	}

	/**
	 * Handles incoming device status data, updating water level, order time, lock, switch, work state,
	 * functions, rinse, washing strength, spin and program views.
	 * Within a short time after a local change was sent, the local choice is shown instead of the pushed state.
	 */
	private void getByteFromNet(byte[] receByte) {
		// The frame must hold at least 19 bytes, since indices 3 to 18 are read.
		if (receByte != null) {
			// 水位
			if ((System.currentTimeMillis() - waterLevelSendTime) < 6000L) {
				// Inside the 6-s window byte 4 is ignored, and the dial is only set back to
				// waterLevel when it already matches it.
				if (waterLevel == seekArc_waterLevel.getProgress()) {
					seekArc_waterLevel.setProgress(waterLevel);
				}
			} else {
				// Example: byte 4 = 0xA3 gives 10100011; the first four characters 1010 give level
				// 10, so the range is 0 to 15.
				int str4 = receByte[4];
				// Adding 256 moves negative bytes into 0–255; getByte also masks with 0xff.
				if (str4 < 0) {
					str4 = str4 + 256;
				}
				String str = getByte(str4);
				String str1 = str.substring(0, 4);
				int b7 = Integer.parseInt(str1.substring(0, 1));
				int b6 = Integer.parseInt(str1.substring(1, 2));
				int b5 = Integer.parseInt(str1.substring(2, 3));
				int b4 = Integer.parseInt(str1.substring(3, 4));
				int byteData = (int) (b7 * Math.pow(2, 3) + b6 * Math.pow(2, 2)
						+ b5 * Math.pow(2, 1) + b4 * Math.pow(2, 0));
				// receProcess and invalidate follow setProgress wherever a pushed value is put on
				// a dial.
				seekArc_waterLevel.setProgress(byteData);
				seekArc_waterLevel.receProcess(byteData);
				seekArc_waterLevel.invalidate();
				if (byteData == 0) {
					tv_waterLevelValue.setText("未设定水位");
					tv_waterValue.setText("未设定水位");
				} else {
					tv_waterLevelValue.setText(String.valueOf(byteData));
					tv_waterValue.setText("水位位置" + String.valueOf(byteData));
				}
			}

			// 预约时间
			if ((System.currentTimeMillis() - orderSendTime) < 6000L) {
				// During the hold the reservation labels keep the local choice.
				if (orderTime == seekArc_order.getProgress()) {
					seekArc_order.setProgress(orderTime);
				}
			} else {
				// Byte 5 is read as a signed byte, so values above 127 come out negative.
				int orderTimes = receByte[5];
				if (orderTimes == 0) {
					tv_orderTime.setText("未预约");
					tv_orderConfirmTime.setText("未预约");
				} else {
					tv_orderConfirmTime.setText(String.valueOf(orderTimes));
					tv_orderTime.setText(String.valueOf(orderTimes));
				}

				seekArc_order.setProgress(orderTimes);
				seekArc_order.receProcess(orderTimes);
				seekArc_order.invalidate();
			}

			
			// getByte masks the value, so a negative byte still yields eight digits; substring(5,
			// 6) is bit 2.
			int str12 = receByte[12];
			String str_lock = getByte(str12).substring(5, 6);// 锁定

			
			// Within 2 s of a lock tap the local choice wins; setIsEnable then also resets the
			// three dial flags.
			if ((System.currentTimeMillis() - lastSendLockTime) < 2000L) {// 2s
				if (isLockOpen) {
					iv_lock.setImageResource(R.drawable.xyj_suo_open);
					isLock = false;
					setIsEnable(true);
				} else {
					iv_lock.setImageResource(R.drawable.xyj_suo_close);
					isLock = true;
					setIsEnable(false);
				}
			} else {// 超过2s，那么就用推送的
				// A 0 bit means unlocked: the lock shows open and the controls are enabled.
				if (str_lock.equals("0")) {// 是开锁的时候
					iv_lock.setImageResource(R.drawable.xyj_suo_open);
					isLock = false;
					setIsEnable(true);
				} else if (str_lock.equals("1")) {// 是锁的时候
					iv_lock.setImageResource(R.drawable.xyj_suo_close);
					isLock = true;
					setIsEnable(false);
				}
			}

			// Bit 0 of byte 13 is the switch and bit 1 the work state.
			int str13 = receByte[13];
			// 开关 指示灯和类型
			String str_switch = getByte(str13).substring(7, 8);// 开关
			String str_work = getByte(str13).substring(6, 7);// 工作

			// Within 2 s of a switch tap the local choice wins. isopen is set opposite to what is
			// shown, so the next tap sends the other value.
			if ((System.currentTimeMillis() - lastSendSwitchTime) < 2000L) {// 2s
				if (isSwitchOpen) {
					iv_switch.setImageResource(R.drawable.switch_on);
					tv_switch_notice.setText(res.getString(R.string.havedOpen));
					tv_on_offLine.setText(res.getString(R.string.online));
					isopen = false;
				} else {
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.online));
					isopen = true;
				}
			} else {// 超过2s，那么就用推送的
				// A 0 bit shows off and sets isopen so the next tap turns the switch on.
				if (str_switch.equals("0")) {// 是关
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.online));
					isopen = true;
				} else if (str_switch.equals("1")) {// 是开的时候
					iv_switch.setImageResource(R.drawable.switch_on);
					tv_switch_notice.setText(res.getString(R.string.havedOpen));
					tv_on_offLine.setText(res.getString(R.string.online));
					isopen = false;
				}
			}

			// 工作和暂停
			if ((System.currentTimeMillis() - lastSendWorkTime) < 2000L) {// 2s
				// Within 2 s of a work tap, isWorkLaunch decides the label.
				if (isWorkLaunch) {
					strWork = "启动";
					tv_work.setText(strWork);
					isWork = false;
				} else {
					strWork = "暂停";
					tv_work.setText(strWork);
					isWork = true;
				}
			} else {// 超过2s，那么就用推送的
				// A 0 bit shows 暂停 and sets isWork, so the next tap sends 1.
				if (str_work.equals("0")) {// 是暂停
					strWork = "暂停";
					tv_work.setText(strWork);
					isWork = true;
				} else if (str_work.equals("1")) {
					strWork = "启动";
					tv_work.setText(strWork);
					isWork = false;
				}
			}
			

			// 洗涤功能按钮
			int str16 = receByte[16];

			// Bits 0–2 of byte 16 are the function code and bits 3–5 the rinse code. Example: 0x2C
			// = 00101100 gives function 4 (cancel) and rinse 5.
			String str_16 = getByte(str16);
			int b_0 = Integer.parseInt(str_16.substring(7, 8));
			int b_1 = Integer.parseInt(str_16.substring(6, 7));
			int b_2 = Integer.parseInt(str_16.substring(5, 6));

			int b_3 = Integer.parseInt(str_16.substring(4, 5));
			int b_4 = Integer.parseInt(str_16.substring(3, 4));
			int b_5 = Integer.parseInt(str_16.substring(2, 3));
			// 功能
			int function = (int) (b_0 * Math.pow(2, 0) + b_1 * Math.pow(2, 1) + b_2 * Math
					.pow(2, 2));

			// 洗涤
			int wahsing = (int) (b_3 * Math.pow(2, 0) + b_4 * Math.pow(2, 1) + b_5 * Math
					.pow(2, 2));
			

			// Within 6 s of a function tap, functionItem (code plus 1) is redrawn instead of the
			// pushed code.
			if ((System.currentTimeMillis() - functionSendTime) < 6000L) {

				// Save water, silence and cancel re-enable both bars and let the order dial follow
				// the lock; air dry and bucket clean disable both bars and the order dial.
				if (functionItem == 1) {
					if (!isLock) {
						MyAppConfig.washerOrderIsSlide = true;
					} else {
						MyAppConfig.washerOrderIsSlide = false;
					}
					isFuctionTwo = false;
					seek_left.setEnabled(true);
					seek_right.setEnabled(true);
					saveWater();
					
				} else if (functionItem == 2) {
					isFuctionTwo = true;
					seek_left.setEnabled(false);
					seek_right.setEnabled(false);
					MyAppConfig.washerOrderIsSlide = false;
					airDry();

				} else if (functionItem == 3) {
					seek_left.setEnabled(false);
					isFuctionTwo = true;
					seek_left.setEnabled(false);
					seek_right.setEnabled(false);
					MyAppConfig.washerOrderIsSlide = false;
					bucketClean();
					
				} else if (functionItem == 4) {
					if (!isLock) {
						MyAppConfig.washerOrderIsSlide = true;
					} else {
						MyAppConfig.washerOrderIsSlide = false;
					}
					isFuctionTwo = false;
					seek_left.setEnabled(true);
					seek_right.setEnabled(true);
					functionSlience();
					
				} else if (functionItem == 5) {
					if (!isLock) {
						MyAppConfig.washerOrderIsSlide = true;
					} else {
						MyAppConfig.washerOrderIsSlide = false;
					}
					isFuctionTwo = false;
					seek_left.setEnabled(true);
					seek_right.setEnabled(true);
					functionCancle();
					
				}

			} else {
				// Codes 0 to 4 match the flags the function taps send; codes 5 to 7 leave the
				// panel and flags unchanged.
				if (function == 0) {// 保存洗涤
					if (!isLock) {
						MyAppConfig.washerOrderIsSlide = true;
					} else {
						MyAppConfig.washerOrderIsSlide = false;
					}
					isFuctionTwo = false;
					seek_left.setEnabled(true);
					seek_right.setEnabled(true);
					saveWater();

				} else if (function == 1) {// 风干
					isFuctionTwo = true;
					seek_left.setEnabled(false);
					seek_right.setEnabled(false);
					MyAppConfig.washerOrderIsSlide = false;
					airDry();

				} else if (function == 2) {// 桶洁净
					seek_left.setEnabled(false);
					isFuctionTwo = true;
					seek_left.setEnabled(false);
					seek_right.setEnabled(false);
					MyAppConfig.washerOrderIsSlide = false;
					bucketClean();

				} else if (function == 3) {// 静音
					if (!isLock) {
						MyAppConfig.washerOrderIsSlide = true;
					} else {
						MyAppConfig.washerOrderIsSlide = false;
					}
					isFuctionTwo = false;
					seek_left.setEnabled(true);
					seek_right.setEnabled(true);
					functionSlience();

				} else if (function == 4) {// 取消
					if (!isLock) {
						MyAppConfig.washerOrderIsSlide = true;
					} else {
						MyAppConfig.washerOrderIsSlide = false;
					}
					isFuctionTwo = false;
					seek_left.setEnabled(true);
					seek_right.setEnabled(true);
					functionCancle();

				}

			}

			/** 漂洗 **/
			if ((System.currentTimeMillis() - rinseSendTime) < 6000L) {
				// Within 6 s of a rinse tap, rinseItem is redrawn and the rinse flags are set to
				// match it.
				if (rinseItem == 1) {
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 1;

					oneTimes();

				} else if (rinseItem == 2) {
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 2;

					twoTimes();

				} else if (rinseItem == 3) {
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 3;
					threeTimes();

				} else if (rinseItem == 4) {
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 1;

					OverWaterandOneTimes();
					

				} else if (rinseItem == 5) {
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 2;
					OverWaterandTwoTimes();

				} else if (rinseItem == 6) {
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 3;
					OverWaterandThreeTimes();

				} else if (rinseItem == 7) {
					// 默认状态
					isRinse = false;
					isChoiceWashing = false;
					isOnlyXidiSelected = true;
					isOnlyWashing = false;

					// Cancel resets the overflow toggle to on-next-tap and the count to 0.
					isSelectedOverWater = true;
					selectedTimes = 0;

					washingCancle();
					iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
					tv_rinse.setTextColor(res.getColor(R.color.washer_white));

				}
			} else {
				// Codes run in reverse of the counts: 0 is three times and 2 is once. Codes 3 to 5
				// are the overflow variants of three, two and one, 6 is cancel, and 7 leaves
				// things as they are.
				if (wahsing == 0) {// 漂洗3次
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 3;
					threeTimes();

				} else if (wahsing == 1) {// 漂洗2次
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 2;

					twoTimes();

				} else if (wahsing == 2) {// 漂洗1次
					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 1;

					oneTimes();

				} else if (wahsing == 3) {

					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 3;
					OverWaterandThreeTimes();

				} else if (wahsing == 4) {

					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 2;
					OverWaterandTwoTimes();

				} else if (wahsing == 5) {

					isRinse = true;
					isChoiceWashing = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = true;
					selectedTimes = 1;
					OverWaterandOneTimes();

				} else if (wahsing == 6) {// 取消

					// 默认状态
					isRinse = false;
					isChoiceWashing = false;
					isOnlyXidiSelected = true;
					isOnlyWashing = false;

					isSelectedOverWater = true;
					selectedTimes = 0;

					washingCancle();
					iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
					tv_rinse.setTextColor(res.getColor(R.color.washer_white));

				}
			}
			/** 漂洗 end**/
			
			//洗涤力度右边
			int str17 = receByte[17];
			// Bits 0–2 of byte 17 are the washing strength (right bar) and bits 3–5 the soak
			// strength (left bar).
			String str_17 = getByte(str17);
			if ((System.currentTimeMillis() - lastRightSeekbarSendTime) < 6000L) {
				// The raw release value is compared with the bar's current progress. Example: a
				// release at 50 matches and counts as a set strength; anything at 80 or above
				// counts as the top position and disables the left bar.
				if (rightSeekbarProgress < 80 && (rightSeekbarProgress == seek_right.getProgress())) {
					seek_right.setProgress(rightSeekbarProgress);
					seek_left.setEnabled(true);
					
					xidiIsSelected = true;
					isOnlyXidiSelected = true;
					isOnlyWashing = false;
					
					receXiDiProgress = rightSeekbarProgress;
				
				}else{
					seek_right.setProgress(rightSeekbarProgress);
					seek_left.setEnabled(false);
					
					isOnlyWashing = true;
					xidiIsSelected = false;
					isOnlyXidiSelected = false;
					receXiDiProgress = rightSeekbarProgress;
					
				}
				
			} else {
				// Codes 0 to 3 map to 9, 28, 50 and 71, enable the left bar and mark a strength as
				// set; code 4 maps to 96 and disables the left bar. Codes 5 to 7 change nothing.
				int b__0 = Integer.parseInt(str_17.substring(7, 8));
				int b__1 = Integer.parseInt(str_17.substring(6, 7));
				int b__2 = Integer.parseInt(str_17.substring(5, 6));
								
				int xidi = (int) (b__0 * Math.pow(2, 0) + b__1 * Math.pow(2, 1) + b__2 * Math
						.pow(2, 2));
				
				if (xidi == 0) {
					seek_right.setProgress(9);
					seek_left.setEnabled(true);
					xidiIsSelected = true;
					isOnlyXidiSelected = true;
					isOnlyWashing = false;
					receXiDiProgress = 9;
					
				} else if (xidi == 1) {
					seek_right.setProgress(28);
					seek_left.setEnabled(true);
					xidiIsSelected = true;
					isOnlyXidiSelected = true;
					isOnlyWashing = false;
					receXiDiProgress = 28;
					
					
				} else if (xidi == 2) {
					seek_right.setProgress(50);
					seek_left.setEnabled(true);
					xidiIsSelected = true;
					isOnlyXidiSelected = true;
					isOnlyWashing = false;
					receXiDiProgress = 50;
				
				} else if (xidi == 3) {
					seek_right.setProgress(71);
					seek_left.setEnabled(true);
					xidiIsSelected = true;
					isOnlyXidiSelected = true;
					isOnlyWashing = false;
					receXiDiProgress = 71;
					
				} else if (xidi == 4) {// 不选中状态
					seek_right.setProgress(96);
					seek_left.setEnabled(false);
					
					isOnlyWashing = true;
					xidiIsSelected = false;
					isOnlyXidiSelected = false;
					receXiDiProgress = 96;
				}
			}

			// Calls the bar's own onSizeChanged with its current size and zero old size, after the
			// progress is set.
			seek_right.onSizeChanged(seek_right.getWidth(),
					seek_right.getHeight(), 0, 0);
			
			//洗涤力度左边
			if ((System.currentTimeMillis() - lastLeftSeekbarSendTime) < 6000L) {
				// During the 6-s hold a soak counts as set when the raw release is under 80 and
				// equals the bar's progress.
				if (leftSeekbarProgress < 80 && (leftSeekbarProgress == seek_left.getProgress())) {
					isSoskSelected = true;
				}else{
					isSoskSelected = false;
				}
				
				seek_left.setProgress(leftSeekbarProgress);
			} else {
				int b__3 = Integer.parseInt(str_17.substring(4, 5));
				int b__4 = Integer.parseInt(str_17.substring(3, 4));
				int b__5 = Integer.parseInt(str_17.substring(2, 3));
								
				// Same code table as the right bar: 0 to 3 give 9, 28, 50 and 71 with soak set,
				// and 4 gives 96 with soak cleared.
				int sock = (int) (b__3 * Math.pow(2, 0) + b__4 * Math.pow(2, 1) + b__5 * Math
						.pow(2, 2));
				if (sock == 0) {
					seek_left.setProgress(9);
					isSoskSelected = true;
				} else if (sock == 1) {
					seek_left.setProgress(28);
					isSoskSelected = true;
				} else if (sock == 2) {
					seek_left.setProgress(50);
					isSoskSelected = true;
				
				} else if (sock == 3) {
					seek_left.setProgress(71);
					isSoskSelected = true;
					
				} else if (sock == 4) {// 不选中状态
					seek_left.setProgress(96);
					isSoskSelected = false;
				}
			}
			
			seek_left.onSizeChanged(seek_left.getWidth(), seek_left.getHeight(),0,0);
			//脱水
			if ((System.currentTimeMillis() - loseWaterSendTime) < 6000L) {
				// Within 6 s of a spin tap, loseWaterItem 1 to 4 redraw three, five, seven or nine
				// minutes and set spin as active; 5 clears it.
				if (loseWaterItem == 1) {// 绞干3分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWThreeMin();
				} else if (loseWaterItem == 2) {// 绞干5分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWFiveMin();

				} else if (loseWaterItem == 3) {// 绞干7分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWSevenMin();
				
				} else if (loseWaterItem == 4) {// 绞干9分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWNineMin();
			
				} else if (loseWaterItem == 5) {// 取消
					isLoseWater = false;
					isChoiceLoseWater = false;
					isOnlyWashing = true;
					isOnlyXidiSelected = true;
					setLWCancle();
				
				}
			} else {
				// Byte 18 bits 0–2 run in reverse: 0 is nine minutes, 1 seven, 2 five, 3 three and
				// 4 cancel; codes 5 to 7 change nothing.
				int str18 = receByte[18];
				String scanFruit_18 = getByte(str18);
				int byte0 = Integer.parseInt(scanFruit_18.substring(7, 8));
				int byte1 = Integer.parseInt(scanFruit_18.substring(6, 7));
				int byte2 = Integer.parseInt(scanFruit_18.substring(5, 6));
				int scanFruit = (int) (byte0 * Math.pow(2, 0) + byte1
						* Math.pow(2, 1) + byte2 * Math.pow(2, 2));
				

				if (scanFruit == 0) {// 绞干9分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWNineMin();
				} else if (scanFruit == 1) {// 绞干7分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWSevenMin();

				} else if (scanFruit == 2) {// 绞干5分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWFiveMin();
				
				} else if (scanFruit == 3) {// 绞干3分钟
					isLoseWater = true;
					isOnlyXidiSelected = false;
					isOnlyWashing = false;
					isChoiceLoseWater = true;
					setLWThreeMin();
			
				} else if (scanFruit == 4) {// 取消
					isLoseWater = false;
					isChoiceLoseWater = false;
					isOnlyWashing = true;
					isOnlyXidiSelected = true;
					setLWCancle();
				
				}

			}
			// 程序
			int str3_ = receByte[3];
			// Same +256 step as byte 4; getByte masks anyway.
			if (str3_ < 0) {
				str3_ = str3_ + 256;
			}
			// The low four characters are the program code and characters 2–3 (bits 5–4) the
			// stage. Example: 0x25 = 00100101 gives stage 10 (rinse) and program 0101 (standard).
			String str3_xiyi = getByte(str3_).substring(4);  //低四位：程序
			String str3_xiyi1 = getByte(str3_).substring(2, 4);//第5、4位：当前阶段
			// The stage label is updated on every frame; it has no hold window.
			if ("00".equals(str3_xiyi1)) {
				tv_functionItem.setText("浸泡");
			} else if ("01".equals(str3_xiyi1)) {
				tv_functionItem.setText("洗涤");
			} else if ("10".equals(str3_xiyi1)) {
				tv_functionItem.setText("漂洗");
			} else if ("11".equals(str3_xiyi1)) {
				tv_functionItem.setText("脱水");
			}
			//程序
			if ((System.currentTimeMillis() - programSendTime) < 6000L) {
				// During the 6-s hold the program flags (isQuick, isSelected, isTwoProgram) and
				// strProgram keep their last values.
				if (slideProgress == seekArc_program.getProgress()) {
					seekArc_program.setProgress(slideProgress);
				}
			} else {
				// Each code sets strProgram and the dial to the snap position of the same program,
				// so a later release and the runnable agree. Silk (0011) and woollens (0010) set
				// isSelected and isTwoProgram, quick (0111) sets isQuick and disables both bars,
				// and codes 1000–1111 change nothing.
				if (str3_xiyi.equals("0000")) {// 常用
					isQuick = false;
					isSelected = false;
					isTwoProgram = false;
					strProgram = res.getString(R.string.often);
					tv_programItem.setText(strProgram);
					seekArc_program.setProgress(97);
					seekArc_program.receProcess(97);
					seekArc_program.invalidate();
				} else if (str3_xiyi.equals("0001")) {// 强力
					isQuick = false;
					isSelected = false;
					isTwoProgram = false;
					strProgram = res.getString(R.string.strong);
					tv_programItem.setText(strProgram);
					seekArc_program.setProgress(85);
					seekArc_program.receProcess(85);
					seekArc_program.invalidate();
				} else if (str3_xiyi.equals("0011")) {// 丝绸
					isQuick = false;
					isSelected = true;
					isTwoProgram = true;
					strProgram = res.getString(R.string.silkFabrics);
					tv_programItem.setText(strProgram);
					seekArc_program.setProgress(64);
					seekArc_program.receProcess(64);
					seekArc_program.invalidate();
				} else if (str3_xiyi.equals("0010")) {// 羊毛
					isQuick = false;
					isSelected = true;
					isTwoProgram = true;
					strProgram = res.getString(R.string.woollens);
					tv_programItem.setText(strProgram);
					seekArc_program.setProgress(76);
					seekArc_program.receProcess(76);
					seekArc_program.invalidate();
				} else if (str3_xiyi.equals("0100")) {// 记忆
					isQuick = false;
					isSelected = false;
					isTwoProgram = false;
					strProgram = res.getString(R.string.memory);
					tv_programItem.setText(strProgram);
					seekArc_program.setProgress(36);
					seekArc_program.receProcess(36);
					seekArc_program.invalidate();
				} else if (str3_xiyi.equals("0101")) {// 标准
					isQuick = false;
					isSelected = false;
					isTwoProgram = false;
					strProgram = res.getString(R.string.standard);
					tv_programItem.setText(strProgram);
					
					seekArc_program.setProgress(24);
					seekArc_program.receProcess(24);
					seekArc_program.invalidate();
				} else if (str3_xiyi.equals("0110")) {// 轻柔
					isQuick = false;
					isSelected = false;
					isTwoProgram = false;
					strProgram = res.getString(R.string.soft);
					tv_programItem.setText(strProgram);
					seekArc_program.setProgress(15);
					seekArc_program.receProcess(15);
					seekArc_program.invalidate();
				} else if (str3_xiyi.equals("0111")) {// 快速
					isQuick = true;
					isSelected = false;
					
					seek_left.setEnabled(false);
					seek_right.setEnabled(false);
					
					isTwoProgram = false;
					strProgram = res.getString(R.string.quick);
					tv_programItem.setText(strProgram);
					seekArc_program.setProgress(3);
					seekArc_program.receProcess(3);
					seekArc_program.invalidate();
				}
			}
		}
	}

	/** 设置漂洗选项是否可点击(不可点击不影响状态值) **/
	private void setWashingEnable(boolean isEnable) {
		// Enables or disables the overflow item and the three counts; cancel stays enabled
		// whatever the argument is.
		iv_overWater.setEnabled(isEnable);
		tv_overWater.setEnabled(isEnable);
		iv_oneTimes.setEnabled(isEnable);
		tv_oneTimes.setEnabled(isEnable);
		iv_twoTimes.setEnabled(isEnable);
		tv_twoTimes.setEnabled(isEnable);
		iv_threeTimes.setEnabled(isEnable);
		tv_threeTimes.setEnabled(isEnable);
		// 取消不能改变状态所以这里完全没影响
		iv_washing_cancle.setEnabled(true);
		tv_washing_item_cancle.setEnabled(true);
	}

	/** 漂洗的选中状态切换类 **/
	private void OverWaterandOneTimes() {
		// Each rinse helper restyles all five rinse items. Overflow uses the _one backgrounds, the
		// counts _two and cancel _three, matching their slots in the row.
		layout_overWater
				.setBackgroundResource(R.drawable.xyj_pop_sel_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_sel);
		tv_overWater.setTextColor(res.getColor(R.color.washer_whole_white));
		layout_oneTimes.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_twoTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_threeTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_washing_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_oneTimes.setImageResource(R.drawable.xyj_px_one_sel);
		tv_oneTimes.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_twoTimes.setImageResource(R.drawable.xyj_px_two_nor);
		tv_twoTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_threeTimes.setImageResource(R.drawable.xyj_px_three_nor);
		tv_threeTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_washing_cancle.setImageResource(R.drawable.xyj_px_quxiao_nor);
		tv_washing_item_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Overflow plus two times: overflow and the second count are highlighted, the rest are grey.
	 */
	private void OverWaterandTwoTimes() {
		layout_overWater
				.setBackgroundResource(R.drawable.xyj_pop_sel_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_sel);
		tv_overWater.setTextColor(res.getColor(R.color.washer_whole_white));
		layout_oneTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_twoTimes.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_threeTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_washing_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_oneTimes.setImageResource(R.drawable.xyj_px_one_nor);
		tv_oneTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_twoTimes.setImageResource(R.drawable.xyj_px_two_sel);
		tv_twoTimes.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_threeTimes.setImageResource(R.drawable.xyj_px_three_nor);
		tv_threeTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_washing_cancle.setImageResource(R.drawable.xyj_px_quxiao_nor);
		tv_washing_item_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Overflow plus three times: overflow and the third count are highlighted.
	 */
	private void OverWaterandThreeTimes() {
		layout_overWater
				.setBackgroundResource(R.drawable.xyj_pop_sel_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_sel);
		tv_overWater.setTextColor(res.getColor(R.color.washer_whole_white));
		layout_oneTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_twoTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_threeTimes.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_washing_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_oneTimes.setImageResource(R.drawable.xyj_px_one_nor);
		tv_oneTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_twoTimes.setImageResource(R.drawable.xyj_px_two_nor);
		tv_twoTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_threeTimes.setImageResource(R.drawable.xyj_px_three_sel);
		tv_threeTimes.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_washing_cancle.setImageResource(R.drawable.xyj_px_quxiao_nor);
		tv_washing_item_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Plain counts grey the overflow item, so the screen shows overflow as off.
	 */
	private void oneTimes() {
		layout_overWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_nor);
		tv_overWater.setTextColor(res.getColor(R.color.washer_gray_white));
		layout_oneTimes.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_twoTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_threeTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_washing_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_oneTimes.setImageResource(R.drawable.xyj_px_one_sel);
		tv_oneTimes.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_twoTimes.setImageResource(R.drawable.xyj_px_two_nor);
		tv_twoTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_threeTimes.setImageResource(R.drawable.xyj_px_three_nor);
		tv_threeTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_washing_cancle.setImageResource(R.drawable.xyj_px_quxiao_nor);
		tv_washing_item_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Plain two times: only the second count is highlighted.
	 */
	private void twoTimes() {
		layout_overWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_nor);
		tv_overWater.setTextColor(res.getColor(R.color.washer_gray_white));
		layout_oneTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_twoTimes.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_threeTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_washing_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_oneTimes.setImageResource(R.drawable.xyj_px_one_nor);
		tv_oneTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_twoTimes.setImageResource(R.drawable.xyj_px_two_sel);
		tv_twoTimes.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_threeTimes.setImageResource(R.drawable.xyj_px_three_nor);
		tv_threeTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_washing_cancle.setImageResource(R.drawable.xyj_px_quxiao_nor);
		tv_washing_item_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Plain three times: only the third count is highlighted.
	 */
	private void threeTimes() {
		layout_overWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_nor);
		tv_overWater.setTextColor(res.getColor(R.color.washer_gray_white));
		layout_oneTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_twoTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_threeTimes.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_washing_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_oneTimes.setImageResource(R.drawable.xyj_px_one_nor);
		tv_oneTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_twoTimes.setImageResource(R.drawable.xyj_px_two_nor);
		tv_twoTimes.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_threeTimes.setImageResource(R.drawable.xyj_px_three_sel);
		tv_threeTimes.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_washing_cancle.setImageResource(R.drawable.xyj_px_quxiao_nor);
		tv_washing_item_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Enables or disables the four spin times; the spin cancel item stays enabled whatever the
	 * argument is.
	 */
	private void setLoseWaterEnable(boolean isEnable) {
		iv_threeMins.setEnabled(isEnable);
		tv_threeMins.setEnabled(isEnable);
		iv_fiveMins.setEnabled(isEnable);
		tv_item_fiveMins.setEnabled(isEnable);
		iv_sevenMins.setEnabled(isEnable);
		tv_sevenMins.setEnabled(isEnable);
		iv_nineMins.setEnabled(isEnable);
		tv_nineMins.setEnabled(isEnable);
		// 取消不能改变状态所以这里完全没影响
		iv_loseWater_cancle.setEnabled(true);
		tv_loseWater_cancle.setEnabled(true);
	}

	/** 脱水时间的选中状态切换类 **/
	private void setLWThreeMin() {
		// Three minutes sits in the first slot, so it uses the _one backgrounds while five, seven
		// and nine use _two.
		layout_threeMins.setBackgroundResource(R.drawable.xyj_pop_sel_one);
		layout_fiveMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_sevenMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_nineMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_loseWater_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_threeMins.setImageResource(R.drawable.xyj_ts_threemin_sel);
		tv_threeMins.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_fiveMins.setImageResource(R.drawable.xyj_ts_fivemin_nor);
		tv_item_fiveMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_sevenMins.setImageResource(R.drawable.xyj_ts_sevenmin_nor);
		tv_sevenMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_nineMins.setImageResource(R.drawable.xyj_ts_ninemin_nor);
		tv_nineMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_loseWater_cancle.setImageResource(R.drawable.xyj_ts_quxiao_nor);
		tv_loseWater_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Five minutes highlighted; the three-minute item is set back to its _one normal background.
	 */
	private void setLWFiveMin() {
		layout_threeMins.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_fiveMins.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_sevenMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_nineMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_loseWater_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_threeMins.setImageResource(R.drawable.xyj_ts_threemin_nor);
		tv_threeMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_fiveMins.setImageResource(R.drawable.xyj_ts_fivemin_sel);
		tv_item_fiveMins.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_sevenMins.setImageResource(R.drawable.xyj_ts_sevenmin_nor);
		tv_sevenMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_nineMins.setImageResource(R.drawable.xyj_ts_ninemin_nor);
		tv_nineMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_loseWater_cancle.setImageResource(R.drawable.xyj_ts_quxiao_nor);
		tv_loseWater_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Seven minutes highlighted, all other spin items normal.
	 */
	private void setLWSevenMin() {
		layout_threeMins.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_fiveMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_sevenMins.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_nineMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_loseWater_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_threeMins.setImageResource(R.drawable.xyj_ts_threemin_nor);
		tv_threeMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_fiveMins.setImageResource(R.drawable.xyj_ts_fivemin_nor);
		tv_item_fiveMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_sevenMins.setImageResource(R.drawable.xyj_ts_sevenmin_sel);
		tv_sevenMins.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_nineMins.setImageResource(R.drawable.xyj_ts_ninemin_nor);
		tv_nineMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_loseWater_cancle.setImageResource(R.drawable.xyj_ts_quxiao_nor);
		tv_loseWater_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Nine minutes highlighted, all other spin items normal.
	 */
	private void setLWNineMin() {
		layout_threeMins.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_fiveMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_sevenMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_nineMins.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_loseWater_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_threeMins.setImageResource(R.drawable.xyj_ts_threemin_nor);
		tv_threeMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_fiveMins.setImageResource(R.drawable.xyj_ts_fivemin_nor);
		tv_item_fiveMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_sevenMins.setImageResource(R.drawable.xyj_ts_sevenmin_nor);
		tv_sevenMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_nineMins.setImageResource(R.drawable.xyj_ts_ninemin_sel);
		tv_nineMins.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_loseWater_cancle.setImageResource(R.drawable.xyj_ts_quxiao_nor);
		tv_loseWater_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Only cancel is highlighted and every spin time is grey.
	 */
	private void setLWCancle() {
		layout_threeMins.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_fiveMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_sevenMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_nineMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_loseWater_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_threeMins.setImageResource(R.drawable.xyj_ts_threemin_nor);
		tv_threeMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_fiveMins.setImageResource(R.drawable.xyj_ts_fivemin_nor);
		tv_item_fiveMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_sevenMins.setImageResource(R.drawable.xyj_ts_sevenmin_nor);
		tv_sevenMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_nineMins.setImageResource(R.drawable.xyj_ts_ninemin_nor);
		tv_nineMins.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_loseWater_cancle.setImageResource(R.drawable.xyj_ts_quxiao_sel);
		tv_loseWater_cancle.setTextColor(res.getColor(R.color.washer_whole_white));
	}

	/**
	 * Rinse cancel highlighted, and overflow and all counts grey, so overflow also shows off.
	 */
	private void washingCancle(){
		layout_overWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_nor);
		tv_overWater.setTextColor(res
				.getColor(R.color.washer_gray_white));
		layout_oneTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_twoTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_threeTimes.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_washing_cancle.setBackgroundResource(R.drawable.xyj_pop_sel_three);
		iv_oneTimes.setImageResource(R.drawable.xyj_px_one_nor);
		tv_oneTimes.setTextColor(res
				.getColor(R.color.washer_gray_white));
		iv_twoTimes.setImageResource(R.drawable.xyj_px_two_nor);
		tv_twoTimes.setTextColor(res
				.getColor(R.color.washer_gray_white));
		iv_threeTimes.setImageResource(R.drawable.xyj_px_three_nor);
		tv_threeTimes.setTextColor(res
				.getColor(R.color.washer_gray_white));
		iv_washing_cancle.setImageResource(R.drawable.xyj_px_quxiao_sel);
		tv_washing_item_cancle
				.setTextColor(res.getColor(R.color.washer_whole_white));
	}
	
	/**
	 * Function helpers follow the rinse pattern: save water in the first slot (_one), air dry,
	 * bucket clean and silence (_two), cancel (_three).
	 */
	private void saveWater(){
		layout_saveWater.setBackgroundResource(R.drawable.xyj_pop_sel_one);
		layout_airDry.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_bucketClean.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_slience.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_saveWater.setImageResource(R.drawable.xyj_gn_jieshui_sel);
		tv_saveWater.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_airDry.setImageResource(R.drawable.xyj_gn_fenggan_nor);
		tv_airDry.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_bucketClean.setImageResource(R.drawable.xyj_gn_tong_nor);
		tv_bucketClean.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_slience.setImageResource(R.drawable.xyj_gn_jingyin_nor);
		tv_function_slience
				.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_cancle.setImageResource(R.drawable.xyj_gn_quxiao_nor);
		tv_function_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Air dry highlighted, all other function items grey.
	 */
	private void airDry(){
		layout_saveWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_airDry.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_bucketClean.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_slience.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_saveWater.setImageResource(R.drawable.xyj_gn_jieshui_nor);
		tv_saveWater.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_airDry.setImageResource(R.drawable.xyj_gn_fenggan_sel);
		tv_airDry.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_bucketClean.setImageResource(R.drawable.xyj_gn_tong_nor);
		tv_bucketClean.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_slience.setImageResource(R.drawable.xyj_gn_jingyin_nor);
		tv_function_slience
				.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_cancle.setImageResource(R.drawable.xyj_gn_quxiao_nor);
		tv_function_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}

	/**
	 * Bucket clean highlighted, all other function items grey.
	 */
	private void bucketClean(){
		layout_saveWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_airDry.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_bucketClean.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_function_slience.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_saveWater.setImageResource(R.drawable.xyj_gn_jieshui_nor);
		tv_saveWater.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_airDry.setImageResource(R.drawable.xyj_gn_fenggan_nor);
		tv_airDry.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_bucketClean.setImageResource(R.drawable.xyj_gn_tong_sel);
		tv_bucketClean.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_function_slience.setImageResource(R.drawable.xyj_gn_jingyin_nor);
		tv_function_slience
				.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_cancle.setImageResource(R.drawable.xyj_gn_quxiao_nor);
		tv_function_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}
	
	/**
	 * Silence highlighted, all other function items grey.
	 */
	private void functionSlience(){
		layout_saveWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_airDry.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_bucketClean.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_slience.setBackgroundResource(R.drawable.xyj_pop_sel_two);
		layout_function_cancle.setBackgroundResource(R.drawable.xyj_pop_nor_three);
		iv_saveWater.setImageResource(R.drawable.xyj_gn_jieshui_nor);
		tv_saveWater.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_airDry.setImageResource(R.drawable.xyj_gn_fenggan_nor);
		tv_airDry.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_bucketClean.setImageResource(R.drawable.xyj_gn_tong_nor);
		tv_bucketClean.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_slience.setImageResource(R.drawable.xyj_gn_jingyin_sel);
		tv_function_slience.setTextColor(res.getColor(R.color.washer_whole_white));
		iv_function_cancle.setImageResource(R.drawable.xyj_gn_quxiao_nor);
		tv_function_cancle.setTextColor(res.getColor(R.color.washer_gray_white));
	}
	
	/**
	 * Function cancel highlighted, all other function items grey.
	 */
	private void functionCancle(){
		layout_saveWater.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_airDry.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_bucketClean.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_slience.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_function_cancle.setBackgroundResource(R.drawable.xyj_pop_sel_three);
		iv_saveWater.setImageResource(R.drawable.xyj_gn_jieshui_nor);
		tv_saveWater.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_airDry.setImageResource(R.drawable.xyj_gn_fenggan_nor);
		tv_airDry.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_bucketClean.setImageResource(R.drawable.xyj_gn_tong_nor);
		tv_bucketClean.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_slience.setImageResource(R.drawable.xyj_gn_jingyin_nor);
		tv_function_slience
				.setTextColor(res.getColor(R.color.washer_gray_white));
		iv_function_cancle.setImageResource(R.drawable.xyj_gn_quxiao_sel);
		tv_function_cancle.setTextColor(res.getColor(R.color.washer_whole_white));
	}
	
	// Binary string of the value, left-padded with zeros to 8 digits
	private String getByte(int stateValue) {
		// Masking keeps the low 8 bits, so the result has 1 to 8 digits before padding. Example: 5
		// becomes 101 and then 00000101; index 0 is bit 7 and index 7 is bit 0.
		String byteStr = Integer.toBinaryString(stateValue & 0xff);
		int len = byteStr.length();
		if (len == 1) {
			byteStr = "0000000".concat(byteStr);
		} else if (len == 2) {
			byteStr = "000000".concat(byteStr);
		} else if (len == 3) {
			byteStr = "00000".concat(byteStr);
		} else if (len == 4) {
			byteStr = "0000".concat(byteStr);
		} else if (len == 5) {
			byteStr = "000".concat(byteStr);
		} else if (len == 6) {
			byteStr = "00".concat(byteStr);
		} else if (len == 7) {
			byteStr = "0".concat(byteStr);
		}
		return byteStr;
	}
	
	// Frame: header, switch flag, specific byte, flag, inverted sum as checksum
	private void sendOrder(int flag,byte specificByte){
		// Every frame starts with 0x52. The second byte is 0 only for specific byte 0xE0 and 1 for
		// all others.
		byte flag116 = (byte) 0x52;
		byte isSwitch = specificByte != (byte)0xE0 ? (byte) 0x01:0x00;
		// The four values are summed as ints, inverted, and cut to 8 bits. Example: sendOrder(1,
		// 0xd1) sums 82 + 1 + 209 + 1 = 293 (0x125), whose inverse ends in 0xDA.
		byte check = (byte) ~(flag116 + isSwitch + (specificByte & 0xFF) + (byte) flag);
		byte[] order = new byte[] { flag116, isSwitch, specificByte,
				(byte) flag, check };
		sendMessage(order);
	}
	
	/**
	 * Prefers WAN only when isWan is set and WAN is online, otherwise tries LAN, and only toasts
	 * when neither link is up; nothing is queued for later.
	 */
	private void sendMessage(byte[] msg){
		if (isWan && device.isWanOnline()) {
			igrsManager.sendWanQueryOrControlToDevice(deviceId, msg);
		} else if (device.isLanOnline()) {
			igrsManager.sendLanQueryOrControlToDevice(deviceId, msg);
		} else {
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}
	
	/**
	 * Disconnects every device in the router's LAN list, not only this washer, and then
	 * unregisters myHandler so frames stop reaching this screen.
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
	/**
	 * Runs on every focus change, gaining or losing, once views have been measured. Example: an
	 * order dial 800 px wide with a 200-px centre gives (800 − 200) / 2 − 136 = 164 px. The
	 * confirm buttons and logo must sit in LinearLayouts, since their params are cast to
	 * LinearLayout.LayoutParams.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int mainMargin = (int) ((double) seekArc_main.getHeight() * 0.18);
		int orderMargin = (int) (((seekArc_order.getWidth() - order_center.getHeight()) / 2)
				- (double) seekArc_order.getWidth() * 0.17);
		int waterLevelMargin = (int) (((seekArc_waterLevel.getHeight() - waterLevel_center
				.getHeight()) / 2) - (double) seekArc_waterLevel.getHeight() * 0.1);
		int programMargin = (int) (((seekArc_program.getWidth() - program_center
				.getHeight()) / 2) - (double) seekArc_program.getWidth() * 0.19);
		LayoutParams mainLogoParams = (LayoutParams) iv_main_logo
				.getLayoutParams();
		LayoutParams orderController = (LayoutParams) tv_order_confirm
				.getLayoutParams();
		LayoutParams waterLevel = (LayoutParams) tv_waterLevel_confirm
				.getLayoutParams();
		LayoutParams program = (LayoutParams) tv_program_confirm
				.getLayoutParams();
		mainLogoParams.setMargins(0, 0, 0, mainMargin);
		orderController.setMargins(0, orderMargin, 0, 0);
		waterLevel.setMargins(0, waterLevelMargin, 0, 0);
		program.setMargins(0, programMargin, 0, 0);
		iv_main_logo.setLayoutParams(mainLogoParams);
		tv_order_confirm.setLayoutParams(orderController);
		tv_waterLevel_confirm.setLayoutParams(waterLevel);
		tv_program_confirm.setLayoutParams(program);
	}
}
