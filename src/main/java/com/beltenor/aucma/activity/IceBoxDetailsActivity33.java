/*
 * Shows one refrigerator's three compartments, lets the user set each compartment's temperature on
 * an arc slider, and lets the user pick one of four modes, sending five-byte control frames over
 * WAN or LAN. init finds the views and wires the listeners. initIgrs then looks up the device from
 * the intent's deviceId, registers myHandler and sends a status query. Replies reach myHandler,
 * which filters them by channel and sender and passes them to getByteFromNet. That method moves
 * the arcs, the readings and the mode bar, and saves a per-device IceBoxLastInfo row. Slider
 * releases and mode taps post a runnable one second later rather than sending at once, and for
 * eight seconds afterwards the user's choice stays on screen over differing device reports.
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
import android.view.View.OnClickListener;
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
import com.beltenor.aucma.utils.IgrsHandlers.DeviceInfo;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.FoodManagerPopupWindow;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.RoomTemSeekArcLast;
import com.beltenor.aucma.view.RoomTemSeekArcLast.OnRoomTemSeekArcChangeListener;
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
 * Every Handler here is created in a field initializer while the activity is constructed on the
 * main thread, so all posted runnables and messages run on that thread and share the fields below
 * without locking.
 */
public class IceBoxDetailsActivity33 extends Activity {
	private RelativeLayout rlayout_iceBoxDetail;
	private RoomTemSeekArcLast seekArc_ColdRoom34;
	private RoomTemSeekArcLast seekArc_ChangeTemRoom34;
	private RoomTemSeekArcLast seekArc_IceRoom35;
	/**
	 * Cold-compartment set-point arc. With seekArc_changeTemRoom33 and seekArc_newiceRoom21 it is
	 * one of the three arcs that get listeners. The other arcs are only hidden in init, toggled in
	 * getByteFromNet or measured in onWindowFocusChanged.
	 */
	private RoomTemSeekArcLast seekArc_newColdRoom21;
	private RoomTemSeekArcLast seekArc_newiceRoom21;
	private RoomTemSeekArcLast seekArc_changeTemRoom31;
	private RoomTemSeekArcLast seekArc_changeTemRoom32;
	private RoomTemSeekArcLast seekArc_changeTemRoom33;
	private RoomTemSeekArcLast seekArc_newiceUpdateRoom;
	private RoomTemSeekArcLast seekArc_initfreezerColdRoom;
	private RoomTemSeekArcLast seekArc_initfreezerChangeTemRoom;
	private RoomTemSeekArcLast seekArc_initfreezerIceRoom;
	private RoomTemSeekArc seekArc_changeTemRoom;
	private RoomTemSeekArc seekArc_coldRoom;
	private RoomTemSeekArc seekArc_iceRoom;
	private RoomTemSeekArc seekArc_newiceRoom;
	private RoomTemSeekArc seekArc_newColdRoom;
	private LinearLayout layout_temshow;
	private LinearLayout layout_changeRoom_time;
	private ImageView iv_iceBox_foodManager;

	private AppContext appContext;
	private DisplayMetrics dm;
	private Resources res;
	private DbUtils db;
	private Intent intent;
	private TextView tv_state;
	private TextView tv_iceroomName;
	private TextView tv_changeTemroomName;
	private TextView tv_coldroomName;
	private TextView tv_switch_notice;
	private IgrsHandlers igrsHandlers;
	private IgrsBaseProxyManager igrsManager;
	private DeviceInfo device;
	private String deviceId;
	private ImageView iv_back;
	private boolean isWan;
	private int padding;
	/**
	 * Copied from byte 38 of each accepted reply frame and joined to deviceId to label the
	 * food-manager window. It stays -1 until a frame is accepted.
	 */
	private int type=-1;
	private WheelView roomChoice;
	private String[] iceBoxRoom;
	private String deviceLab;
	private ImageView iv_changeTem_logo;
	private ImageView iv_coldTem_logo;
	private ImageView iv_iceTem_logo;

	private ImageView iv_quickColdRoom;
	private ImageView iv_quickIceRoom;
	private ImageView iv_ai;
	private ImageView iv_holiday;
	private TextView tv_ai;
	private TextView tv_holiday;
	private TextView tv_quickColdRoom;
	private TextView tv_quickIceRoom;

	private TextView tv_coldRoomTem;
	private TextView tv_iceRoomTem;
	private TextView tv_changeRoomTem;
	private TextView tv_currentColdRoomTem;
	private TextView tv_currentChangeTemRoomTem;
	private TextView tv_currentIceRoomTem;

	private RelativeLayout rlayout_coldRoom;
	private RelativeLayout rlayout_changeTemRoom;
	private RelativeLayout rlayout_iceRoom;
	/**
	 * Latest progress of each arc, written by onProgressChanged and turned into a device value
	 * only when the arc is released.
	 */
	private int coldRoomTem;
	private int changeRoomTem;
	private int iceRoomTem;

	/**
	 * Readings decoded from bytes 3, 5 and 7 of a reply, shown in the compartment labels and saved
	 * in the database row.
	 */
	private int currentColdRoomTem;
	private int currentChangeRoomTem;
	private int currentIceRoomTem;
	/**
	 * Stays 0 until the first non-empty reply. That reply sets all three arcs straight from the
	 * device, whatever the slide timers say.
	 */
	private int firstIn;
	/**
	 * Index of the compartment chosen on the room wheel: 0, 1 or 2. It stays -1 until the wheel
	 * first changes, and getByteFromNet lays out -1 like 1.
	 */
	private int front=-1;

	/**
	 * Time of the last mode tap. For 8000 ms after it, replies do not override the tapped mode in
	 * the bottom bar.
	 */
	private long lastClickBottomTime;
	/**
	 * Last tapped mode: 1 quick cold, 2 quick ice, 3 AI, 4 holiday, as set by the click handler. 0
	 * means no tap yet, so the bar follows the device.
	 */
	private int mode;
	/**
	 * Mode number as a string, saved in IceBoxLastInfo. It stays null until a mode is tapped
	 * within the hold or reported by the device.
	 */
	private String bottomSel;
	/**
	 * The mSlide fields hold the arc progress last shown for each compartment and are saved to the
	 * database. They are set to 0 when a status bit reports the compartment off.
	 */
	private int mSlideColdTem;
	/**
	 * The slide fields hold the device value last chosen on release, which is progress plus 101,
	 * 81 or 75. The value -50 means that arc has not been released since the screen opened.
	 */
	private int slideColdTem=-50;
	private int mSlideChangeTem;
	private int slideChangeTem=-50;
	private int mSlideIceTem;
	private int slideIceTem=-50;

	private LinearLayout layout_quickColdRoom;
	private LinearLayout layout_quickIceRoom;
	private LinearLayout layout_ai;
	private LinearLayout layout_holiday;
	private IceBoxLastInfo lastInfo;

