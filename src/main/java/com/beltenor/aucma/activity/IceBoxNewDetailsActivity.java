/*
 * Remote-controls a two-compartment refrigerator: it sends five-byte command frames to the device
 * named by the intent's deviceId over LAN or WAN, decodes status replies into arc positions,
 * temperature labels, lock text and four bottom mode buttons, and caches the decoded state per
 * device in the database. Control starts in init, which binds views and calls initIgrs to register
 * myHandler and send the state query. Replies come back through myHandler (message 5 for LAN, 10
 * for WAN) into getByteFromNet. User slides and taps go through one-second debounce handlers into
 * the set* frame builders and then sendMessage. The slide values and slide or tap timestamps are
 * shared between both paths, so that replies arriving within 8 s of user input do not overwrite
 * what the user just chose.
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
import android.view.View;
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

public class IceBoxNewDetailsActivity extends Activity
{
  private AppContext appContext;
  private IgrsHandlers igrsHandlers;
  private IgrsBaseProxyManager igrsManager;
  private Intent intent;
  private String deviceId;
  /**
   * Chosen in initIgrs, which prefers WAN when the device is online on both links; case 10 replies
   * are parsed only while it is true, and case 5 replies are parsed unless it is true with WAN up.
   */
  private boolean isWan;
  /**
   * Looked up once by deviceId and left null when the intent has none; its online flags are
   * re-read before every command and touch instead of being cached.
   */
  private IgrsHandlers.DeviceInfo device;
  private ImageView iv_back;
  private ImageView iv_iceBox_foodManager;
  private TextView tv_switch_notice;
  private TextView tv_state;
  private RoomTemSeekArc seekArc_iceRoom;
  private RoomTemSeekArc seekArc_changeTemRoom;
  private RoomTemSeekArc seekArc_coldRoom;
  private RoomTemSeekArcLast seekArc_initfreezerColdRoom;
  private RoomTemSeekArcLast seekArc_initfreezerChangeTemRoom;
  private RoomTemSeekArcLast seekArc_initfreezerIceRoom;
  private RoomTemSeekArc seekArc_newColdRoom;
  private RoomTemSeekArc seekArc_newiceRoom;
  private RoomTemSeekArcLast seekArc_IceRoom35;
  private RoomTemSeekArcLast seekArc_ColdRoom34;
  private RoomTemSeekArcLast seekArc_ChangeTemRoom34;
  private RoomTemSeekArcLast seekArc_changeTemRoom31;
  private RoomTemSeekArcLast seekArc_changeTemRoom32;
  private RoomTemSeekArcLast seekArc_changeTemRoom33;
  private RoomTemSeekArcLast seekArc_newColdRoom21;
  private RoomTemSeekArcLast seekArc_newiceRoom21;
  private TextView tv_currentColdRoomTem;
  private TextView tv_currentIceRoomTem;
  private RelativeLayout rlayout_coldRoom;
  private RelativeLayout rlayout_changeTemRoom;
  private RelativeLayout rlayout_iceRoom;
  private TextView tv_coldRoomTem;
  private TextView tv_iceRoomTem;
  private TextView tv_changeRoomTem;
  private RelativeLayout rlayout_iceBoxDetail;
  private DbUtils db;
  /**
   * -1 until the wheel is first turned, then 0 for the first wheel entry and 2 for the second;
   * getByteFromNet fills the labels for -1 the same way as for 0.
   */
  private int front = -1;
  private RoomTemSeekArcLast seekArc_newiceUpdateRoom;
  /**
   * -50 marks an arc never released by the user; after a release it holds the wire value, progress
   * + 101, or 99 when the arc was released at 0. getByteFromNet applies device values
   * unconditionally while it is still -50.
   */
  private int slideColdTem = -50;
  private int slideChangeTem = -50;
  /**
   * -50 until the freezer arc is first released, then progress + 78; for example, progress 4 gives
   * 82.
   */
  private int slideIceTem = -50;
  /**
   * Latest progress reported by the cold arc's listener; it is read only when the touch ends.
   */
  private int coldRoomTem;
  private int iceRoomTem;
  /**
   * 0 until a bottom button is tapped, then 1 quick cold, 2 quick ice, 3 AI and 4 holiday, the
   * same codes modeRunnable and getByteFromNet test.
   */
  private int mode;
  private LinearLayout layout_changeRoom_time;
  private LinearLayout layout_temshow;
  private ImageView iv_changeTem_logo;
  private ImageView iv_coldTem_logo;
  private ImageView iv_iceTem_logo;
  private TextView tv_changeTemroomName;
  private TextView tv_coldroomName;
  private String[] iceBoxRoom;
  private WheelView roomChoice;
  private LinearLayout layout_quickColdRoom;
  private LinearLayout layout_quickIceRoom;
  private LinearLayout layout_ai;
  private LinearLayout layout_holiday;
  private ImageView iv_quickColdRoom;
  private ImageView iv_quickIceRoom;
  private ImageView iv_ai;
  private ImageView iv_holiday;
  private TextView tv_ai;
  private TextView tv_holiday;
  private TextView tv_quickColdRoom;
  private TextView tv_quickIceRoom;
  private Resources res;
  private IceBoxLastInfo lastInfo;
  private String deviceLab;
  /**
   * Copied from byte 38 of each accepted reply; before any reply it is -1, so the food manager
   * label then ends in -1.
   */
  private int type = -1;
  /**
   * Time of the previous modeChoice call, used only for its one-second debounce.
   */
  private long modeChoiceFirst;
  /**
   * Replies received within 8 s of this tap keep the tapped button highlighted instead of
   * following the device's status bits.
   */
  private long lastClickBottomTime;
  /**
   * "1" to "4" for the highlighted button, saved with the cached state; null until some button is
   * highlighted, and not cleared when a later reply highlights none.
   */
  private String bottomSel;
  /**
   * 0 until the first reply with data; that reply sets both arcs straight from the device without
   * the slide checks, then sets this to 1.
   */
  private int firstIn;
  /**
   * recordFirst* times drive the one-second debounces; recordLast* times mark the end of a slide
   * and open the 8 s window in which replies must match the slid value.
   */
  private long recordFirstColdTime;
  private long recordLastColdTime;
  private long recordFirstIceTime;
  private long recordLastIceTime;
  private long recordFirstColdOffTime;
  private DisplayMetrics dm;
  private int padding;
  /**
   * Displayed temperatures decoded from reply bytes 3 and 7; they are also used by the wheel
   * listener to fill labels at once.
   */
  private int currentColdRoomTem;
  private int currentIceRoomTem;
  /**
   * Arc positions last drawn, in progress units; these, not the raw bytes, are what the database
   * row stores.
   */
  private int mSlideColdTem;
  private int mSlideIceTem;
  Handler coldOffHandler = new Handler();

  /**
   * Runs 1 s after the last release of the cold arc at 0 and sends setColdRoom(false), which puts
   * value 1 in the frame; removeCallbacks then drops any copy of itself still queued.
   */
  Runnable coldOffRunnable = new Runnable()
  {
    public void run()
    {
      IceBoxNewDetailsActivity.this.setColdRoom(false);
      IceBoxNewDetailsActivity.this.coldOffHandler.removeCallbacks(IceBoxNewDetailsActivity.this.coldOffRunnable);
    }
  };

  Handler coldHandler = new Handler();

  /**
   * Reads slideColdTem when it runs, not when it was posted, so after several quick slides the
   * latest value is the one sent.
   */
  Runnable coldRunnable = new Runnable()
  {
    public void run()
    {
      IceBoxNewDetailsActivity.this.setColdTem(IceBoxNewDetailsActivity.this.slideColdTem);
      IceBoxNewDetailsActivity.this.coldHandler.removeCallbacks(IceBoxNewDetailsActivity.this.coldRunnable);
    }
  };

  Handler changeHandler = new Handler();

  Runnable changeRunnable = new Runnable()
  {
    public void run()
    {
      IceBoxNewDetailsActivity.this.setChangeTem(IceBoxNewDetailsActivity.this.slideChangeTem);
      IceBoxNewDetailsActivity.this.changeHandler.removeCallbacks(IceBoxNewDetailsActivity.this.changeRunnable);
    }
  };

  Handler iceHandler = new Handler();

  /**
   * Same as the cold runnable: the freezer value read at run time is sent.
   */
  Runnable iceRunnable = new Runnable()
  {
    public void run()
    {
      IceBoxNewDetailsActivity.this.setIceTem(IceBoxNewDetailsActivity.this.slideIceTem);
      IceBoxNewDetailsActivity.this.iceHandler.removeCallbacks(IceBoxNewDetailsActivity.this.iceRunnable);
    }
  };
  Handler modeHandler = new Handler();

  /**
   * Only ever enables a mode: each branch passes true, and mode 0 or any other value sends
   * nothing.
   */
  Runnable modeRunnable = new Runnable()
  {
    public void run()
    {
      if (IceBoxNewDetailsActivity.this.mode == 1)
      {
        IceBoxNewDetailsActivity.this.setQuickCold(true);
      }
      else if (IceBoxNewDetailsActivity.this.mode == 2)
      {
        IceBoxNewDetailsActivity.this.setQuickIce(true);
      }
      else if (IceBoxNewDetailsActivity.this.mode == 3)
      {
        IceBoxNewDetailsActivity.this.setAI(true);
      }
      else if (IceBoxNewDetailsActivity.this.mode == 4)
      {
        IceBoxNewDetailsActivity.this.setHoliday(true);
      }
      IceBoxNewDetailsActivity.this.modeHandler.removeCallbacks(IceBoxNewDetailsActivity.this.modeRunnable);
    }
  };

  /**
   * The window feature has to be requested before setContentView, and init needs the inflated
   * views.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(R.layout.activity_icebox_details);
    init();
  }
  /**
   * Binds views, decides which arcs start visible, wires the arc listeners, then starts device
   * communication in initIgrs; the click listener is attached only after that.
   */
  private void init() {
    this.appContext = ((AppContext)getApplication());
    this.lastInfo = new IceBoxLastInfo();
    this.db = this.appContext.getDBUtils();
    this.res = getResources();
    this.dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(this.dm);
    // Ten percent of the screen width, used as arc padding; a 1080-pixel-wide screen gives 108.
    this.padding = ((int)(this.dm.widthPixels * 0.1D));
    this.rlayout_iceBoxDetail = ((RelativeLayout)findViewById(R.id.rlayout_iceBoxDetail));
    this.iv_back = ((ImageView)findViewById(R.id.iv_iceBox_back));
    this.iv_iceBox_foodManager = ((ImageView)findViewById(R.id.iv_iceBox_foodManager));
    this.tv_switch_notice = ((TextView)findViewById(R.id.tv_iceBox_switchNotice));
    this.tv_state = ((TextView)findViewById(R.id.tv_iceBox_state));

    this.seekArc_coldRoom = ((RoomTemSeekArc)findViewById(R.id.seekArc_coldRoom));
    this.seekArc_newColdRoom = ((RoomTemSeekArc)findViewById(R.id.seekArc_newColdRoom));
    this.seekArc_changeTemRoom = ((RoomTemSeekArc)findViewById(R.id.seekArc_changeTemRoom));
    this.seekArc_iceRoom = ((RoomTemSeekArc)findViewById(R.id.seekArc_iceRoom));
    this.seekArc_newiceRoom = ((RoomTemSeekArc)findViewById(R.id.seekArc_newiceRoom));

    this.seekArc_newColdRoom21 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_coldRoomLast));
    this.seekArc_newiceRoom21 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_iceRoomLast));
    this.seekArc_changeTemRoom31 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_changeTemRoom31));
    this.seekArc_changeTemRoom32 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_changeTemRoom32));
    this.seekArc_changeTemRoom33 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_changeTemRoom33));
    this.seekArc_ColdRoom34 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_coldRoomLast34));
    this.seekArc_ChangeTemRoom34 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_changeTemRoom34));
    this.seekArc_IceRoom35 = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_iceRoomLast35));
    this.seekArc_IceRoom35.setVisibility(4);
    this.seekArc_ColdRoom34.setVisibility(4);
    this.seekArc_ChangeTemRoom34.setVisibility(4);
    this.seekArc_newiceUpdateRoom = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_iceRoomLast31));
    this.seekArc_newiceUpdateRoom.setVisibility(4);
    this.seekArc_initfreezerColdRoom = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_initIceBoxColdRoom));
    this.seekArc_initfreezerChangeTemRoom = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_initIceBoxChangeTemRoom));
    this.seekArc_initfreezerIceRoom = ((RoomTemSeekArcLast)findViewById(R.id.seekArc_initIceBoxIceRoom));
    // Of the alternative arcs, only the initial cold arc starts VISIBLE (0); the rest are
    // INVISIBLE (4). getByteFromNet swaps it with seekArc_newColdRoom once a reply carries data.
    this.seekArc_initfreezerColdRoom.setVisibility(0);
    this.seekArc_initfreezerChangeTemRoom.setVisibility(4);
    this.seekArc_initfreezerIceRoom.setVisibility(4);
    this.seekArc_newColdRoom21.setVisibility(4);
    this.seekArc_newiceRoom21.setVisibility(4);
    this.seekArc_changeTemRoom32.setVisibility(4);
    this.seekArc_changeTemRoom31.setVisibility(4);
    this.seekArc_changeTemRoom33.setVisibility(4);
    // seekArc_newColdRoom starts hidden and is shown only by getByteFromNet, while the freezer arc
    // is visible from the start.
    this.seekArc_changeTemRoom.setVisibility(0);
    this.seekArc_iceRoom.setVisibility(4);
    this.seekArc_newiceRoom.setVisibility(0);
    this.seekArc_coldRoom.setVisibility(4);
    this.seekArc_newColdRoom.setVisibility(4);
    this.seekArc_newiceRoom.setIsNewIceBox(true);
    this.layout_changeRoom_time = ((LinearLayout)findViewById(R.id.layout_changeTemRoom_time));
    this.iv_changeTem_logo = ((ImageView)findViewById(R.id.iv_changetem_logo));
    this.iv_coldTem_logo = ((ImageView)findViewById(R.id.iv_coldtem_logo));
    this.iv_iceTem_logo = ((ImageView)findViewById(R.id.iv_icetem_logo));
    // Only these three arcs get the width-based padding.
    this.seekArc_newColdRoom.setPadding(this.padding, this.padding, this.padding, this.padding);
    this.seekArc_newiceRoom.setPadding(this.padding, this.padding, this.padding, this.padding);
    this.seekArc_initfreezerColdRoom.setPadding(this.padding, this.padding, this.padding, this.padding);
    setSeekArcListener();
    this.tv_currentColdRoomTem = ((TextView)findViewById(R.id.tv_setColdTem));
    this.tv_currentIceRoomTem = ((TextView)findViewById(R.id.tv_setIceRoomTem));

    this.rlayout_coldRoom = ((RelativeLayout)findViewById(R.id.layout_coldRoom_main));
    this.rlayout_changeTemRoom = ((RelativeLayout)findViewById(R.id.layout_changeTemRoom_main));
    this.rlayout_iceRoom = ((RelativeLayout)findViewById(R.id.layout_iceRoom_main));

    this.rlayout_changeTemRoom.setVisibility(4);
    this.rlayout_coldRoom.setVisibility(0);

    this.tv_coldRoomTem = ((TextView)findViewById(R.id.tv_coldRoomTem));
    this.tv_iceRoomTem = ((TextView)findViewById(R.id.tv_iceRoomTem));
    this.tv_changeRoomTem = ((TextView)findViewById(R.id.tv_changeTem));
    // Unit 2 is scaled pixels; a 1080-pixel-wide screen gives 15.12 sp.
    this.tv_coldRoomTem.setTextSize(2, this.dm.widthPixels * 0.014F);
    this.tv_iceRoomTem.setTextSize(2, this.dm.widthPixels * 0.014F);
    this.layout_temshow = ((LinearLayout)findViewById(R.id.linearlayout_changeTem));
    this.tv_changeTemroomName = ((TextView)findViewById(R.id.changTemRoomName));
    this.tv_coldroomName = ((TextView)findViewById(R.id.coldRoomName));
    this.roomChoice = ((WheelView)findViewById(R.id.wheel_iceFuntionChoice));
    this.roomChoice.isNewIceBox(true);
    // Wheel width is 30% of the screen width.
    this.roomChoice.getLayoutParams().width = ((int)(this.dm.widthPixels * 0.3D));
    this.iceBoxRoom = new String[] { "冷藏室", "冷冻室" };
    this.roomChoice.setVisibleItems(2);
    this.roomChoice.setAdapter(new ArrayWheelAdapter(this.iceBoxRoom));
    // Set before the changing listener is added, so onChanged does not run here and front stays -1
    // until the user turns the wheel.
    this.roomChoice.setCurrentItem(0);

    this.tv_coldroomName.setText("冷藏室");
    this.roomChoice.setCyclic(true);
    this.roomChoice.setAdapter(new ArrayWheelAdapter(this.iceBoxRoom));
    this.roomChoice.addChangingListener(new OnWheelChangedListener() {
      public void onChanged(View wheel, int oldValue, int newValue) {
        // The wheel is cyclic, so the index can go past the two entries; % 2 folds it back. For
        // example, index 3 maps to 1, the second entry.
        int currentIndex = IceBoxNewDetailsActivity.this.roomChoice.getCurrentItem() % 2;
        String currentRoom = (String)IceBoxNewDetailsActivity.this.roomChoice.getAdapter().getItem(currentIndex);
        IceBoxNewDetailsActivity.this.tv_coldroomName.setText(currentRoom);
        IceBoxNewDetailsActivity.this.tv_changeTemroomName.setText(currentRoom);
        // Labels are filled from the cached temperatures so the switch shows values at once
        // instead of waiting for the next reply; getByteFromNet keeps the same layout for the
        // current front.
        if (currentRoom.equals("冷藏室")) {
          IceBoxNewDetailsActivity.this.front = 0;
          IceBoxNewDetailsActivity.this.tv_currentColdRoomTem.setText(new StringBuilder().append(IceBoxNewDetailsActivity.this.currentColdRoomTem).toString());
          IceBoxNewDetailsActivity.this.rlayout_coldRoom.setVisibility(0);
          // GONE (8) here, unlike the INVISIBLE (4) used in init, so the hidden compartment
          // layouts take no space.
          IceBoxNewDetailsActivity.this.rlayout_changeTemRoom.setVisibility(8);
          IceBoxNewDetailsActivity.this.rlayout_iceRoom.setVisibility(8);
          // With the first compartment in front, tv_coldRoomTem shows the freezer reading and
          // tv_iceRoomTem the cold one; the second branch puts them the other way round.
          IceBoxNewDetailsActivity.this.tv_coldRoomTem.setText(new StringBuilder().append(IceBoxNewDetailsActivity.this.currentIceRoomTem).append("℃").toString());
          IceBoxNewDetailsActivity.this.tv_iceRoomTem.setText(new StringBuilder().append(IceBoxNewDetailsActivity.this.currentColdRoomTem).append("℃").toString());

          IceBoxNewDetailsActivity.this.tv_changeRoomTem.setVisibility(8);
        } else if (currentRoom.equals("冷冻室")) {
          IceBoxNewDetailsActivity.this.front = 2;
          IceBoxNewDetailsActivity.this.tv_currentIceRoomTem.setText(new StringBuilder().append(IceBoxNewDetailsActivity.this.currentIceRoomTem).toString());
          IceBoxNewDetailsActivity.this.rlayout_coldRoom.setVisibility(8);
          IceBoxNewDetailsActivity.this.rlayout_changeTemRoom.setVisibility(8);
          IceBoxNewDetailsActivity.this.rlayout_iceRoom.setVisibility(0);
          IceBoxNewDetailsActivity.this.tv_coldRoomTem.setText(new StringBuilder().append(IceBoxNewDetailsActivity.this.currentColdRoomTem).append("℃").toString());
          IceBoxNewDetailsActivity.this.tv_iceRoomTem.setText(new StringBuilder().append(IceBoxNewDetailsActivity.this.currentIceRoomTem).append("℃").toString());

          IceBoxNewDetailsActivity.this.tv_changeRoomTem.setVisibility(8);
        }
      }
    });
    this.layout_quickColdRoom = ((LinearLayout)findViewById(R.id.layout_quickCold));
    this.layout_quickIceRoom = ((LinearLayout)findViewById(R.id.layout_quickIce));
    this.layout_ai = ((LinearLayout)findViewById(R.id.layout_ai));
    this.layout_holiday = ((LinearLayout)findViewById(R.id.layout_holiday));
    this.iv_quickColdRoom = ((ImageView)findViewById(R.id.iv_quickCold));
    this.iv_quickIceRoom = ((ImageView)findViewById(R.id.iv_quickIce));
    this.iv_ai = ((ImageView)findViewById(R.id.iv_ai));
    this.iv_holiday = ((ImageView)findViewById(R.id.iv_holiday));
    this.tv_ai = ((TextView)findViewById(R.id.tv_ai));
    this.tv_holiday = ((TextView)findViewById(R.id.tv_holiday));
    this.tv_quickColdRoom = ((TextView)findViewById(R.id.tv_quickCold));
    this.tv_quickIceRoom = ((TextView)findViewById(R.id.tv_quickIce));

    initIgrs();

    this.iv_back.setOnClickListener(this.click);
    this.iv_iceBox_foodManager.setOnClickListener(this.click);
    this.layout_quickColdRoom.setOnClickListener(this.click);
    this.layout_quickIceRoom.setOnClickListener(this.click);
    this.layout_ai.setOnClickListener(this.click);
    this.layout_holiday.setOnClickListener(this.click);
  }
  /**
   * myHandler is registered before the query is sent, so it is in place for the reply. With no
   * deviceId nothing is looked up or sent.
   */
  private void initIgrs() {
    this.igrsHandlers = this.appContext.getHanglers();
    this.igrsHandlers.addHandler(this.myHandler);
    this.igrsManager = this.appContext.getProxyManager();

    this.intent = getIntent();
    this.deviceId = this.intent.getStringExtra("deviceId");

    if (this.deviceId != null) {
      this.device = this.igrsHandlers.getDeviceById(this.deviceId);

      if (this.device == null) {
        Utils.setToastContent(this.appContext, "该设备不存在");
        // finish only schedules the close; init still goes on to attach the click listeners.
        finish();
      }
      else if (this.device.isWanOnline())
      {
        this.isWan = true;
        getCurrentState();
      } else if (this.device.isLanOnline())
      {
        this.isWan = false;
        getCurrentState();
      } else {
        // No query is sent and isWan stays false; the screen fills only if a reply later reaches
        // myHandler.
        Utils.setToastContent(this.appContext, "该设备不在线");
      }
    }
  }

  private void setSeekArcListener()
  {
    // Both arcs follow one pattern: the start of a touch checks that the device is online and sets
    // the shared flag, progress changes are stored, and the release converts progress to a wire
    // value and queues a debounced send.
    this.seekArc_newColdRoom.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener()
    {
      public void onStopTrackingTouch(RoomTemSeekArc seekArc)
      {
        // iceBoxIsSlide is a static in MyAppConfig, set by either arc's onStartTrackingTouch and
        // reset to true in onDestroy, so a touch that began offline sends nothing on release.
        if (MyAppConfig.iceBoxIsSlide) {
          // Releasing at progress 0 switches the cold room off instead of sending a temperature: a
          // queued temperature send is cancelled and slideColdTem becomes 99.
          if (IceBoxNewDetailsActivity.this.coldRoomTem == 0) {
            IceBoxNewDetailsActivity.this.slideColdTem = IceBoxNewDetailsActivity.this.coldRoomTem + 100 - 1;
            IceBoxNewDetailsActivity.this.recordLastColdTime = System.currentTimeMillis();
            IceBoxNewDetailsActivity.this.coldHandler.removeCallbacks(IceBoxNewDetailsActivity.this.coldRunnable);
            IceBoxNewDetailsActivity.this.sendSlideColdTemOffOrder();
          }
          else {
            IceBoxNewDetailsActivity.this.recordLastColdTime = System.currentTimeMillis();
            // Any other position sends progress + 101, so progress 6 sends 107, and a queued off
            // command is cancelled so the device gets only the later choice.
            IceBoxNewDetailsActivity.this.slideColdTem = IceBoxNewDetailsActivity.this.coldRoomTem + 100 + 1;
            IceBoxNewDetailsActivity.this.coldOffHandler.removeCallbacks(IceBoxNewDetailsActivity.this.coldOffRunnable);
            IceBoxNewDetailsActivity.this.sendSlideColdTemOrder();
          }
        }
      }

      public void onProgressChanged(RoomTemSeekArc seekArc, int progress, boolean fromUser)
      {
        IceBoxNewDetailsActivity.this.coldRoomTem = progress;
      }

      public void onStartTrackingTouch(RoomTemSeekArc seekArc)
      {
        // A touch counts only if the device is online on either link; otherwise a toast is shown
        // and the release is ignored.
        if ((IceBoxNewDetailsActivity.this.device.isLanOnline()) || (IceBoxNewDetailsActivity.this.device.isWanOnline()))
          MyAppConfig.iceBoxIsSlide = true;
        else {
          MyAppConfig.iceBoxIsSlide = false;
          Utils.setToastContent(IceBoxNewDetailsActivity.this.appContext, "该设备不在线");
        }
      }
    });
    this.seekArc_newiceRoom.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener()
    {
      public void onStopTrackingTouch(RoomTemSeekArc seekArc)
      {
        if (MyAppConfig.iceBoxIsSlide) {
          // Freezer progress is sent as progress + 78. There is no off branch, so progress 0 sends
          // 78.
          IceBoxNewDetailsActivity.this.slideIceTem = (IceBoxNewDetailsActivity.this.iceRoomTem + 78);
          IceBoxNewDetailsActivity.this.recordLastIceTime = System.currentTimeMillis();
          IceBoxNewDetailsActivity.this.sendSlideIceTemOrder();
        }
      }

      public void onProgressChanged(RoomTemSeekArc seekArc, int progress, boolean fromUser)
      {
        IceBoxNewDetailsActivity.this.iceRoomTem = progress;
      }

      public void onStartTrackingTouch(RoomTemSeekArc seekArc) {
        if ((IceBoxNewDetailsActivity.this.device.isLanOnline()) || (IceBoxNewDetailsActivity.this.device.isWanOnline()))
          MyAppConfig.iceBoxIsSlide = true;
        else {
          MyAppConfig.iceBoxIsSlide = false;
          Utils.setToastContent(IceBoxNewDetailsActivity.this.appContext, "该设备不在线");
        }
      }
    });
  }
  /**
   * A call less than 1 s after the previous one cancels the pending run and reposts it, so only
   * the last call of a burst fires, 1 s after that call: calls at 0, 400 and 900 ms fire once, at
   * 1900 ms. A call 1 s or more later posts without cancelling, and a distance of 0 or less, such
   * as two calls in the same millisecond, posts nothing.
   */
  private void sendSlideColdTemOffOrder() {
    long currentSlideTemTime = System.currentTimeMillis();
    long timeDistance = currentSlideTemTime - this.recordFirstColdOffTime;
    if ((timeDistance > 0L) && (timeDistance < 1000L)) {
      this.coldOffHandler.removeCallbacks(this.coldOffRunnable);
      this.recordFirstColdOffTime = currentSlideTemTime;
      this.coldOffHandler.postDelayed(this.coldOffRunnable, 1000L);
    }
    else if (timeDistance > 0L) {
      this.recordFirstColdOffTime = currentSlideTemTime;
      this.coldOffHandler.postDelayed(this.coldOffRunnable, 1000L);
    }
  }

  /**
   * Same debounce as the off order, with its own timestamp and handler, so cold temperature and
   * cold-off sends are timed separately.
   */
  private void sendSlideColdTemOrder()
  {
    long currentSlideTem = System.currentTimeMillis();
    long timeDistance = currentSlideTem - this.recordFirstColdTime;
    if ((timeDistance > 0L) && (timeDistance < 1000L)) {
      this.coldHandler.removeCallbacks(this.coldRunnable);
      this.recordFirstColdTime = currentSlideTem;
      this.coldHandler.postDelayed(this.coldRunnable, 1000L);
    } else if (timeDistance > 0L) {
      this.recordFirstColdTime = currentSlideTem;
      this.coldHandler.postDelayed(this.coldRunnable, 1000L);
    }
  }

  /**
   * Same one-second debounce for the freezer temperature, with its own timestamp.
   */
  private void sendSlideIceTemOrder() {
    long currentSlideTem = System.currentTimeMillis();
    long timeDistance = currentSlideTem - this.recordFirstIceTime;
    if ((timeDistance > 0L) && (timeDistance < 1000L)) {
      this.iceHandler.removeCallbacks(this.iceRunnable);
      this.recordFirstIceTime = currentSlideTem;
      this.iceHandler.postDelayed(this.iceRunnable, 1000L);
    } else if (timeDistance > 0L) {
      this.recordFirstIceTime = currentSlideTem;
      this.iceHandler.postDelayed(this.iceRunnable, 1000L);
    }
  }

  /**
   * Each mode button highlights itself at once with the same view changes as the matching
   * set*Selected method, records the tap time for getByteFromNet's 8 s window, and queues the
   * command through modeChoice; when the device is offline it only shows a toast.
   */
  View.OnClickListener click = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      int id = v.getId();
      switch (id)
      {
      case R.id.iv_iceBox_back:
        IceBoxNewDetailsActivity.this.finish();
        break;
      case R.id.iv_iceBox_foodManager:
        // Label is deviceId followed by type, for example id "abc" with type 3 gives "abc3", or
        // "abc-1" before any reply.
        IceBoxNewDetailsActivity.this.deviceLab = new StringBuilder(String.valueOf(IceBoxNewDetailsActivity.this.deviceId)).append(IceBoxNewDetailsActivity.this.type).toString();
        FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(IceBoxNewDetailsActivity.this.appContext, IceBoxNewDetailsActivity.this.deviceLab, IceBoxNewDetailsActivity.this.type);
        // Gravity 81 is BOTTOM (80) combined with CENTER_HORIZONTAL (1).
        menuWindow.showAtLocation(IceBoxNewDetailsActivity.this.rlayout_iceBoxDetail, 81, 0, 0);
        break;
      case R.id.layout_quickCold:
        if ((IceBoxNewDetailsActivity.this.device.isLanOnline()) || (IceBoxNewDetailsActivity.this.device.isWanOnline())) {
          IceBoxNewDetailsActivity.this.tv_quickColdRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.splashkWhite));
          IceBoxNewDetailsActivity.this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
          IceBoxNewDetailsActivity.this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
          IceBoxNewDetailsActivity.this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
          IceBoxNewDetailsActivity.this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
          IceBoxNewDetailsActivity.this.tv_ai.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_quickIceRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_holiday.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));

          IceBoxNewDetailsActivity.this.mode = 1;

          IceBoxNewDetailsActivity.this.lastClickBottomTime = System.currentTimeMillis();

          IceBoxNewDetailsActivity.this.modeChoice();
        } else {
          Utils.setToastContent(IceBoxNewDetailsActivity.this.appContext, "该设备不在线");
        }
        break;
      case R.id.layout_quickIce:
        if ((IceBoxNewDetailsActivity.this.device.isLanOnline()) || (IceBoxNewDetailsActivity.this.device.isWanOnline())) {
          IceBoxNewDetailsActivity.this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_sel);
          IceBoxNewDetailsActivity.this.tv_quickIceRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.splashkWhite));
          IceBoxNewDetailsActivity.this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
          IceBoxNewDetailsActivity.this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
          IceBoxNewDetailsActivity.this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
          IceBoxNewDetailsActivity.this.tv_quickColdRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_holiday.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_ai.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));

          IceBoxNewDetailsActivity.this.mode = 2;
          IceBoxNewDetailsActivity.this.lastClickBottomTime = System.currentTimeMillis();
          IceBoxNewDetailsActivity.this.modeChoice();
        } else {
          Utils.setToastContent(IceBoxNewDetailsActivity.this.appContext, "该设备不在线");
        }
        break;
      case R.id.layout_ai:
        if ((IceBoxNewDetailsActivity.this.device.isLanOnline()) || (IceBoxNewDetailsActivity.this.device.isWanOnline())) {
          IceBoxNewDetailsActivity.this.tv_ai.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.splashkWhite));
          IceBoxNewDetailsActivity.this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
          IceBoxNewDetailsActivity.this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
          IceBoxNewDetailsActivity.this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
          IceBoxNewDetailsActivity.this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
          IceBoxNewDetailsActivity.this.tv_quickColdRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_quickIceRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_holiday.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));

          IceBoxNewDetailsActivity.this.mode = 3;
          IceBoxNewDetailsActivity.this.lastClickBottomTime = System.currentTimeMillis();

          IceBoxNewDetailsActivity.this.modeChoice();
        } else {
          Utils.setToastContent(IceBoxNewDetailsActivity.this.appContext, "该设备不在线");
        }
        break;
      case R.id.layout_holiday:
        if ((IceBoxNewDetailsActivity.this.device.isLanOnline()) || (IceBoxNewDetailsActivity.this.device.isWanOnline())) {
          IceBoxNewDetailsActivity.this.tv_holiday.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.splashkWhite));
          IceBoxNewDetailsActivity.this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
          IceBoxNewDetailsActivity.this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
          IceBoxNewDetailsActivity.this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
          IceBoxNewDetailsActivity.this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
          IceBoxNewDetailsActivity.this.tv_ai.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_quickColdRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));
          IceBoxNewDetailsActivity.this.tv_quickIceRoom.setTextColor(IceBoxNewDetailsActivity.this.res.getColor(R.color.bluegreen));

          IceBoxNewDetailsActivity.this.mode = 4;
          IceBoxNewDetailsActivity.this.lastClickBottomTime = System.currentTimeMillis();

          IceBoxNewDetailsActivity.this.modeChoice();
        } else {
          Utils.setToastContent(IceBoxNewDetailsActivity.this.appContext, "该设备不在线");
        }
      }
    }
  };

  /**
   * Same one-second debounce for the bottom buttons, so tapping several buttons quickly sends only
   * the last one's mode.
   */
  private void modeChoice()
  {
    long modeChoice = System.currentTimeMillis();
    long timeDistance = modeChoice - this.modeChoiceFirst;
    if ((timeDistance > 0L) && (timeDistance < 1000L)) {
      this.modeHandler.removeCallbacks(this.modeRunnable);

      this.modeChoiceFirst = modeChoice;
      this.modeHandler.postDelayed(this.modeRunnable, 1000L);
    } else if (timeDistance > 0L) {
      this.modeChoiceFirst = modeChoice;
      this.modeHandler.postDelayed(this.modeRunnable, 1000L);
    }
  }
  /**
   * Every frame here has five bytes: head, type, command, value and checksum. The checksum is the
   * bitwise NOT of the command read as unsigned plus the value, cut to a byte, and does not cover
   * the head or type; here command -18 is 238 unsigned, ~(0 + 238) is -239, and as a byte that is
   * 17.
   */
  private void getCurrentState() {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -18;
    byte value = 0;
    byte checksum = (byte)-239;
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    // Same link choice as sendMessage: WAN only while isWan is true and WAN is up, otherwise LAN
    // if it is up.
    if ((this.isWan) && (this.device.isWanOnline())) {
      this.igrsManager.sendWanQueryOrControlToDevice(this.deviceId, cmd);
    } else if (this.device.isLanOnline()) {
      this.igrsManager.sendLanQueryOrControlToDevice(this.deviceId, cmd);
    } else
      Utils.setToastContent(this.appContext, "该设备不在线");
  }
  /**
   * 210 is command -46 read as unsigned, following the checksum rule from getCurrentState; value 1
   * gives ~211 = -212, the byte 44.
   */
  private void setAI(boolean isSetAi)
  {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -46;
    byte value;
    if (isSetAi)
      value = 1;
    else
      value = 0;
    byte checksum = (byte)~(value + 210);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }

  /**
   * 211 is command -45 read as unsigned.
   */
  private void setQuickIce(boolean isSetQuickIce) {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -45;
    byte value;
    if (isSetQuickIce)
      value = 1;
    else
      value = 0;
    byte checksum = (byte)~(value + 211);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }

  /**
   * 212 is command -44 read as unsigned; value 1 gives ~213 = -214, the byte 42.
   */
  private void setQuickCold(boolean isSetQuickCold) {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -44;
    byte value;
    if (isSetQuickCold)
      value = 1;
    else
      value = 0;
    byte checksum = (byte)~(value + 212);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }

  /**
   * 224 is command -32 read as unsigned; value 1 gives ~225 = -226, the byte 30.
   */
  private void setHoliday(boolean isSetHoliday) {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -32;
    byte value;
    if (isSetHoliday)
      value = 1;
    else
      value = 0;
    byte checksum = (byte)~(value + 224);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }

  /**
   * The flag is inverted on the wire: true sends value 0 and false sends value 1. 219's
   * counterpart here is 213, command -43 read as unsigned.
   */
  private void setColdRoom(boolean isopen) {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -43;
    byte value;
    if (isopen)
      value = 0;
    else
      value = 1;
    byte checksum = (byte)~(value + 213);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }

  /**
   * tem is cut to its low byte, so values from 128 to 255 go out as negative bytes with the same
   * bits, and the checksum's low byte is the same either way: 107 gives ~(107 + 219) = -327, the
   * byte -71.
   */
  private void setColdTem(int tem) {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -37;
    byte value = (byte)tem;
    byte checksum = (byte)~(value + 219);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }

  /**
   * 221 is command -35 read as unsigned; only changeRunnable calls this.
   */
  private void setChangeTem(int tem) {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -35;
    byte value = (byte)tem;
    byte checksum = (byte)~(value + 221);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }
  /**
   * 223 is command -33 read as unsigned; the value arrives already encoded as progress + 78.
   */
  private void setIceTem(int tem) {
    byte frameHead = 93;
    byte frameType = 1;
    byte command = -33;
    byte value = (byte)tem;
    byte checksum = (byte)~(value + 223);
    byte[] cmd = { frameHead, frameType, command, value, checksum };
    sendMessage(cmd);
  }

  private void sendMessage(byte[] cmd)
  {
    // Same routing as getCurrentState. On fallback, myHandler takes the LAN packets once WAN
    // has dropped.
    if ((this.isWan) && (this.device.isWanOnline()))
      this.igrsManager.sendWanQueryOrControlToDevice(this.deviceId, cmd);
    else if (this.device.isLanOnline())
      this.igrsManager.sendLanQueryOrControlToDevice(this.deviceId, cmd);
    else
      Utils.setToastContent(this.appContext, "该设备不在线");
  }

  /**
   * Decodes one status reply into fields, views and the cache. It reads bytes 3 and 7 (current
   * temperatures), 9 and 13 (set-points), 16 (status bits) and 19 (the holiday state passed to
   * setBottomUI), so a shorter array throws; null data is skipped.
   */
  private void getByteFromNet(byte[] receByte)
  {
    if (receByte != null)
    {
      // A reply with bytes 3, 7, 9 and 13 all zero only swaps to the initial cold arc; no field,
      // label, button or database row changes.
      if ((receByte[3] == 0) && (receByte[7] == 0) && (receByte[9] == 0) && (receByte[13] == 0)) {
        this.seekArc_initfreezerColdRoom.setVisibility(0);
        this.seekArc_newColdRoom.setVisibility(4);
      }
      else
      {
        this.seekArc_initfreezerColdRoom.setVisibility(4);
        this.seekArc_newColdRoom.setVisibility(0);
        int mCurrentColdTem = receByte[3];
        int mCurrentIceTem = receByte[7];
        // Java bytes are signed; adding 256 reads them as unsigned, so -100 becomes 156.
        if (mCurrentColdTem < 0) {
          mCurrentColdTem += 256;
        }
        if (mCurrentIceTem < 0) {
          mCurrentIceTem += 256;
        }
        int mColdRoomTme = receByte[9];
        int mIceRoomTme = receByte[13];

        // The current temperature is the raw value minus 100, except that raw 0 shows 0: raw 95
        // gives -5 and raw 105 gives 5.
        if (mCurrentColdTem == 0)
          this.currentColdRoomTem = 0;
        else {
          this.currentColdRoomTem = (mCurrentColdTem - 100);
        }
        if (mCurrentIceTem == 0)
          this.currentIceRoomTem = 0;
        else {
          this.currentIceRoomTem = (mCurrentIceTem - 100);
        }
        if (mColdRoomTme < 0) {
          mColdRoomTme += 256;
        }
        if (mIceRoomTme < 0) {
          mIceRoomTme += 256;
        }

        // Progress is the set-point minus 101 for the cold arc and minus 78 for the freezer arc,
        // the inverse of the slide encoding; raw 107 gives cold progress 6.
        if (this.firstIn == 0) {
          this.seekArc_newColdRoom.setProgress(mColdRoomTme - 101);
          this.seekArc_newColdRoom.receProcess(mColdRoomTme - 101);
          this.seekArc_newColdRoom.invalidate();

          this.seekArc_newiceRoom.setProgress(mIceRoomTme - 78);
          this.seekArc_newiceRoom.receProcess(mIceRoomTme - 78);
          this.seekArc_newiceRoom.invalidate();
          this.firstIn = 1;
          this.mSlideColdTem = (mColdRoomTme - 101);
          this.mSlideIceTem = (mIceRoomTme - 78);
        }
        else
        {
          // within 8 s of a user slide, only accept the device value once it matches the slide
          if (System.currentTimeMillis() - this.recordLastColdTime < 8000L) {
            if ((this.slideColdTem == mColdRoomTme) && (this.slideColdTem != 101)) {
              this.seekArc_newColdRoom.setProgress(this.slideColdTem - 101);
              this.seekArc_newColdRoom.receProcess(this.slideColdTem - 101);
              this.seekArc_newColdRoom.invalidate();
              this.mSlideColdTem = (this.slideColdTem - 101);
            }
          }
          else
          {
            // After the window the device value wins, even when it differs from the last slide.
            this.seekArc_newColdRoom.setProgress(mColdRoomTme - 101);
            this.seekArc_newColdRoom.receProcess(mColdRoomTme - 101);
            this.seekArc_newColdRoom.invalidate();
            this.mSlideColdTem = (mColdRoomTme - 101);
          }

          // Same 8 s rule for the freezer arc, comparing slideIceTem with the raw freezer
          // set-point.
          if (System.currentTimeMillis() - this.recordLastIceTime < 8000L) {
            if (this.slideIceTem == mIceRoomTme) {
              this.seekArc_newiceRoom.setProgress(this.slideIceTem - 78);
              this.seekArc_newiceRoom.receProcess(this.slideIceTem - 78);
              this.seekArc_newiceRoom.invalidate();
              this.mSlideIceTem = (this.slideIceTem - 78);
            }
          }
          else
          {
            this.seekArc_newiceRoom.setProgress(mIceRoomTme - 78);
            this.seekArc_newiceRoom.receProcess(mIceRoomTme - 78);
            this.seekArc_newiceRoom.invalidate();
            this.mSlideIceTem = (mIceRoomTme - 78);
          }
        }

        // -50 means the arc was never released by the user, so the device value is applied
        // whatever the timers say.
        if (this.slideColdTem == -50)
        {
          this.seekArc_newColdRoom.setProgress(mColdRoomTme - 101);
          this.seekArc_newColdRoom.receProcess(mColdRoomTme - 101);
          this.seekArc_newColdRoom.invalidate();
          this.mSlideColdTem = (mColdRoomTme - 101);
        }

        if (this.slideIceTem == -50) {
          this.seekArc_newiceRoom.setProgress(mIceRoomTme - 78);
          this.seekArc_newiceRoom.receProcess(mIceRoomTme - 78);
          this.seekArc_newiceRoom.invalidate();
          this.mSlideIceTem = (mIceRoomTme - 78);
        }
        this.tv_currentColdRoomTem.setText(new StringBuilder(String.valueOf(this.currentColdRoomTem)).toString());

        byte statusByte = receByte[16];

        // Bit 0x2 clear selects the havedLock text and set selects unLock; tv_state shows online
        // in both cases.
        if ((statusByte & 0x2) == 0) {
          this.tv_state.setText(this.res.getString(R.string.online));
          this.tv_switch_notice.setText(this.res.getString(R.string.havedLock));
        }
        else {
          this.tv_state.setText(this.res.getString(R.string.online));
          this.tv_switch_notice.setText(this.res.getString(R.string.unLock));
        }

        // Bit 0x20 pins the cold arc and its saved position at 0 after the set-point handling
        // above; within 8 s of a slide the arc is redrawn only when slideColdTem is 101.
        if ((statusByte & 0x20) != 0)
        {
          if (System.currentTimeMillis() - this.recordLastColdTime < 8000L) {
            if (this.slideColdTem == 101) {
              this.seekArc_newColdRoom.setProgress(0);
              this.seekArc_newColdRoom.receProcess(0);
              this.seekArc_newColdRoom.invalidate();
            }
          }
          else
          {
            this.seekArc_newColdRoom.setProgress(0);
            this.seekArc_newColdRoom.receProcess(0);
            this.seekArc_newColdRoom.invalidate();
          }
          this.mSlideColdTem = 0;
        }

        // front selects the label layout chosen on the wheel: for 0 and the initial -1,
        // tv_coldRoomTem gets the freezer reading and tv_iceRoomTem the cold one; for 2 they are
        // the other way round, as in onChanged.
        if (this.front == 0) {
          this.tv_currentColdRoomTem.setText(String.valueOf(this.currentColdRoomTem));
          this.tv_coldRoomTem.setText(new StringBuilder(String.valueOf(this.currentIceRoomTem)).append("℃").toString());
          this.tv_iceRoomTem.setText(new StringBuilder(String.valueOf(this.currentColdRoomTem)).append("℃").toString());
        }
        else if (this.front == 2) {
          this.tv_currentIceRoomTem.setText(String.valueOf(this.currentIceRoomTem));
          this.tv_coldRoomTem.setText(new StringBuilder(String.valueOf(this.currentColdRoomTem)).append("℃").toString());
          this.tv_iceRoomTem.setText(new StringBuilder(String.valueOf(this.currentIceRoomTem)).append("℃").toString());
        } else {
          this.tv_currentColdRoomTem.setText(String.valueOf(this.currentColdRoomTem));
          this.tv_coldRoomTem.setText(new StringBuilder(String.valueOf(this.currentIceRoomTem)).append("℃").toString());
          this.tv_iceRoomTem.setText(new StringBuilder(String.valueOf(this.currentColdRoomTem)).append("℃").toString());
        }
        this.tv_changeRoomTem.setVisibility(8);

        // With no tap yet (mode 0), or a tap more than 8 s ago, the device bits drive the buttons;
        // within 8 s the tapped button stays highlighted and replies in that window do not
        // overwrite it.
        int holiday = receByte[19];
        if (this.mode == 0) {
          setBottomUI(statusByte, holiday);
        }
        else if (System.currentTimeMillis() - this.lastClickBottomTime < 8000L) {
          if (this.mode == 1) {
            setQuickColdSelected();
            this.bottomSel = "1";
          } else if (this.mode == 2) {
            setQuickIceSelected();
            this.bottomSel = "2";
          } else if (this.mode == 3) {
            setAISelected();
            this.bottomSel = "3";
          } else if (this.mode == 4) {
            setHolidaySelected();
            this.bottomSel = "4";
          }
        } else {
          setBottomUI(statusByte, holiday);
        }
        // Replaces this device's cached row: any row with this deviceId is deleted and a fresh
        // record is saved, so this code keeps at most one row per device. A DbException at any
        // step is printed and the rest of the block is skipped, while the screen has already been
        // updated.
        try
        {
          IceBoxLastInfo info = (IceBoxLastInfo)this.db.findFirst(Selector.from(IceBoxLastInfo.class).where("deviceId", "=", this.deviceId));
          if (info != null) {
            this.db.delete(IceBoxLastInfo.class, WhereBuilder.b("deviceId", "=", this.deviceId));
          }
          this.lastInfo = new IceBoxLastInfo();
          this.lastInfo.setDeviceId(this.deviceId);
          this.lastInfo.setColdCurrentTem(this.currentColdRoomTem);
          this.lastInfo.setIceCurrentTem(this.currentIceRoomTem);
          this.lastInfo.setColdSlideTem(this.mSlideColdTem);
          this.lastInfo.setIceSlideTem(this.mSlideIceTem);

          this.lastInfo.setBottomSel(this.bottomSel);

          this.db.createTableIfNotExist(IceBoxLastInfo.class);
          this.db.save(this.lastInfo);
        } catch (DbException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Bits are checked in order and each set*Selected call resets the other buttons, so when several
   * bits are set the last one wins: with 0x10 and 0x08 both set, quick ice ends highlighted and
   * bottomSel is "2". A clear bit resets only its own button. Holiday values 2 or 3 highlight, 0
   * or 1 reset, and any other value leaves the holiday button as it was.
   */
  private void setBottomUI(byte statusByte, int holiday)
  {
    if ((statusByte & 0x10) == 0) {
      this.tv_quickColdRoom.setTextColor(this.res.getColor(R.color.bluegreen));
      this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
    } else {
      setQuickColdSelected();
      this.bottomSel = "1";
    }
    if ((statusByte & 0x8) == 0) {
      this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
      this.tv_quickIceRoom.setTextColor(this.res.getColor(R.color.bluegreen));
    } else {
      setQuickIceSelected();
      this.bottomSel = "2";
    }
    if ((statusByte & 0x4) == 0) {
      this.tv_ai.setTextColor(this.res.getColor(R.color.bluegreen));
      this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
    } else {
      setAISelected();
      this.bottomSel = "3";
    }

    if ((holiday == 2) || (holiday == 3)) {
      setHolidaySelected();
      this.bottomSel = "4";
    } else if ((holiday == 0) || (holiday == 1)) {
      this.tv_holiday.setTextColor(this.res.getColor(R.color.bluegreen));
      this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
    }
  }

  /**
   * Each of the four set*Selected methods highlights one button and resets the other three; the
   * click handler repeats the same changes inline.
   */
  private void setQuickColdSelected() {
    this.tv_quickColdRoom.setTextColor(this.res.getColor(R.color.splashkWhite));
    this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_sel);
    this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
    this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
    this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
    this.tv_ai.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_quickIceRoom.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_holiday.setTextColor(this.res.getColor(R.color.bluegreen));
  }

  private void setQuickIceSelected() {
    this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_sel);
    this.tv_quickIceRoom.setTextColor(this.res.getColor(R.color.splashkWhite));
    this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
    this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
    this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
    this.tv_quickColdRoom.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_holiday.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_ai.setTextColor(this.res.getColor(R.color.bluegreen));
  }

  private void setAISelected() {
    this.tv_ai.setTextColor(this.res.getColor(R.color.splashkWhite));
    this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_sel);
    this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
    this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
    this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_nor);
    this.tv_quickColdRoom.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_quickIceRoom.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_holiday.setTextColor(this.res.getColor(R.color.bluegreen));
  }

  private void setHolidaySelected() {
    this.tv_holiday.setTextColor(this.res.getColor(R.color.splashkWhite));
    this.iv_holiday.setImageResource(R.drawable.bx_bottom_jr_sel);
    this.iv_quickColdRoom.setImageResource(R.drawable.bx_bottom_sl_nor);
    this.iv_quickIceRoom.setImageResource(R.drawable.bx_bottom_sd_nor);
    this.iv_ai.setImageResource(R.drawable.bx_bottom_eco_nor);
    this.tv_ai.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_quickColdRoom.setTextColor(this.res.getColor(R.color.bluegreen));
    this.tv_quickIceRoom.setTextColor(this.res.getColor(R.color.bluegreen));
  }

  /**
   * Created on the main thread with the no-argument Handler constructor, so it runs there and can
   * touch views directly. Messages 5 and 10 carry LAN and WAN replies, 7 only shows a toast, and
   * the two list-changed codes refresh the online text.
   */
  private final Handler myHandler = new Handler() {
    public void handleMessage(Message msg) {
      // A screen opened while the device was offline takes WAN once the device is online there
      // only, for its commands and for the replies it accepts.
      if ((IceBoxNewDetailsActivity.this.device != null) && (!IceBoxNewDetailsActivity.this.isWan)
          && (!IceBoxNewDetailsActivity.this.device.isLanOnline()) && (IceBoxNewDetailsActivity.this.device.isWanOnline())) {
        IceBoxNewDetailsActivity.this.isWan = true;
      }
      switch (msg.what)
      {
      case 5:
        LanCommonBean bean2 = (LanCommonBean)msg.obj;
        byte[] reveByte2 = bean2.getData();
        String lanDevideId = bean2.getFrom().split("@")[0];

        // LAN packets apply only when the session is not on WAN that is up and the sender id
        // before "@" equals deviceId. type is read from byte 38 after parsing, so a packet must
        // hold at least 39 bytes.
        if ((!IceBoxNewDetailsActivity.this.isWan || !IceBoxNewDetailsActivity.this.device.isWanOnline()) && (!TextUtils.isEmpty(lanDevideId)) && (lanDevideId.equals(IceBoxNewDetailsActivity.this.deviceId))) {
          IceBoxNewDetailsActivity.this.getByteFromNet(reveByte2);
          IceBoxNewDetailsActivity.this.type = reveByte2[38];
        }
        break;
      // Both list-changed cases only refresh tv_state; they neither change isWan nor resend the
      // query.
      case GlobalControl.LAN_DEVICE_LIST_CHANGED:
        if (IceBoxNewDetailsActivity.this.device != null && ((IceBoxNewDetailsActivity.this.device.isWanOnline()) || (IceBoxNewDetailsActivity.this.device.isLanOnline())))
          IceBoxNewDetailsActivity.this.tv_state.setText(IceBoxNewDetailsActivity.this.res.getString(R.string.online));
        else {
          IceBoxNewDetailsActivity.this.tv_state.setText(IceBoxNewDetailsActivity.this.res.getString(R.string.offline));
        }
        break;
      case GlobalControl.WAN_DEVICE_LIST_CHANGED:
        if (IceBoxNewDetailsActivity.this.device != null && ((IceBoxNewDetailsActivity.this.device.isWanOnline()) || (IceBoxNewDetailsActivity.this.device.isLanOnline())))
          IceBoxNewDetailsActivity.this.tv_state.setText(IceBoxNewDetailsActivity.this.res.getString(R.string.online));
        else {
          IceBoxNewDetailsActivity.this.tv_state.setText(IceBoxNewDetailsActivity.this.res.getString(R.string.offline));
        }
        break;
      case 7:
        IgrsBaseBean bean0 = (IgrsBaseBean)msg.obj;
        String receDevideId = bean0.getFrom().split("@")[0];

        // Shown only on the LAN path: ignored while isWan is true, when the sender id is empty, or
        // when it differs.
        if ((TextUtils.isEmpty(receDevideId)) || (IceBoxNewDetailsActivity.this.isWan) ||  (!receDevideId.equals(IceBoxNewDetailsActivity.this.deviceId))) break;
        Utils.setToastContent(IceBoxNewDetailsActivity.this.appContext, "局域网连接设备数已满");
        break;
      case 10:
        WanCommonBean bean3 = (WanCommonBean)msg.obj;
        byte[] reveByte3 = bean3.getData();
        String wanDevideId = bean3.getFrom().split("@")[0];

        // WAN replies apply only while isWan is true, with no check of the WAN online flag; as
        // with LAN, byte 38 must exist.
        if ((IceBoxNewDetailsActivity.this.isWan) && (!TextUtils.isEmpty(wanDevideId)) && (wanDevideId.equals(IceBoxNewDetailsActivity.this.deviceId))) {
          IceBoxNewDetailsActivity.this.getByteFromNet(reveByte3);
          IceBoxNewDetailsActivity.this.type = reveByte3[38];
        }
        break;
      default: break;
      }
    } } ;

  /**
   * Disconnects every device in the LAN list, not only this one, then unregisters myHandler so
   * replies stop reaching this screen, and sets the shared slide flag back to true.
   */
  protected void onDestroy() {
    super.onDestroy();

    List<IgrsHandlers.DeviceInfo> deviceList = this.igrsHandlers.getLanDevices();
    if ((deviceList != null)) {
      int len = deviceList.size();
      if (len > 0) {
        int i = 0; for (; i < len; i++) {
          this.igrsManager.lanDisconnectToDevice(deviceList.get(i).getDeviceId());
        }
      }
    }
    this.igrsHandlers.removeHandler(this.myHandler);
    MyAppConfig.iceBoxIsSlide = true;
  }
  /**
   * Runs after layout, when heights are measured, and again on each focus change. With an arc 600
   * px high and a time row 100 px high, the logo top margin is (600 - 100) / 2 - 600 * 0.17 = 250
   * - 102 = 148.
   */
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // The room-name row is the wheel's measured height plus 0.4% of the screen width, for example
    // 4 px extra on a 1080-pixel-wide screen.
    this.layout_temshow.getLayoutParams().height = (this.roomChoice.getMeasuredHeight() + (int)(this.dm.widthPixels * 0.004D));
    int margin = (int)((this.seekArc_changeTemRoom.getHeight() - this.layout_changeRoom_time.getHeight()) / 2 - this.seekArc_changeTemRoom.getHeight() * 0.17D);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.iv_changeTem_logo.getLayoutParams();
    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)this.iv_coldTem_logo.getLayoutParams();
    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)this.iv_iceTem_logo.getLayoutParams();
    lp.setMargins(0, margin, 0, 0);
    lp1.setMargins(0, margin, 0, 0);
    lp2.setMargins(0, margin, 0, 0);
    this.iv_changeTem_logo.setLayoutParams(lp);
    this.iv_coldTem_logo.setLayoutParams(lp1);
    this.iv_iceTem_logo.setLayoutParams(lp2);
  }
}
