package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.SeekBar;
import com.beltenor.base.helper.IgrsBaseProxyManager;

/**
 * Activity whose fields hold the washer details screen's state. They cover the proxy and handler
 * objects, the views, the selection flags, the progress values and the timestamps used to space
 * out commands.
 */
public class WasherDetailsActivity extends Activity {

	private Context mContext;
	private IgrsBaseProxyManager igrsManager;
	private IgrsHandlers igrsHandlers;

	private AppContext appContext; // 用户保存约定的APP全局变量
	private Resources res; // 用于获取ID
	private DisplayMetrics dm;
	private Intent intent;

	private boolean isCheckedOverWater = false;
	private boolean isWan;// 是否是万能模式
	private String deviceId;
	/**
	 * Until assigned, this is null, as are deviceId, intent and every view field in this class.
	 * Nothing in the declarations gives them a value.
	 */
	private IgrsHandlers.DeviceInfo device;
	/**
	 * Progress values and item indexes such as functionItem and orderTime have no initializer.
	 * Each starts at 0 until assigned.
	 */
	private int receXiDiProgress;
	private int memoryStartProgress;
	// ---padding 与水位
	private int padding, waterLevel;
	// ---主页面旋转角度
	private int slideProgress;
	/**
	 * These send and show times, like the command delay times below, start at 0 until first
	 * assigned. Subtracting one from a current millisecond clock reading before then yields the
	 * whole reading, which exceeds any delay threshold.
	 */
	private long lastLeftSeekbarSendTime;
	private long lastLeftSeekbarTime;
	private long lastRightSeekbarSendTime;
	private long lastRightSeekbarTime;

	private long lastSendSwitchTime;
	private long lastSendWorkTime;
	private long lastSendLockTime;

	// -------------------指令延迟计时
	private long functionSendTime;
	private long functionShowTime;
	private long loseWaterSendTime;
	private long loseWaterShowTime;
	private long waterLevelSendTime;
	private long washingShowTime;
	private long programSendTime;
	private long rinseSendTime;
	private long recordFirstProgramTime;
	private long recordFirstWaterLevelTime;

	/**
	 * This is the only selection flag here that starts as true. The similarly named
	 * isCheckedOverWater above starts as false, so the two do not share a starting value.
	 */
	private boolean isSelectedOverWater = true;
	private boolean isLoseWater;
	private boolean isSelected;
	private boolean isOnlyXidiSelected;
	private boolean xidiIsSelected;
	private boolean isSoskSelected;
	/**
	 * This is a boxed Boolean, so it starts as null rather than false. Unboxing it in a condition
	 * or assigning it to a boolean before it is first set throws a NullPointerException.
	 */
	private Boolean isLockSelected;
	private boolean isTwoProgram;
	private boolean isFuctionTwo;
	private boolean isChoiceLoseWater;
	private boolean isChoiceWashing;
	private boolean isQuick;
	private boolean isRinse;
	private boolean isopen;

	// ---------指令控制
	private boolean isLock;
	/**
	 * Writing = false here matches Java's default for a boolean field. Removing these initializers
	 * would leave the starting state unchanged.
	 */
	private boolean isLockOpen = false;
	private boolean isSwitchOpen = false;
	private boolean isWorkLaunch = false;
	private boolean isWork;

	private long recordFirstOrderTime; // 记录设置预约时的第一个时间
	private long orderSendTime; // 记录预约指令发送时间

	private RelativeLayout relayout_main;
	private RoomTemSeekArc seekArc_main;
	private TextView tv_work;
	private TextView tv_on_offLine;
	private TextView tv_waterValue;
	private TextView tv_saveWater;
	private ImageView iv_saveWater;
	private TextView tv_switch_notice;
	private ImageView iv_switch;
	private TextView tv_loseWater;
	private ImageView iv_loseWater;
	private TextView tv_overWater;
	private ImageView iv_overWater;
	private ImageView iv_program;
	private TextView tv_program;
	private ImageView iv_order;
	private TextView tv_order;
	private ImageView iv_lock;