	/**
	 * Times of the last post made by each debounce method. A new call within 1000 ms of one of
	 * these replaces the pending runnable.
	 */
	private long recordFirstColdOffTime;
	private long recordFirstChangeTemOffTime;
	private long recordFirstColdTime;
	private long recordFirstChangeTemTime;
	private long recordFirstIceTime;
	private long modeChoiceFirst;
	/**
	 * Times of the last release of each arc. Each opens the 8000 ms window in which getByteFromNet
	 * keeps the user's position.
	 */
	private long recordLastColdTime;
	private long recordLastChangeTemTime;
	private long recordLastIceTime;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_icebox_details);
		init();
	}

	private void init() {
		appContext=(AppContext) getApplication();
		lastInfo=new IceBoxLastInfo();
		db=appContext.getDBUtils();
		res=this.getResources();
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Ten percent of the screen width, for example 108 px on a 1080 px wide screen, used as
		// inner padding on the arcs that can show.
		padding=(int) (0.1*dm.widthPixels);
		rlayout_iceBoxDetail=(RelativeLayout) findViewById(R.id.rlayout_iceBoxDetail);
		iv_back=(ImageView) findViewById(R.id.iv_iceBox_back);
		iv_iceBox_foodManager=(ImageView) findViewById(R.id.iv_iceBox_foodManager);

		tv_switch_notice=(TextView) findViewById(R.id.tv_iceBox_switchNotice);
		tv_state=(TextView) findViewById(R.id.tv_iceBox_state);

		seekArc_coldRoom=(RoomTemSeekArc) findViewById(R.id.seekArc_coldRoom);
		seekArc_changeTemRoom=(RoomTemSeekArc) findViewById(R.id.seekArc_changeTemRoom);
		seekArc_iceRoom=(RoomTemSeekArc) findViewById(R.id.seekArc_iceRoom);
		seekArc_newiceRoom=(RoomTemSeekArc) findViewById(R.id.seekArc_newiceRoom);
		seekArc_newColdRoom=(RoomTemSeekArc) findViewById(R.id.seekArc_newColdRoom);
		seekArc_newColdRoom21=(RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast);
		seekArc_newiceRoom21=(RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast);
		seekArc_changeTemRoom31=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom31);
		seekArc_changeTemRoom32=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom32);
		seekArc_changeTemRoom33=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom33);
		seekArc_newiceUpdateRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast31);
		seekArc_ColdRoom34=(RoomTemSeekArcLast) findViewById(R.id.seekArc_coldRoomLast34);
		seekArc_ChangeTemRoom34=(RoomTemSeekArcLast) findViewById(R.id.seekArc_changeTemRoom34);
		seekArc_IceRoom35=(RoomTemSeekArcLast) findViewById(R.id.seekArc_iceRoomLast35);
		// Hidden arcs are made INVISIBLE, not GONE, so they keep a laid-out size.
		// onWindowFocusChanged reads seekArc_changeTemRoom32's height and depends on this.
		seekArc_IceRoom35.setVisibility(View.INVISIBLE);
		seekArc_ColdRoom34.setVisibility(View.INVISIBLE);
		seekArc_ChangeTemRoom34.setVisibility(View.INVISIBLE);
		seekArc_newiceUpdateRoom.setVisibility(View.INVISIBLE);
		seekArc_initfreezerColdRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxColdRoom);
		seekArc_initfreezerChangeTemRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxChangeTemRoom);
		seekArc_initfreezerIceRoom=(RoomTemSeekArcLast) findViewById(R.id.seekArc_initIceBoxIceRoom);
		seekArc_initfreezerColdRoom.setVisibility(View.INVISIBLE);
		// The placeholder arc shows until a reply carries non-zero values; getByteFromNet then
		// swaps it for seekArc_changeTemRoom33.
		seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
		seekArc_initfreezerIceRoom.setVisibility(View.INVISIBLE);
		seekArc_newColdRoom21.setVisibility(View.VISIBLE);
		seekArc_newiceRoom21.setVisibility(View.VISIBLE);
		seekArc_changeTemRoom32.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
		seekArc_newColdRoom.setVisibility(View.INVISIBLE);
		seekArc_newiceRoom.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom31.setVisibility(View.INVISIBLE);
		seekArc_iceRoom.setVisibility(View.INVISIBLE);
		seekArc_coldRoom.setVisibility(View.INVISIBLE);
		seekArc_changeTemRoom.setVisibility(View.INVISIBLE);
		layout_changeRoom_time=(LinearLayout) findViewById(R.id.layout_changeTemRoom_time);
		iv_changeTem_logo=(ImageView) findViewById(R.id.iv_changetem_logo);
		iv_coldTem_logo=(ImageView) findViewById(R.id.iv_coldtem_logo);
		iv_iceTem_logo=(ImageView) findViewById(R.id.iv_icetem_logo);
		seekArc_changeTemRoom33.setPadding(padding, padding, padding, padding);
		seekArc_newColdRoom21.setPadding(padding, padding, padding, padding);
		seekArc_newiceRoom21.setPadding(padding, padding, padding, padding);
		seekArc_initfreezerChangeTemRoom.setPadding(padding, padding, padding, padding);
		setSeekArcListener();
		//控制滑动过程中的数值展示
		tv_currentColdRoomTem=(TextView) findViewById(R.id.tv_setColdTem);
		tv_currentChangeTemRoomTem=(TextView) findViewById(R.id.tv_setchangeTemRoomTem);
		tv_currentIceRoomTem=(TextView) findViewById(R.id.tv_setIceRoomTem);

		//显示冷冻室、冷藏室和变温室的温度
		rlayout_coldRoom=(RelativeLayout) findViewById(R.id.layout_coldRoom_main);
		rlayout_changeTemRoom=(RelativeLayout) findViewById(R.id.layout_changeTemRoom_main);
		rlayout_iceRoom=(RelativeLayout) findViewById(R.id.layout_iceRoom_main);

		tv_coldRoomTem=(TextView) findViewById(R.id.tv_coldRoomTem);
		tv_iceRoomTem=(TextView) findViewById(R.id.tv_iceRoomTem);
		tv_changeRoomTem=(TextView) findViewById(R.id.tv_changeTem);
		// Text size scales with width: a 1080 px wide screen gives 1080 × 0.014 = 15.12 sp.
		tv_coldRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP, dm.widthPixels*0.014F);
		tv_iceRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP, dm.widthPixels*0.014F);
		tv_changeRoomTem.setTextSize(TypedValue.COMPLEX_UNIT_SP, dm.widthPixels*0.014F);
		///选择冰箱温度间隔时候使用
		layout_temshow=(LinearLayout) findViewById(R.id.linearlayout_changeTem);
		tv_iceroomName=(TextView) findViewById(R.id.iceroomName);
		tv_changeTemroomName=(TextView) findViewById(R.id.changTemRoomName);
		tv_coldroomName=(TextView) findViewById(R.id.coldRoomName);
		// Entries are the refrigerator, variable-temperature and freezer compartments in that
		// order. The onChanged branches compare against these exact strings, so a renamed entry
		// needs its branch renamed too.
		iceBoxRoom=new String[]{"冷藏室","变温室","冷冻室"};
		roomChoice=(WheelView) findViewById(R.id.wheel_iceFuntionChoice);
		roomChoice.getLayoutParams().width=(int) (0.3*dm.widthPixels);
		roomChoice.isNewIceBox(false);
		roomChoice.setVisibleItems(3);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		// Item 1 is the variable-temperature compartment. Its name is set by hand because the
		// change listener is only added below and so is not notified of this first selection.
		roomChoice.setCurrentItem(1);
		tv_changeTemroomName.setText("变温室");
		roomChoice.setCyclic(true);
		roomChoice.setAdapter(new ArrayWheelAdapter<String>(iceBoxRoom));
		roomChoice.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// The modulo keeps the index within the three entries while the wheel is cyclic.
				int currentIndex=roomChoice.getCurrentItem()%3;
				String currentRoom=roomChoice.getAdapter().getItem(currentIndex);
				tv_coldroomName.setText(currentRoom);
				tv_changeTemroomName.setText(currentRoom);
				tv_iceroomName.setText(currentRoom);
				// The chosen room's reading always goes to tv_changeRoomTem, and the other two
				// labels take the remaining readings in a rotated order. getByteFromNet's branch
				// for the same front value must use the same order, or the labels will jump when a
				// reply arrives.
				if(currentRoom.equals("冷藏室")){
					front=0;
					tv_currentColdRoomTem.setText(currentColdRoomTem+"");
					rlayout_coldRoom.setVisibility(View.VISIBLE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(currentColdRoomTem+"℃");
					tv_coldRoomTem.setText(currentIceRoomTem+"℃");
					tv_iceRoomTem.setText(currentChangeRoomTem+"℃");
				}else if(currentRoom.equals("变温室")){
					front=1;
					tv_currentChangeTemRoomTem.setText(currentChangeRoomTem+"");
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.VISIBLE);
					rlayout_iceRoom.setVisibility(View.GONE);
					tv_changeRoomTem.setText(currentChangeRoomTem+"℃");
					tv_coldRoomTem.setText(currentColdRoomTem+"℃");
					tv_iceRoomTem.setText(currentIceRoomTem+"℃");
				}else if(currentRoom.equals("冷冻室")){
					front=2;
					tv_currentIceRoomTem.setText(currentIceRoomTem+"");
					rlayout_coldRoom.setVisibility(View.GONE);
					rlayout_changeTemRoom.setVisibility(View.GONE);
					rlayout_iceRoom.setVisibility(View.VISIBLE);
					tv_changeRoomTem.setText(currentIceRoomTem+"℃");
					tv_coldRoomTem.setText(currentChangeRoomTem+"℃");
					tv_iceRoomTem.setText(currentColdRoomTem+"℃");
				}
			}
		});




		///改变模式点击使用
		layout_quickColdRoom=(LinearLayout) findViewById(R.id.layout_quickCold);
		layout_quickIceRoom=(LinearLayout) findViewById(R.id.layout_quickIce);
		layout_ai=(LinearLayout) findViewById(R.id.layout_ai);
		layout_holiday=(LinearLayout) findViewById(R.id.layout_holiday);
		iv_quickColdRoom=(ImageView) findViewById(R.id.iv_quickCold);
		iv_quickIceRoom=(ImageView) findViewById(R.id.iv_quickIce);
		iv_ai=(ImageView) findViewById(R.id.iv_ai);
		iv_holiday=(ImageView) findViewById(R.id.iv_holiday);
		tv_ai=(TextView) findViewById(R.id.tv_ai);
		tv_holiday=(TextView) findViewById(R.id.tv_holiday);
		tv_quickColdRoom=(TextView) findViewById(R.id.tv_quickCold);
		tv_quickIceRoom=(TextView) findViewById(R.id.tv_quickIce);


		// Called after every view has been found, because the query it sends leads to replies that
		// myHandler writes into those views.
		initIgrs();
		// All clickable views share one listener, which dispatches on the view id.
		iv_back.setOnClickListener(click);
		iv_iceBox_foodManager.setOnClickListener(click);
		layout_quickColdRoom.setOnClickListener(click);
		layout_quickIceRoom.setOnClickListener(click);
		layout_ai.setOnClickListener(click);
		layout_holiday.setOnClickListener(click);
	}

	private void initIgrs() {
		igrsHandlers=appContext.getHanglers();
		// myHandler already exists here, since field initializers run before onCreate.
		igrsHandlers.addHandler(myHandler);
		igrsManager=appContext.getProxyManager();
		intent=getIntent();
		deviceId=intent.getStringExtra("deviceId");

		// Without a deviceId extra, no device is looked up and no query is sent. device then stays
		// null, so touches and taps only show the offline toast.
		if(deviceId!=null){
			device=igrsHandlers.getDeviceById(deviceId);
			if(device == null){
				// Toast says the device does not exist; the screen then closes.
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
				return;
			}else{ 
				// WAN is chosen when both channels are up. isWan then decides which reply frames
				// myHandler accepts and how sendMessage routes frames.
				if(device.isWanOnline()){
					isWan=true;
					//查询当前设备状态
					getCurrentState();
				}else if(device.isLanOnline()){
					isWan=false;
					//查询当前设备状态
					getCurrentState();
				}else{
					// Offline when opened: nothing is queried. myHandler sets isWan later if the
					// device appears on WAN only.
					Utils.setToastContent(appContext, "该设备不在线");
				}
			}

		}
	}

	/**
	 * 冷藏室、变温室和冷冻室的温度滑动监听,滑动结束之后延时发送命令
	 */
	private void setSeekArcListener() {
		seekArc_newColdRoom21.setOnSeekArcChangeListener(new OnRoomTemSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
				// iceBoxIsSlide32 is a static flag set at touch start from the online state, so a
				// release after an offline start sends nothing.
				if(MyAppConfig.iceBoxIsSlide32){
					// Progress 0 means off. The pending set-temperature runnable is cancelled, an
					// off command is debounced instead, and slideColdTem becomes 101 so replies
					// can recognise the off case.
					if(coldRoomTem==0){
						slideColdTem=coldRoomTem+101;
						recordLastColdTime=System.currentTimeMillis();
						coldHandler.removeCallbacks(coldRunnable);
						sendSlideColdTemOffOrder();
					}else {
						recordLastColdTime=System.currentTimeMillis();
						// Any other progress p is sent as p + 101; for example, progress 4 sends
						// 105. Any pending off command is cancelled so only the temperature goes
						// out.
						slideColdTem=coldRoomTem+101;
						coldOffHandler.removeCallbacks(coldOffRunnable);
						sendSlideColdTemOrder();
					}
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArcLast seekArc, int progress,
					boolean fromUser) {
				coldRoomTem=progress;
			}

			@Override
			public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
				// Checked on each touch because the device can go offline after the screen opened.
				if(device==null || (!device.isLanOnline() && !device.isWanOnline())){
					MyAppConfig.iceBoxIsSlide32=false;
					Utils.setToastContent(appContext, "该设备不在线");
				}else {
					MyAppConfig.iceBoxIsSlide32=true;
				}

			}
		});
		seekArc_changeTemRoom33.setOnSeekArcChangeListener(new OnRoomTemSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
				if(MyAppConfig.iceBoxIsSlide32){
					// Same scheme as the cold arc with offset 81. Progress 0 debounces an off
					// command and stores 81; progress 6 would send 87.
					if(changeRoomTem==0){
						slideChangeTem=changeRoomTem+81;
						recordLastChangeTemTime=System.currentTimeMillis();
						changeHandler.removeCallbacks(changeRunnable);
						sendSlideChangeTemOffOrder();
					}else {
						slideChangeTem=changeRoomTem+81;
						recordLastChangeTemTime=System.currentTimeMillis();
						changeOffHandler.removeCallbacks(changeOffRunnable);
						sendSlideChangeTemOrder();
					}
				}


			}

			@Override
			public void onProgressChanged(RoomTemSeekArcLast seekArc, int progress,
					boolean fromUser) {
				changeRoomTem=progress;
			}

			@Override
			public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
				if(device==null || (!device.isLanOnline() && !device.isWanOnline())){
					MyAppConfig.iceBoxIsSlide32=false;
					Utils.setToastContent(appContext, "该设备不在线");
				}else {
					MyAppConfig.iceBoxIsSlide32=true;
				}

			}
		});
		seekArc_newiceRoom21.setOnSeekArcChangeListener(new OnRoomTemSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(RoomTemSeekArcLast seekArc) {
				if(MyAppConfig.iceBoxIsSlide32){
					// The freezer arc has no off path: progress p is always sent as p + 75, so
					// progress 5 sends 80.
					slideIceTem=iceRoomTem+75;
					recordLastIceTime=System.currentTimeMillis();
					sendSlideIceTemOrder();
				}
			}

			@Override
			public void onProgressChanged(RoomTemSeekArcLast seekArc, int progress,
					boolean fromUser) {
				iceRoomTem=progress;
			}

			@Override
			public void onStartTrackingTouch(RoomTemSeekArcLast seekArc) {
				if(device==null || (!device.isLanOnline() && !device.isWanOnline())){
					MyAppConfig.iceBoxIsSlide32=false;
					Utils.setToastContent(appContext, "该设备不在线");
				}else {
					MyAppConfig.iceBoxIsSlide32=true;
				}

			}
		});
	}
	/**
	 * 发送延时方法：冷藏室的关闭
	 */
	private void sendSlideColdTemOffOrder(){
		// A call within 1000 ms of the previous one cancels the pending runnable and reposts it,
		// so the command leaves one second after the last call in a rapid series. An isolated call
		// just posts. For example, calls at t=0 and t=600 send once, at t=1600. A zero or negative
		// time difference posts nothing.
		long currentSlideTemTime=System.currentTimeMillis();
		long timeDistance = currentSlideTemTime - recordFirstColdOffTime;
		if (timeDistance > 0 && timeDistance < 1000) {  
			coldOffHandler.removeCallbacks(coldOffRunnable);  
			recordFirstColdOffTime=currentSlideTemTime;  
			coldOffHandler.postDelayed(coldOffRunnable, 1000);  
		}else if(timeDistance>0){
			recordFirstColdOffTime=currentSlideTemTime; 
			coldOffHandler.postDelayed(coldOffRunnable, 1000); 
		}
	}
	/**
	 * 发送延时方法：变温室的关闭
	 */
	private void sendSlideChangeTemOffOrder(){
		long currentSlideTemTime=System.currentTimeMillis();
		// Same one-second debounce as the cold off command, driving changeOffRunnable.
		long timeDistance = currentSlideTemTime - recordFirstChangeTemOffTime;
		if (timeDistance > 0 && timeDistance < 1000) {  
			changeOffHandler.removeCallbacks(changeOffRunnable);  
			recordFirstChangeTemOffTime=currentSlideTemTime;  
			changeOffHandler.postDelayed(changeOffRunnable, 1000);  
		}else if(timeDistance>0){
			recordFirstChangeTemOffTime=currentSlideTemTime; 
			changeOffHandler.postDelayed(changeOffRunnable, 1000); 
		}
	}

	/**
	 * 发送延时方法：冷藏室的温度设置
	 */
	private void sendSlideColdTemOrder(){
		long currentSlideTem=System.currentTimeMillis();
		// Same one-second debounce. coldRunnable reads slideColdTem when it runs, so the value
		// from the latest release is the one sent.
		long timeDistance = currentSlideTem - recordFirstColdTime;
		if (timeDistance > 0 && timeDistance < 1000) {  
			coldHandler.removeCallbacks(coldRunnable);  
			recordFirstColdTime=currentSlideTem;  
			coldHandler.postDelayed(coldRunnable, 1000);  
		}else if(timeDistance>0){
			recordFirstColdTime=currentSlideTem; 
			coldHandler.postDelayed(coldRunnable, 1000); 
		}
	}
	/**
	 * 发送延时方法：变温室的温度设置
	 */
	private void sendSlideChangeTemOrder(){
		long currentSlideTem=System.currentTimeMillis();
		// Same debounce for changeRunnable, which reads slideChangeTem when it runs.
		long timeDistance = currentSlideTem - recordFirstChangeTemTime;
		if (timeDistance > 0 && timeDistance < 1000) {  
			changeHandler.removeCallbacks(changeRunnable);  
			recordFirstChangeTemTime=currentSlideTem;  
			changeHandler.postDelayed(changeRunnable, 1000);  
		}else if(timeDistance>0){
			recordFirstChangeTemTime=currentSlideTem; 
			changeHandler.postDelayed(changeRunnable, 1000); 
		}
	}
	/**
	 * 发送延时方法：冷冻室的温度设置
	 */
	private void sendSlideIceTemOrder(){
		long currentSlideTem=System.currentTimeMillis();
		// Same debounce for iceRunnable, which reads slideIceTem when it runs.
		long timeDistance = currentSlideTem - recordFirstIceTime;
		if (timeDistance > 0 && timeDistance < 1000) {  
			iceHandler.removeCallbacks(iceRunnable);  
			recordFirstIceTime=currentSlideTem;  
			iceHandler.postDelayed(iceRunnable, 1000);  
		}else if(timeDistance>0){
			recordFirstIceTime=currentSlideTem; 
			iceHandler.postDelayed(iceRunnable, 1000); 
		}
	}
	/**
	 * 发送延时方法：模式选择
	 */
	private void modeChoice(){
		long modeChoice=System.currentTimeMillis();
		// modeRunnable reads mode when it runs, so tapping two modes within a second sends only
		// the second.
		long timeDistance = modeChoice - modeChoiceFirst;
		if (timeDistance > 0 && timeDistance < 1000) {  
			modeHandler.removeCallbacks(modeRunnable);  
			modeChoiceFirst=modeChoice;  
			modeHandler.postDelayed(modeRunnable, 1000);  
		}else if(timeDistance>0){
			modeChoiceFirst=modeChoice; 
			modeHandler.postDelayed(modeRunnable, 1000); 
		}
	}



	/**
	 * 查询设备当前状态
	 */
	private void getCurrentState(){
		// Status query frame. Its last element, -239 cast to byte, wraps to 17. The reply arrives
		// through myHandler as case 10 or 5.
		byte[] cmd=new byte[]{93, 1, -18, 0, (byte) (-112+-127)};
		// Routed like sendMessage: WAN while isWan holds and the device is on WAN, otherwise LAN.
		if(isWan && device.isWanOnline()){
			igrsManager.sendWanQueryOrControlToDevice(deviceId,cmd);
		}else if(device.isLanOnline()){
			igrsManager.sendLanQueryOrControlToDevice(deviceId,cmd);
		}else{
			Utils.setToastContent(appContext, "该设备不在线");
		}

	}

	/*************控制命令***************/
	/**
	 * 智能蓄冷模式
	 * @param isSetAi
	 */
	private void setAI(boolean isSetAi) {
		// Every control frame has the same five bytes: header, subtype, command, payload, and a
		// checksum that is the bitwise NOT of command plus payload truncated to a byte. Here
		// command -46 with payload 1 sums to -45, whose complement is 44; with payload 0 the
		// checksum is 45.
		byte header = 93;
		byte subType = 1;
		byte command= -46;
		byte payload=(byte) (isSetAi==true?1:0);
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}
	/**
	 * 速冰模式
	 * @param isSetQuickIce
	 */
	private void setQuickIce(boolean isSetQuickIce) {
		byte header = 93;
		byte subType = 1;
		byte command= -45;
		// Same frame layout with its own command byte; the payload is 1 for true and 0 for false.
		byte payload=(byte) (isSetQuickIce==true?1:0);
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}
	/**
	 * 速冷模式
	 * @param isSetQuickCold
	 */
	private void setQuickCold(boolean isSetQuickCold) {
		byte header = 93;
		byte subType = 1;
		byte command= -44;
		byte payload=(byte) (isSetQuickCold==true?1:0);
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}
	/**
	 * 节假日模式
	 * @param isSetHoliday
	 */
	private void setHoliday(boolean isSetHoliday) {
		byte header = 93;
		byte subType = 1;
		byte command= -32;
		byte payload=(byte) (isSetHoliday==true?1:0);
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}
	/**
	 * 冷藏室低档/关闭功能
	 * @param isopen
	 */
	private void setColdRoom(boolean isopen){
		byte header = 93;
		byte subType = 1;
		byte command= -43;
		// The payload is inverted here: isopen true gives 0 and false gives 1. The only caller,
		// coldOffRunnable, passes false, so the frame carries 1.
		byte payload=(byte) (isopen==true?0:1);
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}
	/**
	 * 变温室低档/关闭功能
	 * @param isopen
	 */
	private void setChangeTemRoom(boolean isopen){
		byte header = 93;
		byte subType = 1;
		byte command= -42;
		// Same inverted payload. changeOffRunnable, the only caller, passes false.
		byte payload=(byte) (isopen==true?0:1);
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}
	/**
	 * 冷藏室开关机/温度设置
	 * @param tem
	 */
	private void setColdTem(int tem){
		byte header = 93;
		byte subType = 1;
		byte command= -37;
		// tem is the device value, progress + 101 from the cold arc. The cast keeps the low eight
		// bits, so 130 goes out as -126, and getByteFromNet reads it back as 130 by adding 256.
		byte payload=(byte) tem;
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}

	/**
	 * 变温室开关机/温度设置
	 * @param tem
	 */
	private void setChangeTem(int tem){
		byte header = 93;
		byte subType = 1;
		byte command= -35;
		byte payload=(byte) tem;
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}


	/**
	 * 冷冻室开关机/温度设置
	 * @param tem
	 */
	private void setIceTem(int tem){
		byte header = 93;
		byte subType = 1;
		byte command= -33;
		byte payload=(byte) tem;
		byte checksum=(byte) ~(command+payload);
		byte[] cmd=new byte[]{header,subType,command,payload,checksum};
		sendMessage(cmd);
	}

	/*************控制命令***************/
	/**
	 * 发送控制命令
	 * @param cmd
	 */
	private void sendMessage(byte[] cmd) {
		// Expects device to be non-null. If the device is on neither channel, a toast is shown and
		// the frame is dropped.
		if(isWan && device.isWanOnline()){
			igrsManager.sendWanQueryOrControlToDevice(deviceId,cmd);
		}else if(device.isLanOnline()){
			igrsManager.sendLanQueryOrControlToDevice(deviceId,cmd);
		}else{
			Utils.setToastContent(appContext, "该设备不在线");
		}
	}

	private final Handler myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A screen opened while the device was offline takes WAN once the device is online there
			// only, for its commands and for the replies it accepts.
			if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
				isWan = true;
			}
			switch (msg.what) {
			// WAN frame. The sender id is the part of from before '@'. The frame is ignored unless
			// this screen is in WAN mode and the id matches deviceId.
			case 10:
				WanCommonBean wanBean=(WanCommonBean) msg.obj;
				final byte[] receByte=wanBean.getData();
				final String from=wanBean.getFrom();
				String devideId = from.split("@")[0];
				if (!isWan)					
					return;
				if (TextUtils.isEmpty(devideId)
						|| !devideId.equals(deviceId)){
					return;
				}
				getByteFromNet(receByte);
				// Byte 38 is read after decoding, so accepted frames must be at least 39 bytes
				// long.
				type=receByte[38];
				break;
			case 7:
				// Acted on only in LAN mode. When the sender is this device, a toast says the LAN
				// connection limit is reached.
				IgrsBaseBean wanCountMax = (IgrsBaseBean) msg.obj;
				String maxId = wanCountMax.getFrom().split("@")[0];
				if (TextUtils.isEmpty(maxId) || isWan)
					return;
				if(maxId.equals(deviceId)){
					Utils.setToastContent(appContext, "局域网连接设备数已满");
				}
				break;
			case 5:
				LanCommonBean lanBean = (LanCommonBean) msg.obj;
				final byte[] reveByte = lanBean.getData();
				String lanDevideId = lanBean.getFrom().split("@")[0];
				// In WAN mode LAN frames are dropped while WAN is up, so the screen listens to the
				// channel in use.
				if ((isWan && device.isWanOnline()) || TextUtils.isEmpty(lanDevideId))
					return;
				// Frames from this device are decoded the same way as WAN frames; frames from
				// other devices fall through to break.
				if(lanDevideId.equals(deviceId)){
					getByteFromNet(reveByte);
					type=reveByte[38];
					return;
				}
				break;
			case GlobalControl.LAN_DEVICE_LIST_CHANGED: 
				// Both list-change codes recompute the online label from the device's current
				// flags.
				if(device==null || (!device.isWanOnline() && !device.isLanOnline())){
					tv_state.setText(res.getString(R.string.offline));
				}else{
					tv_state.setText(res.getString(R.string.online));
				}

				break;
			case GlobalControl.WAN_DEVICE_LIST_CHANGED: 
				if(device==null || (!device.isWanOnline() && !device.isLanOnline())){
					tv_state.setText(res.getString(R.string.offline));
				}else{
					tv_state.setText(res.getString(R.string.online));
				}

				break;
			default:
				break;
			}
		}

	};
	/**
	 * 将网络协议中的字节码进行分解，使冰箱显示不同的状态
	 * @param receByte
	 */
	private void getByteFromNet(final byte[] receByte) {

		// A null frame is ignored.
		if(receByte!=null){

			// All six value bytes are zero: the placeholder arc is shown and decoding stops, so no
			// readings, modes or database row are updated for this frame.
			if(receByte[3] == 0 && receByte[5] == 0&& receByte[7] == 0 && receByte[9] == 0&& receByte[11] == 0 && receByte[13] == 0){
				seekArc_initfreezerChangeTemRoom.setVisibility(View.VISIBLE);
				seekArc_changeTemRoom33.setVisibility(View.INVISIBLE);
			}else{
				seekArc_initfreezerChangeTemRoom.setVisibility(View.INVISIBLE);
				seekArc_changeTemRoom33.setVisibility(View.VISIBLE);
				// Java bytes are signed; adding 256 to negatives reads them as 0 to 255.
				int mCurrentColdTem=receByte[3];
				int mCurrentChangeTem=receByte[5];
				int mCurrentIceTem=receByte[7];
				if(mCurrentColdTem<0){
					mCurrentColdTem=mCurrentColdTem+256;
				}
				if(mCurrentChangeTem<0){
					mCurrentChangeTem=mCurrentChangeTem+256;
				}
				if(mCurrentIceTem<0){
					mCurrentIceTem=mCurrentIceTem+256;
				}
				int coldRoomTme=receByte[9];
				int changeRoomTme=receByte[11];
				int iceRoomTme=receByte[13];
				// Raw 0 stays 0. Any other value v is shown as v − 100, so raw 96 gives −4 and raw
				// 130 gives 30.
				if(mCurrentColdTem==0){
					currentColdRoomTem=0;
				}else {
					currentColdRoomTem=mCurrentColdTem-100;
				}
				if(mCurrentChangeTem==0){
					currentChangeRoomTem=0;
				}else {
					currentChangeRoomTem=mCurrentChangeTem-100;
				}
				if(mCurrentIceTem==0){
					currentIceRoomTem=0;
				}else {
					currentIceRoomTem=mCurrentIceTem-100;
				}
				if(coldRoomTme<0){
					coldRoomTme+=256;
				}
				if(changeRoomTme<0){
					changeRoomTme+=256;
				}
				if(iceRoomTme<0){
					iceRoomTme+=256;
				}


				// First data frame: each arc's progress is the device value minus its offset of
				// 101, 81 or 75. For example, raw 105 on the cold byte gives progress 4.
				if(firstIn==0){
					seekArc_newColdRoom21.setProgress(coldRoomTme-101);
					seekArc_newColdRoom21.receProcess(coldRoomTme-101);
					seekArc_newColdRoom21.invalidate();

					seekArc_changeTemRoom33.setProgress(changeRoomTme-81);
					seekArc_changeTemRoom33.receProcess(changeRoomTme-81);
					seekArc_changeTemRoom33.invalidate();

					seekArc_newiceRoom21.setProgress(iceRoomTme-75);
					seekArc_newiceRoom21.receProcess(iceRoomTme-75);
					seekArc_newiceRoom21.invalidate();

					firstIn=1;
					mSlideColdTem=coldRoomTme-101;
					mSlideChangeTem=changeRoomTme-81;
					mSlideIceTem=iceRoomTme-75;
				}else {
					// Within 8 s of a release, a reply moves the arc only when it echoes the value
					// sent, and for cold and variable that value must not be the off marker. A
					// different value leaves the user's position in place. After 8 s the device
					// value wins.
					if(System.currentTimeMillis()-recordLastColdTime<8000){
						if(slideColdTem==coldRoomTme&&slideColdTem!=101){
							seekArc_newColdRoom21.setProgress(slideColdTem-101);
							seekArc_newColdRoom21.receProcess(slideColdTem-101);
							seekArc_newColdRoom21.invalidate();
							mSlideColdTem=slideColdTem-101;
						}
					}else {
						seekArc_newColdRoom21.setProgress(coldRoomTme-101);
						seekArc_newColdRoom21.receProcess(coldRoomTme-101);
						seekArc_newColdRoom21.invalidate();
						mSlideColdTem=coldRoomTme-101;
					}
					if(System.currentTimeMillis()-recordLastChangeTemTime<8000){
						if(slideChangeTem==changeRoomTme&&slideChangeTem!=81){
							seekArc_changeTemRoom33.setProgress(slideChangeTem-81);
							seekArc_changeTemRoom33.receProcess(slideChangeTem-81);
							seekArc_changeTemRoom33.invalidate();	
							mSlideChangeTem=slideChangeTem-81;
						}

					}else {
						seekArc_changeTemRoom33.setProgress(changeRoomTme-81);
						seekArc_changeTemRoom33.receProcess(changeRoomTme-81);
						seekArc_changeTemRoom33.invalidate();	
						mSlideChangeTem=changeRoomTme-81;
					}
					if(System.currentTimeMillis()-recordLastIceTime<8000){
						// The freezer echo check has no off marker to exclude, because that arc
						// never sends off.
						if(slideIceTem==iceRoomTme){
							seekArc_newiceRoom21.setProgress(slideIceTem-75);
							seekArc_newiceRoom21.receProcess(slideIceTem-75);
							seekArc_newiceRoom21.invalidate();
							mSlideIceTem=slideIceTem-75;
						}
					}else {
						seekArc_newiceRoom21.setProgress(iceRoomTme-75);
						seekArc_newiceRoom21.receProcess(iceRoomTme-75);
						seekArc_newiceRoom21.invalidate();
						mSlideIceTem=iceRoomTme-75;
					}
				}
				// -50 means this arc was never released here, so the device value applies without
				// any echo check.
				if(slideColdTem==-50){
					seekArc_newColdRoom21.setProgress(coldRoomTme-101);
					seekArc_newColdRoom21.receProcess(coldRoomTme-101);
					seekArc_newColdRoom21.invalidate();
					mSlideColdTem=coldRoomTme-101;
				}
				if(slideChangeTem==-50){
					seekArc_changeTemRoom33.setProgress(changeRoomTme-81);
					seekArc_changeTemRoom33.receProcess(changeRoomTme-81);
					seekArc_changeTemRoom33.invalidate();
					mSlideChangeTem=changeRoomTme-81;
				}
				if(slideIceTem==-50){
					seekArc_newiceRoom21.setProgress(iceRoomTme-75);
					seekArc_newiceRoom21.receProcess(iceRoomTme-75);
					seekArc_newiceRoom21.invalidate();
					mSlideIceTem=iceRoomTme-75;
				}

				// Written again below by the front-dependent branch when front is 1 or -1.
				tv_currentChangeTemRoomTem.setText(currentChangeRoomTem+"");
				byte status=receByte[16];
				// Bit value 2 chooses the lock text. Both branches also mark the device online,
				// since a frame has just arrived.
				if((status&2)==0){
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.havedLock));
				}else {
					tv_state.setText(res.getString(R.string.online));
					tv_switch_notice.setText(res.getString(R.string.unLock));
				}
				// Bit value 32 set: the cold arc drops to 0, except within 8 s of a release that
				// sent a temperature rather than off. mSlideColdTem becomes 0 either way.
				if((status&32)==0){

				}else{
					if(System.currentTimeMillis()-recordLastColdTime<8000){
						if(slideColdTem==101){
							seekArc_newColdRoom21.setProgress(0);
							seekArc_newColdRoom21.receProcess(0);
							seekArc_newColdRoom21.invalidate();
						}
					}else {
						seekArc_newColdRoom21.setProgress(0);
						seekArc_newColdRoom21.receProcess(0);
						seekArc_newColdRoom21.invalidate();
					}
					mSlideColdTem=0;
				}
				// Bit value 64 does the same for the variable-temperature arc, with 81 as its off
				// marker.
				if((status&64)==0){

				}else{
					if(System.currentTimeMillis()-recordLastChangeTemTime<8000){
						if(slideChangeTem==81){
							seekArc_changeTemRoom33.setProgress(0);
							seekArc_changeTemRoom33.receProcess(0);
							seekArc_changeTemRoom33.invalidate();
						}
					}else {
						seekArc_changeTemRoom33.setProgress(0);
						seekArc_changeTemRoom33.receProcess(0);
						seekArc_changeTemRoom33.invalidate();
					}
					mSlideChangeTem=0;
				}
				// Same label rotation as the wheel listener. The final else covers front -1 and
				// matches the front==1 layout.
				if(front==0){
					tv_currentColdRoomTem.setText(String.valueOf(currentColdRoomTem));
					tv_changeRoomTem.setText(currentColdRoomTem+"℃");
					tv_coldRoomTem.setText(currentIceRoomTem+"℃");
					tv_iceRoomTem.setText(currentChangeRoomTem+"℃");
				}else if(front==1){
					tv_currentChangeTemRoomTem.setText(String.valueOf(currentChangeRoomTem));
					tv_changeRoomTem.setText(currentChangeRoomTem+"℃");
					tv_coldRoomTem.setText(currentColdRoomTem+"℃");
					tv_iceRoomTem.setText(currentIceRoomTem+"℃");
				}else if(front==2){
					tv_currentIceRoomTem.setText(String.valueOf(currentIceRoomTem));
					tv_changeRoomTem.setText(currentIceRoomTem+"℃");
					tv_coldRoomTem.setText(currentChangeRoomTem+"℃");
					tv_iceRoomTem.setText(currentColdRoomTem+"℃");
				}else{
					tv_currentChangeTemRoomTem.setText(String.valueOf(currentChangeRoomTem));
					tv_changeRoomTem.setText(currentChangeRoomTem+"℃");
					tv_coldRoomTem.setText(currentColdRoomTem+"℃");
					tv_iceRoomTem.setText(currentIceRoomTem+"℃");
				}

				int holiday=receByte[19];
				// With no tap yet, the bar follows the status bits and byte 19. Within 8 s of a
				// tap, the tapped mode stays highlighted and sets bottomSel. After that, the
				// device state wins again.
				if(mode==0){
					setBottomUI(status, holiday);
				}else{
					if(System.currentTimeMillis()-lastClickBottomTime<8000){
						if(mode==1){
							setQuickColdSelected();
							bottomSel="1";
						}else if(mode==2){
							setQuickIceSelected();
							bottomSel="2";
						}else if(mode==3){
							setAISelected();
							bottomSel="3";
						}else if(mode==4){
							setHolidaySelected();
							bottomSel="4";
						}
					}else{
						setBottomUI(status, holiday);
					}
				}
				try{
					// Keeps one row per deviceId by deleting any earlier row before saving the new
					// snapshot. A DbException is only printed, and the screen goes on without
					// updating the cache.
					IceBoxLastInfo lastInfoWamppg = db.findFirst(Selector.from(IceBoxLastInfo.class).where("deviceId", "=",deviceId));
					if (lastInfoWamppg != null) {
						db.delete(IceBoxLastInfo.class,WhereBuilder.b("deviceId", "=", deviceId));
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

					db.createTableIfNotExist(IceBoxLastInfo.class);
					db.save(lastInfo);
				}catch (DbException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Each bit is applied in turn, and each select method resets the other three buttons. When
	 * several are active the last wins, in the order holiday, AI, quick ice, quick cold, and
	 * bottomSel holds that mode. Holiday values outside 0 to 3 leave the holiday button as it was.
	 * With none active, bottomSel keeps its earlier value.
	 */
	private void setBottomUI(byte status, int holiday) {
		if((status&16)==0){
			tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
			iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
		}else{
			setQuickColdSelected();
			bottomSel="1";
		}
		if((status&8)==0){
			iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
			tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
		}else {
			setQuickIceSelected();
			bottomSel="2";
		}
		if((status&4)==0){
			tv_ai.setTextColor(res.getColor(R.color.bluegreen));
			iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
		}else {
			setAISelected();
			bottomSel="3";
		}
		if(holiday==2||holiday==3){
			setHolidaySelected();
			bottomSel="4";
		}else if(holiday==0||holiday==1){
			tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
			iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
		}
	}

	/**
	 * Each of the four select methods highlights one mode and resets the other three. The click
	 * handler repeats the same view changes inline, so a style change must be made in both places.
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects every LAN device the shared handlers list, not just this screen's device.
		List<DeviceInfo> deviceList = igrsHandlers.getLanDevices();
		if (deviceList != null) {
			int len = deviceList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					igrsManager.lanDisconnectToDevice(deviceList.get(i).getDeviceId());
				}
			}
		}
		// Unregistering stops further frames from reaching this finished screen. The shared slide
		// flag is left true on exit.
		igrsHandlers.removeHandler(myHandler);
		MyAppConfig.iceBoxIsSlide32=true;
	}

	OnClickListener click=new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_iceBox_back:
				finish();
				break;
			case R.id.iv_iceBox_foodManager:
				// String.valueOf turns a null deviceId into "null". An id "A1" with type 3 gives
				// "A13", and before any frame the suffix is -1.
				deviceLab=new StringBuilder(String.valueOf(deviceId)).append(type).toString();
				FoodManagerPopupWindow menuWindow =new FoodManagerPopupWindow(appContext,deviceLab,type);
				menuWindow.showAtLocation(rlayout_iceBoxDetail, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.layout_quickCold:
				// Each mode tap needs the device online. It highlights the tapped mode at once,
				// records the time that starts the 8 s hold in getByteFromNet, and then debounces
				// the send.
				if(device==null || (!device.isLanOnline() && !device.isWanOnline())){
					Utils.setToastContent(appContext, "该设备不在线");
				}else {
					tv_quickColdRoom.setTextColor(res.getColor(R.color.splashkWhite));
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					mode=1;
					lastClickBottomTime=System.currentTimeMillis();
					modeChoice();
				}
				break;
			case R.id.layout_quickIce:
				if(device==null || (!device.isLanOnline() && !device.isWanOnline())){
					Utils.setToastContent(appContext, "该设备不在线");
				}else {
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_sel);
					tv_quickIceRoom.setTextColor(res.getColor(R.color.splashkWhite));
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					mode=2;
					lastClickBottomTime=System.currentTimeMillis();
					modeChoice();
				}
				break;
			case R.id.layout_ai:
				if(device==null || (!device.isLanOnline() && !device.isWanOnline())){
					Utils.setToastContent(appContext, "该设备不在线");
				}else {
					tv_ai.setTextColor(res.getColor(R.color.splashkWhite));
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
					tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_holiday.setTextColor(res.getColor(R.color.bluegreen));
					mode=3;
					lastClickBottomTime=System.currentTimeMillis();
					modeChoice();
				}
				break;
			case R.id.layout_holiday:
				if(device==null || (!device.isLanOnline() && !device.isWanOnline())){
					Utils.setToastContent(appContext, "该设备不在线");
				}else {
					tv_holiday.setTextColor(res.getColor(R.color.splashkWhite));
					iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
					iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
					iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
					iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
					tv_ai.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickColdRoom.setTextColor(res.getColor(R.color.bluegreen));
					tv_quickIceRoom.setTextColor(res.getColor(R.color.bluegreen));
					mode=4;
					lastClickBottomTime=System.currentTimeMillis();
					modeChoice();
				}
				break;
			default:
				break;
			}

		}
	};



	/**
	 * Each compartment action has its own Handler and Runnable pair, so one pending command can be
	 * cancelled without touching the others.
	 */
	Handler coldOffHandler=new Handler();
	Runnable coldOffRunnable=new Runnable() {

		@Override
		public void run() {
			// Sends the off frame for the cold compartment through setColdRoom.
			setColdRoom(false);
			coldOffHandler.removeCallbacks(coldOffRunnable);
		}
	};
	Handler changeOffHandler=new Handler();
	Runnable changeOffRunnable=new Runnable() {

		@Override
		public void run() {
			setChangeTemRoom(false);
			changeOffHandler.removeCallbacks(changeOffRunnable);
		}
	};
	Handler coldHandler=new Handler();
	Runnable coldRunnable=new Runnable() {

		@Override
		public void run() {
			// Reads slideColdTem at run time, so the value from the latest release is sent.
			setColdTem(slideColdTem);
			coldHandler.removeCallbacks(coldRunnable);
		}
	};
	Handler changeHandler=new Handler();
	Runnable changeRunnable=new Runnable() {

		@Override
		public void run() {
			setChangeTem(slideChangeTem);
			changeHandler.removeCallbacks(changeRunnable);
		}
	};
	Handler iceHandler=new Handler();
	Runnable iceRunnable=new Runnable() {

		@Override
		public void run() {
			// Sends slideIceTem, the latest freezer value chosen on release.
			setIceTem(slideIceTem);
			iceHandler.removeCallbacks(iceRunnable);
		}
	};
	Handler modeHandler=new Handler();
	Runnable modeRunnable=new Runnable() {

		@Override
		public void run() {
			// Only switches a mode on; none of the branches sends a mode off.
			if(mode==1){
				setQuickCold(true);
			}else if(mode==2){
				setQuickIce(true);
			}else if(mode==3){
				setAI(true);
			}else if(mode==4){
				setHoliday(true);
			}
			modeHandler.removeCallbacks(modeRunnable);
		}
	};
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost. The label strip is sized to the wheel's
		// measured height plus 0.4% of the width, about 4 px on a 1080 px screen.
		layout_temshow.getLayoutParams().height=roomChoice.getMeasuredHeight()+(int)(0.004*dm.widthPixels);
		// For example, an arc height of 600, a time layout of 200 and an arc32 height of 600 give
		// (600 − 200) / 2 − 102 = 98 px of top margin for each of the three logos.
		int margin=(int) ((seekArc_changeTemRoom33.getHeight()-layout_changeRoom_time.getHeight())/2-0.17*seekArc_changeTemRoom32.getHeight());
		LinearLayout.LayoutParams lp=(android.widget.LinearLayout.LayoutParams) iv_changeTem_logo.getLayoutParams();
		LinearLayout.LayoutParams lp1=(android.widget.LinearLayout.LayoutParams) iv_coldTem_logo.getLayoutParams();
		LinearLayout.LayoutParams lp2=(android.widget.LinearLayout.LayoutParams) iv_iceTem_logo.getLayoutParams();
		lp.setMargins(0, margin, 0, 0);
		lp1.setMargins(0, margin, 0, 0);
		lp2.setMargins(0, margin, 0, 0);
		iv_changeTem_logo.setLayoutParams(lp);
		iv_coldTem_logo.setLayoutParams(lp1);
		iv_iceTem_logo.setLayoutParams(lp2);
	}
}
