/*
 * Shows and controls one freezer, chosen by the "deviceId" intent extra. On open it picks WAN or
 * LAN for that device and sends a five-byte framed command. Each status report that comes back
 * through the shared handler list is drawn as the current temperature, the set-point arc, the mode
 * buttons and the lock button. When the user drags the arc or taps a mode or lock button, the
 * screen changes at once and the command is sent after a one-second debounce; for a few seconds
 * after that, incoming reports do not override the user's choice. Every report is also saved as
 * one FreezerLastInfo row per device, and that row is read back to fill the screen when the device
 * is offline.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.info.FreezerLastInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.FoodManagerPopupWindow;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.wan.beans.WanCommonBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FreezerDetailsActivity extends Activity {
    private AppContext appContext;
    private IgrsBaseProxyManager igrsManager;
    private IgrsHandlers igrsHandlers;
    private DisplayMetrics dm;
    private int padding;
    private Intent intent;
    private String deviceId;
    private IgrsHandlers.DeviceInfo device;
    private boolean isWan;
    private ImageView iv_back, iv_coldest, iv_economy, iv_lock, iv_freezer_foodManager, iv_eco;
    private TextView tv_currentTem, tv_switch_notice, tv_state, tv_coldest, tv_economy, tv_lock;
    private RoomTemSeekArc seekArc_freezerColdRoom, seekArc_initfreezerColdRoom;
    private LinearLayout layout_coldest, layout_economy, layout_lock, layout_center;
    private RelativeLayout rlayout_freezerDetail;
    /**
     * slideTem is the value sent to the device, arc progress plus 60; slideProgress is the arc
     * progress when the user last let go; mSlideTem is the arc progress recovered from a report or
     * the cached row.
     */
    private int slideTem, mSlideTem, slideProgress;
    /**
     * All start at 0, so the first comparison against any of them sees a gap as large as the
     * current time. lockChoiceFirst, modeChoiceFirst and recordFirstTemTime anchor the one-second
     * debounces. recordLastTemTime opens the 8-second window in getByteFromNet, and
     * lastClickLockTime opens its 5-second lock window.
     */
    private long lastClickLockTime, recordFirstTemTime, recordLastTemTime, modeChoiceFirst, lockChoiceFirst;
    private long lastModeClickTime;  // 记录上一次模式点击的时间
    /**
     * setLock and setUnlock always set both together; isLock blocks mode changes and drags, and
     * isLockSelected is the state reports are forced back to within 5 seconds of a lock tap.
     */
    private boolean isLockSelected, isLock;
    private Resources res;
    private String deviceLab;
    private DbUtils db;
    /**
     * mode is 0 for neither button, 1 for coldest and 2 for economy. lock is the stored form, 0
     * for locked and 1 for unlocked. showTem is the displayed current temperature.
     */
    private int mode, lock, showTem;
    private FreezerLastInfo lastInfo;
    /**
     * Starts at -1 and becomes 0 only after a report whose mode is taken from the device; it is
     * passed as-is to FoodManagerPopupWindow.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_first_freezer_details);
        init();
    }

    private void init() {
        appContext = (AppContext) getApplication();
        db = appContext.getDBUtils();
        lastInfo = new FreezerLastInfo();
        res = getResources();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Padding is a tenth of the screen width, e.g. 1080 px wide gives 108 px on every side of
        // both arcs.
        padding = (int) (dm.widthPixels * 0.1);
        iv_back = (ImageView) findViewById(R.id.iv_freezer_back);
        tv_currentTem = (TextView) findViewById(R.id.tv_freezer1_currentTem);
        tv_switch_notice = (TextView) findViewById(R.id.tv_freezer_switchNotice);
        tv_state = (TextView) findViewById(R.id.tv_freezer_state);
        seekArc_freezerColdRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_freezerColdRoom);
        seekArc_initfreezerColdRoom = (RoomTemSeekArc) findViewById(R.id.seekArc_initfreezerColdRoom);
        // The placeholder arc stays shown until the first status report or cached state is shown.
        seekArc_initfreezerColdRoom.setVisibility(View.VISIBLE);
        seekArc_freezerColdRoom.setVisibility(View.INVISIBLE);
        iv_eco = (ImageView) findViewById(R.id.iv_eco_logo);
        layout_center = (LinearLayout) findViewById(R.id.layout_freezer1_center);
        seekArc_freezerColdRoom.setPadding(padding, padding, padding, padding);
        seekArc_initfreezerColdRoom.setPadding(padding, padding, padding, padding);
        setSeekArcListener();

        layout_coldest = (LinearLayout) findViewById(R.id.layout_coldest);
        layout_economy = (LinearLayout) findViewById(R.id.layout_economy);
        layout_lock = (LinearLayout) findViewById(R.id.layout_freezerLock);
        iv_coldest = (ImageView) findViewById(R.id.iv_coldest);
        iv_economy = (ImageView) findViewById(R.id.iv_economy);
        iv_lock = (ImageView) findViewById(R.id.iv_freezerLock);
        tv_lock = (TextView) findViewById(R.id.tv_freezerLock);
        tv_coldest = (TextView) findViewById(R.id.tv_coldest);
        tv_economy = (TextView) findViewById(R.id.tv_economy);
        rlayout_freezerDetail = (RelativeLayout) findViewById(R.id.rlayout_freezerDetail);
        iv_freezer_foodManager = (ImageView) findViewById(R.id.iv_freezer_foodManager);
        // Must come after every findViewById above, because initIgrs writes tv_state and may fall
        // through to getInfoFromSql, which updates the arcs, mode views and lock views.
        initIgrs();

        iv_back.setOnClickListener(click);
        layout_coldest.setOnClickListener(click);
        layout_economy.setOnClickListener(click);
        layout_lock.setOnClickListener(click);
        iv_freezer_foodManager.setOnClickListener(click);
    }

    private void initIgrs() {
        igrsHandlers = appContext.getHanglers();
        // Registered here and removed in onDestroy; from now on myHandler receives status data and
        // device-list changes.
        igrsHandlers.addHandler(myHandler);
        igrsManager = appContext.getProxyManager();
        intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        device = igrsHandlers.getDeviceById(deviceId);
        // finish() does not return from init, so the listener setup after initIgrs still runs for
        // a missing device.
        if (device == null) {
            Utils.setToastContent(appContext, "该设备不存在");
            finish();
        } else if (device.isWanOnline()) {
            isWan = true;
            tv_state.setText(res.getString(R.string.online));
            // The same command goes out on either channel; its reply arrives as message 10 for WAN
            // or 5 for LAN.
            sendOrder((byte) 0xd7, 0x00);
        } else if (device.isLanOnline()) {
            isWan = false;
            tv_state.setText(res.getString(R.string.online));
            sendOrder((byte) 0xd7, 0x00);
        } else {
            Utils.setToastContent(appContext, "该设备不在线");
            tv_state.setText(res.getString(R.string.offline));
            getInfoFromSql();
        }
    }

    private void getInfoFromSql() {
        tv_state.setText(res.getString(R.string.offline));
        tv_switch_notice.setText(res.getString(R.string.havedLock));
        try {
            // With no stored row lastInfo is null, only the offline and notice labels change, and
            // the placeholder arc stays visible.
            lastInfo = db.findFirst(Selector.from(FreezerLastInfo.class)
                    .where("deviceId", "=", deviceId));
            if (lastInfo != null) {
                mode = lastInfo.getMode();
                showTem = lastInfo.getCurrentTem();
                mSlideTem = lastInfo.getSlideTem();
                lock = lastInfo.getLock();
                tv_currentTem.setText(String.valueOf(showTem));
                seekArc_initfreezerColdRoom.setVisibility(View.GONE);
                seekArc_freezerColdRoom.setVisibility(View.VISIBLE);
                seekArc_freezerColdRoom.setProgress(mSlideTem);
                seekArc_freezerColdRoom.receProcess(mSlideTem);
                seekArc_freezerColdRoom.invalidate();
                // Any stored mode other than 0 or 1 is drawn as economy.
                if (mode == 0) {
                    setBottomNormal();
                } else if (mode == 1) {
                    setColdestSelected();
                } else {
                    setEconomySelected();
                }
                // 0 means locked, matching how getByteFromNet stores isLock.
                if (lock == 0) {
                    setLock();
                } else {
                    setUnlock();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private void setSeekArcListener() {
        seekArc_freezerColdRoom.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(RoomTemSeekArc seekArc) {
                // setLock clears this static flag and setUnlock sets it, so releasing the arc on a
                // locked device sends nothing.
                if (MyAppConfig.isFreezerSlide) {
                    slideProgress = seekArc.getProgress();
                    // Example: progress 45 gives a set value of 105.
                    slideTem = slideProgress + 60;
                    recordLastTemTime = System.currentTimeMillis();
                    // Drops any send still pending from an earlier release before the debounce
                    // re-posts one.
                    temHandler.removeCallbacks(temRunnable);
                    sendSlideTemOrder();
                }
            }

            @Override
            public void onStartTrackingTouch(RoomTemSeekArc seekArc) {
                if (isLock) {
                    Utils.setToastContent(appContext, "设备被锁定,无法进行相关操作");
                }
            }

            @Override
            public void onProgressChanged(RoomTemSeekArc seekArc, int degree, boolean fromUser) {
            }
        });
    }

    /**
     * Only the last of several quick releases is sent. Example: releases at t=0 and t=600 ms post
     * at 1000, then cancel that and post at 1600, so one command goes out. A gap of zero or less
     * (same millisecond, clock moved back) posts nothing.
     */
    private void sendSlideTemOrder() {
        long currentSlideTem = System.currentTimeMillis();
        long timeDistance = currentSlideTem - recordFirstTemTime;
        if (timeDistance > 0 && timeDistance < 1000) {
            temHandler.removeCallbacks(temRunnable);
            recordFirstTemTime = currentSlideTem;
            temHandler.postDelayed(temRunnable, 1000);
        } else if (timeDistance > 0) {
            recordFirstTemTime = currentSlideTem;
            temHandler.postDelayed(temRunnable, 1000);
        }
    }

    /**
     * Same debounce as sendSlideTemOrder with its own anchor and handler. lockRunnable reads
     * isLock only when it fires, so several quick taps send just the final state.
     */
    private void lockChoice() {
        long modeChoice = System.currentTimeMillis();
        long timeDistance = modeChoice - lockChoiceFirst;
        if (timeDistance > 0 && timeDistance < 1000) {
            lockHandler.removeCallbacks(lockRunnable);
            lockChoiceFirst = modeChoice;
            lockHandler.postDelayed(lockRunnable, 1000);
        } else if (timeDistance > 0) {
            lockChoiceFirst = modeChoice;
            lockHandler.postDelayed(lockRunnable, 1000);
        }
    }

    /**
     * Same one-second debounce for mode taps; modeRunnable reads mode when it fires.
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
     * These fields are set during construction, before onCreate, so the handlers already exist
     * when init and the listeners use them.
     */
    Handler temHandler = new Handler();
    Runnable temRunnable = new Runnable() {
        public void run() {
            // handler自带方法实现定时器
            if (slideProgress >= 40) {
                slideTem = slideProgress + 60;
                sendOrder((byte) 213, slideTem);
            } else {
                slideTem = slideProgress + 60;
                sendOrder((byte) 214, slideTem);
            }
            temHandler.removeCallbacks(temRunnable);
        }
    };

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_freezer_back:
                    finish();
                    break;
                case R.id.iv_freezer_foodManager:
                    // The popup is given this device's id and the current type value.
                    deviceLab = deviceId;
                    FoodManagerPopupWindow menuWindow = new FoodManagerPopupWindow(appContext, deviceLab, type);
                    menuWindow.showAtLocation(rlayout_freezerDetail, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.layout_coldest:
                    // Each tap checks the device's live online flags, not the text in tv_state.
                    if (!device.isLanOnline() && !device.isWanOnline()) {
                        Utils.setToastContent(appContext, "该设备不在线");
                    } else if (!isLock) {
                        // The timestamp is set before sending, so reports in the next 5 seconds
                        // keep this mode instead of the device's.
                        lastModeClickTime = System.currentTimeMillis();
                        mode = 1;
                        setColdestSelected();
                        modeChoice();
                    } else {
                        Utils.setToastContent(appContext, "设备被锁定,无法进行相关操作");
                    }
                    break;
                case R.id.layout_economy:
                    if (!device.isLanOnline() && !device.isWanOnline()) {
                        Utils.setToastContent(appContext, "该设备不在线");
                    } else if (!isLock) {
                        lastModeClickTime = System.currentTimeMillis();
                        mode = 2;
                        setEconomySelected();
                        modeChoice();
                    } else {
                        Utils.setToastContent(appContext, "设备被锁定,无法进行相关操作");
                    }
                    break;
                case R.id.layout_freezerLock:
                    if (!device.isLanOnline() && !device.isWanOnline()) {
                        Utils.setToastContent(appContext, "该设备不在线");
                    } else if (isLock) {
                        setUnlock();
                        lastClickLockTime = System.currentTimeMillis();
                        lockChoice();
                    } else {
                        setLock();
                        lastClickLockTime = System.currentTimeMillis();
                        lockChoice();
                    }
                    break;
            }
        }
    };

    //上锁/解锁
    Handler lockHandler = new Handler();
    Runnable lockRunnable = new Runnable() {
        public void run() {
            // handler自带方法实现定时器
            if (!isLock) {
                sendOrder((byte) 208, 1);
            } else {
                sendOrder((byte) 208, 0);
            }
            lockHandler.removeCallbacks(lockRunnable);
        }
    };

    //设定模式
    Handler modeHandler = new Handler();
    Runnable modeRunnable = new Runnable() {
        public void run() {
            // handler自带方法实现定时器
            if (mode == 1) {
                sendOrder((byte) 209, 1);
            } else if (mode == 2) {
                sendOrder((byte) 210, 1);
            }
            modeHandler.removeCallbacks(modeRunnable);
        }
    };

    /**
     * Besides the button look, this clears MyAppConfig.isFreezerSlide, which stops arc releases
     * from being sent.
     */
    private void setLock() {
        isLockSelected = true;
        isLock = true;
        iv_lock.setImageResource(R.drawable.xyj_suo_close);
        tv_lock.setTextColor(res.getColor(R.color.splashkWhite));
        tv_lock.setText(res.getString(R.string.lock));
        MyAppConfig.isFreezerSlide = false;
    }

    private void setUnlock() {
        isLockSelected = false;
        isLock = false;
        iv_lock.setImageResource(R.drawable.bx_suo_open);
        tv_lock.setTextColor(res.getColor(R.color.bluegreen));
        tv_lock.setText(res.getString(R.string.unlock));
        MyAppConfig.isFreezerSlide = true;
    }

    private void setColdestSelected() {
        mode = 1;
        iv_coldest.setImageResource(R.drawable.bx_bottom_sd_sel);
        tv_coldest.setTextColor(res.getColor(R.color.splashkWhite));
        iv_economy.setImageResource(R.drawable.bx_bottom_eco_nor);
        tv_economy.setTextColor(res.getColor(R.color.bluegreen));
    }

    private void setEconomySelected() {
        mode = 2;
        iv_coldest.setImageResource(R.drawable.bx_bottom_sd_nor);
        tv_coldest.setTextColor(res.getColor(R.color.bluegreen));
        iv_economy.setImageResource(R.drawable.bx_bottom_eco_sel);
        tv_economy.setTextColor(res.getColor(R.color.splashkWhite));
    }

    private void setBottomNormal() {
        mode = 0;
        iv_coldest.setImageResource(R.drawable.bx_bottom_sd_nor);
        tv_coldest.setTextColor(res.getColor(R.color.bluegreen));
        iv_economy.setImageResource(R.drawable.bx_bottom_eco_nor);
        tv_economy.setTextColor(res.getColor(R.color.bluegreen));
    }

    /**
     * Frame: 0x5D, 0x01, command, flag, check. Since 0x5e is 0x5D + 0x01, the check byte is the
     * bitwise NOT of the low eight bits of the sum of the first four bytes. Example: command 208,
     * flag 1 gives 303 = 0x12F, low byte 0x2F, NOT gives 0xD0. Flags above 255 keep only their low
     * byte.
     */
    private void sendOrder(byte specificByte, int flag) {
        byte b1 = 0x5D;
        byte b2 = 0x01;
        byte b3 = specificByte;
        byte b4 = (byte) flag;
        byte b5 = (byte) ~(0x5e + (b3 & 0xff) + b4);
        byte[] cmd = new byte[]{b1, b2, b3, b4, b5};
        sendMessage(cmd);
    }

    private void sendMessage(byte[] cmd) {
        // WAN is used only while WAN was chosen and the device is still online there; otherwise
        // the command falls back to LAN.
        if (isWan && device.isWanOnline()) {
            igrsManager.sendWanQueryOrControlToDevice(deviceId, cmd);
        } else if (device.isLanOnline()) {
            igrsManager.sendLanQueryOrControlToDevice(deviceId, cmd);
        } else {
            Utils.setToastContent(appContext, "该设备不在线");
        }
    }

    /**
     * Reads bytes 2, 3, 4, 5 and 8, so the report must be at least nine bytes long.
     */
    private void getByteFromNet(byte[] receByte) {
        seekArc_initfreezerColdRoom.setVisibility(View.GONE);
        seekArc_freezerColdRoom.setVisibility(View.VISIBLE);
        // Integer.toBinaryString writes no leading zeros, so the string's length shows the highest
        // set bit among the low six.
        int control = receByte[8] & 0x3f;// 把高两位清空
        String binaryStr = Integer.toBinaryString(control);
        int mShowTem;
        // Byte 2 is read first and byte 3 only if byte 2 is zero. A negative byte is made unsigned
        // by adding 256, then 100 is subtracted. Example: 0x5A (90) shows -10, and 0xA0 (-96, so
        // 160) shows 60.
        if (receByte[2] != 0) {
            if (receByte[2] < 0) {
                mShowTem = (int) (receByte[2] + 256);
                tv_currentTem.setText(String.valueOf(mShowTem - 100));
            } else {
                tv_currentTem.setText(String.valueOf(receByte[2] - 100));
            }
        } else if (receByte[3] != 0) {
            if (receByte[3] < 0) {
                mShowTem = (int) (receByte[3] + 256);
                tv_currentTem.setText(String.valueOf(mShowTem - 100));
            } else {
                tv_currentTem.setText(String.valueOf(receByte[3] - 100));
            }
        } else if (receByte[2] == 0 && receByte[3] == 0) {
            seekArc_initfreezerColdRoom.setVisibility(View.VISIBLE);
            seekArc_freezerColdRoom.setVisibility(View.INVISIBLE);
            tv_currentTem.setText("0");
        }

        // For 8 seconds after a release, the arc moves only for a report whose set point equals
        // the value just sent. Example: after sending 105, a report still holding 98 is ignored,
        // so the arc does not jump back.
        if ((System.currentTimeMillis() - recordLastTemTime) < 8000) {
            if ((slideTem == receByte[4]) || (slideTem == receByte[5])) {

                // Byte 4 holds set points of 100 and up and byte 5 lower ones; subtracting 60
                // turns the set point back into arc progress.
                if (receByte[4] >= 100) {
                    mSlideTem = receByte[4] - 60;
                    seekArc_freezerColdRoom.setProgress(mSlideTem);
                    seekArc_freezerColdRoom.receProcess(mSlideTem);
                    seekArc_freezerColdRoom.invalidate();
                } else {
                    mSlideTem = receByte[5] - 60;
                    seekArc_freezerColdRoom.setProgress(mSlideTem);
                    seekArc_freezerColdRoom.receProcess(mSlideTem);
                    seekArc_freezerColdRoom.invalidate();
                }
            }
        } else {
            if (receByte[4] >= 100) {
                mSlideTem = receByte[4] - 60;
                seekArc_freezerColdRoom.setProgress(mSlideTem);
                seekArc_freezerColdRoom.receProcess(mSlideTem);
                seekArc_freezerColdRoom.invalidate();
            } else {
                mSlideTem = receByte[5] - 60;
                seekArc_freezerColdRoom.setProgress(mSlideTem);
                seekArc_freezerColdRoom.receProcess(mSlideTem);
                seekArc_freezerColdRoom.invalidate();
            }
        }
        // Length 5 means bit 4 is set and bit 5 is clear.
        if (binaryStr.length() == 5) {
            Utils.setToastContent(this, "传感器出现故障");
        }
        // Length 6 means bit 5 is set; the character at index 1 is bit 4. The high-temperature
        // toast shows in every length-6 case, and the sensor toast only when bit 4 is also set.
        if (binaryStr.length() == 6) {
            if (binaryStr.subSequence(1, 2).equals("1")) {
                Utils.setToastContent(this, "传感器出现故障");
            }
            Utils.setToastContent(this, "高温预警");
        }
        // 只保留低三位状态位
        if (binaryStr.length() >= 4) {
            binaryStr = binaryStr.substring(binaryStr.length() - 3, binaryStr.length());
            if (binaryStr.equals("000")) {
                binaryStr = "0";
            } else if (binaryStr.startsWith("00")) {
                binaryStr = binaryStr.substring(binaryStr.length() - 1, binaryStr.length());
            } else if (binaryStr.startsWith("0")) {
                binaryStr = binaryStr.substring(binaryStr.length() - 2, binaryStr.length());
            }
        }
        //上锁按钮设置
        if ((System.currentTimeMillis() - lastClickLockTime) < 5000) {
            if (isLockSelected) {
                setLock();
            } else {
                setUnlock();
            }
        } else if (binaryStr.equals("0")) {
            setLock();
        } else if (binaryStr.equals("1")) {
            setUnlock();
        } else if (binaryStr.equals("10")) {
            setLock();
        } else if (binaryStr.equals("11")) {
            setUnlock();
        } else if (binaryStr.equals("100")) {
            setLock();
        } else if (binaryStr.equals("110")) {
            setLock();
        } else if (binaryStr.equals("101")) {
            setUnlock();
        } else if (binaryStr.equals("111")) {
            setUnlock();
        }
        //模式设置
        if ((System.currentTimeMillis() - lastModeClickTime) < 5000) {
            if (mode == 0) {
                setBottomNormal();
            } else if (mode == 1) {
                setColdestSelected();
            } else {
                setEconomySelected();
            }
        } else {
            //模式设置
            if (binaryStr.equals("0")) {
                setBottomNormal();
                mode = 0;
            } else if (binaryStr.equals("1")) {
                setBottomNormal();
                mode = 0;
            } else if (binaryStr.equals("10")) {
                setColdestSelected();
                mode = 1;
            } else if (binaryStr.equals("11")) {
                setColdestSelected();
                mode = 1;
            } else if (binaryStr.equals("100")) {
                setEconomySelected();
                mode = 2;
            } else if (binaryStr.equals("101")) {
                mode = 2;
                setEconomySelected();
            }
            // type changes only here, after the device's own mode has been applied.
            type = 0;

        }
        // Deleting and then saving keeps a single row per deviceId, which getInfoFromSql reads
        // back.
        try {
            FreezerLastInfo info = db.findFirst(Selector.from(FreezerLastInfo.class)
                    .where("deviceId", "=", deviceId));
            if (info != null) {
                db.delete(FreezerLastInfo.class, WhereBuilder.b("deviceId", "=", deviceId));
            }
            // The text always holds an integer written above, so it parses.
            showTem = Integer.parseInt(tv_currentTem.getText().toString());
            // Stored as 0 for locked and 1 for unlocked, the sense getInfoFromSql expects.
            lock = isLock ? 0 : 1;
            lastInfo = new FreezerLastInfo();
            lastInfo.setDeviceId(deviceId);
            lastInfo.setMode(mode);
            lastInfo.setCurrentTem(showTem);
            lastInfo.setSlideTem(mSlideTem);
            lastInfo.setLock(lock);
            // Creates the table on first use, before the row is saved.
            db.createTableIfNotExist(FreezerLastInfo.class);
            db.save(lastInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built during construction, so it handles messages on the thread that creates the activity.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A screen opened while the device was offline takes WAN once the device is online there
            // only, for its commands and for the replies it accepts.
            if (device != null && !isWan && !device.isLanOnline() && device.isWanOnline()) {
                isWan = true;
            }
            // 10 carries WAN data and 5 carries LAN data. Each is used only when it matches the
            // channel in use (LAN once WAN has dropped) and comes from this device. The sender id is
            // the part of "from" before '@'.
            switch (msg.what) {
                case 10:
                    WanCommonBean wanResp = (WanCommonBean) msg.obj;
                    byte[] reveByte = wanResp.getData();
                    // The sender id is the text before the first '@', or the whole string if there
                    // is no '@'.
                    String wanDevideId = wanResp.getFrom().split("@")[0];
                    if (isWan && !TextUtils.isEmpty(wanDevideId) && wanDevideId.equals(deviceId)) {
                        getByteFromNet(reveByte);
                    }
                    break;
                case 5:
                    LanCommonBean lanResp = (LanCommonBean) msg.obj;
                    byte[] reveByte2 = lanResp.getData();
                    String lanDevideId = lanResp.getFrom().split("@")[0];
                    // LAN data is also accepted while isWan is still true but the device has
                    // dropped off WAN, matching the LAN fallback in sendMessage.
                    if ((!isWan || !device.isWanOnline()) && !TextUtils.isEmpty(lanDevideId) && lanDevideId.equals(deviceId)) {
                        getByteFromNet(reveByte2);
                    }
                    break;
                // This notice is shown only while the screen is using LAN.
                case 7:
                    if (!isWan) {
                        Utils.setToastContent(appContext, "局域网连接设备数已满");
                    }
                    break;
                // Only the online label changes; the channel in use changes only through the check
                // at the top of handleMessage.
                case GlobalControl.LAN_DEVICE_LIST_CHANGED:
                    if (device == null) {
                        break;
                    }
                    if (!device.isWanOnline() && !device.isLanOnline()) {
                        tv_state.setText(res.getString(R.string.offline));
                    } else {
                        tv_state.setText(res.getString(R.string.online));
                    }
                    break;
                // Same label update as for LAN list changes.
                case GlobalControl.WAN_DEVICE_LIST_CHANGED:
                    if (device == null) {
                        break;
                    }
                    if (!device.isWanOnline() && !device.isLanOnline()) {
                        tv_state.setText(res.getString(R.string.offline));
                    } else {
                        tv_state.setText(res.getString(R.string.online));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is static, so it is reset to true here; otherwise a screen closed while locked
        // would leave it false.
        MyAppConfig.isFreezerSlide = true;
        // Disconnects every device in the LAN list, not only this screen's device.
        List<IgrsHandlers.DeviceInfo> deviceList = igrsHandlers.getLanDevices();
        if (deviceList != null) {
            int len = deviceList.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    igrsManager.lanDisconnectToDevice(deviceList.get(i).getDeviceId());
                }
            }
        }
        // After this, myHandler gets no more reports, so getByteFromNet no longer runs for this
        // closed screen.
        igrsHandlers.removeHandler(myHandler);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Places the eco logo from the measured heights. Example: an arc 1000 px high and a center
        // block 400 px high give 300 - 170 = 130 px of top margin. It runs on every focus change,
        // when both views have been measured.
        int margin = (int) (((seekArc_freezerColdRoom.getHeight() - layout_center.getHeight()) / 2) - seekArc_freezerColdRoom.getHeight() * 0.17);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_eco.getLayoutParams();
        lp.setMargins(0, margin, 0, 0);
        iv_eco.setLayoutParams(lp);
    }
}
