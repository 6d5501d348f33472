package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.SeekBar;

/**
 * Detail screen for a washer. Pushed status frames redraw it, except while a recent local change
 * is still held on screen. The isopen, isWork and isLock flags follow what the screen shows:
 * isopen is true while the switch shows off, and isWork is true while paused.
 */
public class WasherDetailsActivity extends Activity{
	private Resources res;

	private ImageView iv_lock;
	private ImageView iv_switch;
	private TextView tv_switch_notice;
	private TextView tv_on_offLine;
	private TextView tv_work;
	private boolean isLock;
	private boolean isLockOpen;
	private boolean isSwitchOpen;
	private boolean isopen;
	private boolean isWork;
	private boolean isWorkLaunch;
	private String strWork;
	private long lastSendLockTime;
	private long lastSendSwitchTime;
	private long lastSendWorkTime;

	private RoomTemSeekArc seekArc_waterLevel;
	private RoomTemSeekArc seekArc_order;
	private RoomTemSeekArc seekArc_program;
	private TextView tv_waterLevelValue;
	private TextView tv_waterValue;
	private TextView tv_orderTime;
	private TextView tv_orderConfirmTime;
	private TextView tv_functionItem;
	private TextView tv_programItem;
	private int waterLevel;
	private long waterLevelSendTime;
	private int orderTime;
	private long orderSendTime;
	private int slideProgress;
	private long programSendTime;
	private String strProgram;
	private boolean isQuick;
	private boolean isTwoProgram;

	private int functionItem;
	private long functionSendTime;
	private boolean isFuctionTwo;

	/** 喷头灯--洗衣机 **/
	private ImageView iv_rinse;
	private TextView tv_rinse;
	private boolean isRinse;
	private boolean isChoiceWashing;
	
	private boolean xidiIsSelected;
	private int loseWaterItem;// 脱水轮询标志
	private long loseWaterSendTime;
	private boolean isChoiceLoseWater;
	private boolean isLoseWater;

	private int selectedTimes;
	private boolean isSelected;
	private boolean isSelectedOverWater = true;
	private boolean isOnlyXidiSelected;
	private boolean isOnlyWashing;
	private long rinseSendTime;
	private int rinseItem;
	
	/** 喷头灯--洗衣机end **/
	/** 洗涤力度--洗衣机 **/
	private SeekBar seek_left;
	private SeekBar seek_right;
	
	private int leftSeekbarProgress;
	private int rightSeekbarProgress;

	private int receXiDiProgress;
	private boolean isSoskSelected;
	private long lastRightSeekbarSendTime;
	private long lastLeftSeekbarSendTime;

