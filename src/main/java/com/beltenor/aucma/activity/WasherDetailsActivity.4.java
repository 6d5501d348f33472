package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.SeekBar;

/**
 * Washer screen that holds references to the main dial, the order, water-level and program dials,
 * and the bottom choice panels. init binds all of them and sizes the dials and program labels from
 * the screen width.
 */
public class WasherDetailsActivity extends Activity{

	private AppContext appContext;
    private Context mContext;
    /**
     * Filled once in init; only widthPixels is read from it.
     */
    private DisplayMetrics dm;
    /**
     * Inset in pixels shared by all four dials, set in init.
     */
    private int padding;
    private Resources res;
    
    //主界面中的控件
    private ImageView iv_back,iv_main_logo;
    private ImageView iv_switch,iv_lock,iv_rinse,iv_loseWater,iv_order;
    private ImageView iv_waterLevel,iv_program;
    private ImageView iv_function;
    private RoomTemSeekArc seekArc_main;
    private RelativeLayout relayout_main,rlayout_order,rlayout_waterLevel;
    private RelativeLayout rlayout_program,layout_program_right,layout_program_left;
    private RelativeLayout relayout_lock;
    private TextView tv_switch_notice,tv_on_offLine;
    private TextView tv_rinse,tv_loseWater,tv_order,tv_waterLevel,tv_program;
    private TextView tv_function,tv_functionItem,tv_waterValue,tv_orderConfirmTime;
    private TextView tv_work;
    private LinearLayout layout_soak,layout_washing;
    private LinearLayout layout_bottom_washing,layout_bottom_loseWater,
    				     layout_bottom_function;
    private LinearLayout layout_left,layout_right,layout_saveWater,layout_airDry,
    					 layout_bucketClean,layout_function_slience,layout_function_cancle;
    //辅助功能的控件
    private TextView tv_saveWater,tv_airDry,tv_bucketClean,tv_function_slience,tv_function_cancle;
    private ImageView iv_saveWater,iv_airDry,iv_bucketClean,iv_function_slience,iv_function_cancle;

    //进度条按钮
    private SeekBar seek_right,seek_left;
    //洗衣进度时的控件
    private TextView tv_overWater,tv_oneTimes,tv_twoTimes,tv_threeTimes,tv_washing_item_cancle;
    private ImageView iv_overWater,iv_oneTimes,iv_twoTimes,iv_threeTimes,iv_washing_cancle;
    private LinearLayout layout_overWater,layout_oneTimes,layout_twoTimes,layout_threeTimes,
    					 layout_washing_cancle;
    //设置洗衣时间进度时的控件
    private TextView tv_threeMins,tv_item_fiveMins,tv_sevenMins,tv_nineMins,tv_loseWater_cancle;
    private ImageView iv_threeMins,iv_fiveMins,iv_sevenMins,iv_nineMins,iv_loseWater_cancle;
    private LinearLayout layout_threeMins,layout_fiveMins,layout_sevenMins,layout_nineMins,layout_loseWater_cancle;
    //设置预约进度条
    private RoomTemSeekArc seekArc_order,seekArc_waterLevel,seekArc_program;
    private LinearLayout order_center,waterLevel_center,program_center;
    private TextView tv_orderTime;
    private TextView tv_order_confirm,tv_waterLevelValue,tv_waterLevel_confirm,tv_programItem,tv_program_confirm;
    //设置程序进度条控件（程序有8个）
    private TextView tv_memory, tv_standard, tv_soft, tv_quick, tv_silkFabrics, tv_woollens, tv_strong, tv_often;

    /**
     * setContentView with the washer layout must already have run. Otherwise every findViewById
     * returns null, and the first dereference, on relayout_lock, throws a NullPointerException.
     */
    private void init() {
    	
        // This cast throws a ClassCastException unless the application class declared for the app
        // is AppContext.
        appContext = (AppContext) getApplication();
        mContext = this;
        
        // These metrics must be filled before the padding, the dial size and the label margins,
        // which are all derived from widthPixels.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
       
        // Inset in pixels, 10% of the screen width and truncated, so 1080px gives 108px. All four
        // dials below use the same value, so they draw at the same inset.
        padding = (int) (dm.widthPixels * 0.10);
        res = mContext.getResources();
       
        initIgrs();
        // 控件初始化
        iv_back = (ImageView) findViewById(R.id.iv_washer_back);
        iv_switch = (ImageView) findViewById(R.id.iv_washer_switch);

        tv_switch_notice = (TextView) findViewById(R.id.tv_washer_switchNotice);
        tv_on_offLine = (TextView) findViewById(R.id.tv_washer_state);
        relayout_main = (RelativeLayout) findViewById(R.id.relativeLayout_washer);
        relayout_lock = (RelativeLayout) findViewById(R.id.relayout_lock);
        iv_lock = (ImageView) findViewById(R.id.iv_washer_lock);
        // The lock overlay is shown on every call to init, whatever the device state. Its clicks
        // go to the same shared listener as the other controls.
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
        
        // The cast names the app's own SeekBar rather than android.widget.SeekBar. The views under
        // these ids must be that class or the cast throws.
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

        seekArc_main.setPadding(padding, padding, padding, padding);
        seekArc_order.setPadding(padding, padding, padding, padding);
        seekArc_waterLevel.setPadding(padding, padding, padding, padding);
        seekArc_program.setPadding(padding, padding, padding, padding);

        // The program dial container is made square at 68% of the screen width. For example,
        // 1080px gives 734.4, stored as 734px for both width and height.
        float screenWidth = dm.widthPixels * 0.68f;
        ViewGroup.LayoutParams layoutParams = rlayout_program.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		layoutParams.height = (int) screenWidth;

		// Changing width and height on the existing params object does not by itself request a new
		// layout. Passing it back through setLayoutParams does.
		rlayout_program.setLayoutParams(layoutParams);

		//程序的字的边距更改
		RelativeLayout.LayoutParams programParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are fractions of the full screen width, not of the 68% program container, and
		// the (int) cast truncates. On a 1080px screen this label sits 140px from the left
		// (0.13*1080=140.4) and 86px from the top (0.08*1080=86.4). The four left labels use 0.06
		// to 0.13 across and the four right ones 0.79 to 0.86. Each left and right pair shares a
		// top of 0.08, 0.24, 0.39 or 0.54 of the width.
		programParams.setMargins((int) (dm.widthPixels * 0.13f), (int) (dm.widthPixels * 0.08f), 0, 0);
		// A freshly built RelativeLayout.LayoutParams carries no rules, so this replaces whatever
		// alignment the layout gave the label. Only these margins place it now.
		tv_memory.setLayoutParams(programParams);

		// Each label needs its own params object because the margins differ. Reusing one object
		// would leave every label holding the margins set last.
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

		// This runs only after all four seek arcs have been found and padded.
		setSeekArcListener();
		
        //添加点击监听事件
        iv_back.setOnClickListener(click);
        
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

        relayout_lock.setOnClickListener(click);

        layout_saveWater.setOnClickListener(click);
        layout_airDry.setOnClickListener(click);
        layout_bucketClean.setOnClickListener(click);
        layout_function_slience.setOnClickListener(click);
        layout_function_cancle.setOnClickListener(click);
    }

}