	private TextView tv_standard;
	private TextView tv_strong;
	private TextView tv_quick;
	private TextView tv_soft;
	private TextView tv_woollens;
	private TextView tv_silkFabrics;
	private TextView tv_memory;
	private TextView tv_waterLevel;
	private ImageView iv_waterLevel;

	private RoomTemSeekArc seekArc_order;
	private TextView tv_orderTime;
	private TextView tv_order_confirm;
	private TextView tv_orderConfirmTime;

	private RoomTemSeekArc seekArc_program;
	private ImageView iv_sevenMins;
	private ImageView iv_fiveMins;
	private ImageView iv_nineMins;
	private ImageView iv_twoTimes;
	private ImageView iv_threeTimes;
	private ImageView iv_oneTimes;
	private ImageView iv_threeMins;
	private ImageView iv_rinse;
	private TextView tv_program_confirm;
	private TextView tv_programItem;

	private RoomTemSeekArc seekArc_waterLevel;
	private ImageView iv_function;
	private TextView tv_function;
	private SeekBar seek_right;
	private SeekBar seek_left;
	private TextView tv_waterLevel_confirm;
	private TextView tv_waterLevelValue;
	private TextView tv_functionItem;

	private LinearLayout layout_bottom_washing;
	private LinearLayout layout_bottom_function;
	private LinearLayout layout_bottom_loseWater;

	private ImageView iv_function_slience;
	private LinearLayout layout_function_cancle;
	private TextView tv_function_slience;
	private ImageView iv_function_cancle;
	private TextView tv_function_cancle;

	private ImageView iv_back;
	private ImageView iv_main_logo;

	private RelativeLayout relayout_lock;
	private LinearLayout order_center;
	private LinearLayout program_center;
	private LinearLayout waterLevel_center;
	private RelativeLayout rlayout_order;
	private RelativeLayout rlayout_program;
	private RelativeLayout rlayout_waterLevel;

	// ------------功能相关
	private LinearLayout layout_saveWater;

	private LinearLayout layout_overWater;
	private LinearLayout layout_function_slience;
	private TextView tv_loseWater_cancle;
	private LinearLayout layout_loseWater_cancle;
	private ImageView iv_loseWater_cancle;

	private TextView tv_nineMins;
	private TextView tv_sevenMins;
	private TextView tv_threeMins;
	private TextView tv_oneTimes;
	private TextView tv_twoTimes;
	private TextView tv_threeTimes;

	private LinearLayout layout_washing;
	private LinearLayout layout_washing_cancle;
	private ImageView iv_washing_cancle;
	private TextView tv_washing_item_cancle;
	private TextView tv_often;

	// -----------------漂去初始定义

	private int functionItem;
	private int loseWaterItem;
	private int rinseItem;
	private int orderTime;
	private int selectedTimes;

	private String strWork;
	private String strProgram;

	private TextView tv_rinse;

	private RelativeLayout layout_program_left;
	private RelativeLayout layout_program_right;
	// 判断预约中间提示是否已经语音模式
	private boolean isSetOrder;

	// 滑动seekbar值
	private int leftSeekbarProgress;
	private int rightSeekbarProgress;

	private LinearLayout layout_left;
	private LinearLayout layout_right;
	private LinearLayout layout_fiveMins;
	private LinearLayout layout_sevenMins;
	private LinearLayout layout_nineMins;
	private LinearLayout layout_threeMins;
	private LinearLayout layout_oneTimes;
	private LinearLayout layout_twoTimes;
	private LinearLayout layout_threeTimes;

	// -----------------------滚筒组合和搓搓模式功能：选中未选中文字颜色控制
	private TextView tv_item_fiveMins;
	private boolean isOnlyWashing;

	//洗衣机上方图标
	private LinearLayout layout_airDry;
	private ImageView   iv_airDry;
	private TextView   tv_airDry;
	private LinearLayout layout_bucketClean;
	private ImageView iv_bucketClean;
	private TextView   tv_bucketClean;
	
	private LinearLayout layout_soak;
}