	/**
	 * Handles incoming device status data, updating water level, order time, lock, switch, work state,
	 * functions, rinse, washing strength, spin and program views.
	 * Within a short time after a local change was sent, the local choice is shown instead of the pushed state.
	 */
	private void getByteFromNet(byte[] receByte) {
		// A null frame changes nothing. Otherwise indices 3, 4, 5, 12, 13, 16 and 17 are always
		// read, and index 18 is read when the spin hold has run out. Bit fields assume getByte
		// returns eight characters with bit 7 first, so substring(7, 8) is bit 0.
		if (receByte != null) {
			// 水位
			if ((System.currentTimeMillis() - waterLevelSendTime) < 6000L) {
				if (waterLevel == seekArc_waterLevel.getProgress()) {
					seekArc_waterLevel.setProgress(waterLevel);
				}
			} else {
				// The signed byte is lifted to 0..255 before getByte. For example, 0xA3 reads as
				// -93, becomes 163 and gives "10100011".
				int str4 = receByte[4];
				if (str4 < 0) {
					str4 = str4 + 256;
				}
				String str = getByte(str4);
				String str1 = str.substring(0, 4);
				int b7 = Integer.parseInt(str1.substring(0, 1));
				int b6 = Integer.parseInt(str1.substring(1, 2));
				int b5 = Integer.parseInt(str1.substring(2, 3));
				int b4 = Integer.parseInt(str1.substring(3, 4));
				// The high nibble is the water level. For example, "1010" gives 8 + 2 = 10. A
				// value of 0 means no level is set.
				int byteData = (int) (b7 * Math.pow(2, 3) + b6 * Math.pow(2, 2)
						+ b5 * Math.pow(2, 1) + b4 * Math.pow(2, 0));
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
				if (orderTime == seekArc_order.getProgress()) {
					seekArc_order.setProgress(orderTime);
				}
			} else {
				// The order time is taken as a signed byte and is not shifted. A value of 0 shows
				// as not booked.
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

			
			// Bit 2 of byte 12 is the lock: "1" is locked and "0" is unlocked.
			int str12 = receByte[12];
			String str_lock = getByte(str12).substring(5, 6);// 锁定

			
			// This lock block must run before the function block. The function block reads isLock
			// to decide whether MyAppConfig.washerOrderIsSlide may be true.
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

			// In byte 13, bit 0 is the switch ("1" is on) and bit 1 is work ("1" is started).
			// Lock, switch and work hold a local choice for only 2000 ms, while the other fields
			// hold it for 6000 ms.
			int str13 = receByte[13];
			// 开关 指示灯和类型
			String str_switch = getByte(str13).substring(7, 8);// 开关
			String str_work = getByte(str13).substring(6, 7);// 工作

			// Both switch branches show the device as online, because receiving a frame is treated
			// as being online.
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

			String str_16 = getByte(str16);
			// Byte 16 packs two 3-bit codes: bits 0 to 2 are the function and bits 3 to 5 are the
			// rinse. For example, 0x0B = "00001011" gives function 3 (silent) and rinse 1 (two
			// rinses).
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
			

			// The local functionItem runs one above the pushed code, so item n matches pushed
			// function n - 1. Items 2 and 3 (air dry, tub clean) always disable both strength bars
			// and order sliding. The other items enable the bars and allow sliding only while
			// unlocked. Codes outside these ranges leave the screen as it was.
			if ((System.currentTimeMillis() - functionSendTime) < 6000L) {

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
				// The local rinseItem and the pushed code are numbered in opposite orders. Items
				// 1, 2 and 3 are one, two and three rinses, and item 7 cancels. Pushed codes 0, 1
				// and 2 are three, two and one rinses, and code 6 cancels. Items 4 to 6 and codes
				// 3 to 5 are the over-water variants, again reversed.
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

					isSelectedOverWater = true;
					selectedTimes = 0;

					washingCancle();
					iv_rinse.setImageResource(R.drawable.xyj_bar_piaoxi_nor);
					tv_rinse.setTextColor(res.getColor(R.color.washer_white));

				}
			} else {
				// Every rinse choice except cancel sets selectedTimes to the rinse count. Cancel
				// resets it to 0 and restores isSelectedOverWater to true.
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
			String str_17 = getByte(str17);
			if ((System.currentTimeMillis() - lastRightSeekbarSendTime) < 6000L) {
				// Right bar positions below 80 count as a chosen wash strength, and 96 is the
				// unselected position. The left bar is usable only while a wash strength is
				// chosen.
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
				// Byte 17, bits 0 to 2 give the wash strength. Codes 0 to 3 map to bar positions
				// 9, 28, 50 and 71, and code 4 maps to 96, which means unselected. Other codes
				// leave the bar as it was.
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

			seek_right.onSizeChanged(seek_right.getWidth(),
					seek_right.getHeight(), 0, 0);
			
			//洗涤力度左边
			if ((System.currentTimeMillis() - lastLeftSeekbarSendTime) < 6000L) {
				// The left bar is decoded from bits 3 to 5 of byte 17 with the same mapping, 0 to
				// 3 giving 9, 28, 50 and 71 and 4 giving 96. Only codes 0 to 3 set isSoskSelected.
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
				// Spin is decoded after rinse and wash strength, so its writes to
				// isOnlyXidiSelected and isOnlyWashing are the ones that remain. Local items 1 to
				// 4 are 3, 5, 7 and 9 minutes, and item 5 cancels.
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
				int str18 = receByte[18];
				String scanFruit_18 = getByte(str18);
				int byte0 = Integer.parseInt(scanFruit_18.substring(7, 8));
				int byte1 = Integer.parseInt(scanFruit_18.substring(6, 7));
				int byte2 = Integer.parseInt(scanFruit_18.substring(5, 6));
				int scanFruit = (int) (byte0 * Math.pow(2, 0) + byte1
						* Math.pow(2, 1) + byte2 * Math.pow(2, 2));
				

				// Pushed spin codes run in reverse of the local items: code 0 is 9 minutes and
				// code 3 is 3 minutes. Code 4 cancels.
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
			// Byte 3 is lifted to 0..255 as byte 4 is. For example, 0x25 gives "00100101": the
			// stage bits "10" mean rinse, and the program nibble "0101" means standard.
			if (str3_ < 0) {
				str3_ = str3_ + 256;
			}
			String str3_xiyi = getByte(str3_).substring(4);  //低四位：程序
			String str3_xiyi1 = getByte(str3_).substring(2, 4);//第5、4位：当前阶段
			// The stage label follows the frame every time, with no hold after a local send.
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
				// While the hold is active, the arc is only set again when it still shows the
				// value that was sent.
				if (slideProgress == seekArc_program.getProgress()) {
					seekArc_program.setProgress(slideProgress);
				}
			} else {
				// Each program has a fixed arc position: often 97, strong 85, wool 76, silk 64,
				// memory 36, standard 24, soft 15 and quick 3. Nibbles outside these eight leave
				// the program display as it was.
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
					// The quick program disables both strength bars. This runs after the function
					// and strength blocks, so it overrides any enabling they did for this frame.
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
	
}
