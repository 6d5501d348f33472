package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.base.helper.IgrsBaseProxyManager;

import java.util.List;

public class WasherDetailsActivity extends Activity {
	private AppContext appContext;
	private Resources res;
	private IgrsBaseProxyManager igrsManager;
	private IgrsHandlers igrsHandlers;
	private IgrsHandlers.DeviceInfo device;
	private String deviceId;
	private boolean isWan;  //true:WAN;false:LAN
	
	//元素
	private RoomTemSeekArc seekArc_main;//主控制圆环
	private RoomTemSeekArc seekArc_order;//运行中功能
	private RoomTemSeekArc seekArc_waterLevel;//水位功能
	private RoomTemSeekArc seekArc_program;//程序功能
	//----------------------主控制元素Start----------------------//
	private LinearLayout order_center;
	private ImageView iv_main_logo;
	private TextView tv_order_confirm;
	//----------------------主控制元素End----------------------//

	//----------------------功能选择元素Start----------------------//
	private LinearLayout waterLevel_center;
	private LinearLayout layout_overWater;
	private ImageView iv_overWater;
	private TextView tv_overWater;
	private LinearLayout layout_saveWater;
	private ImageView iv_saveWater;
	private TextView tv_saveWater;
	private LinearLayout layout_airDry;
	private ImageView iv_airDry;
	private TextView tv_airDry;
	private LinearLayout layout_bucketClean;
	private ImageView iv_bucketClean;
	private TextView tv_bucketClean;
	private LinearLayout layout_function_slience;
	private ImageView iv_function_slience;
	private TextView tv_function_slience;
	private LinearLayout layout_function_cancle;
	private ImageView iv_function_cancle;
	private TextView tv_function_cancle;
	private TextView tv_waterLevel_confirm;
	//功能选择元素End
	
	//----------------------漂洗选择元素Start----------------------//
	private LinearLayout program_center;
	private LinearLayout layout_oneTimes;
	private ImageView iv_oneTimes;
	private TextView tv_oneTimes;
	private LinearLayout layout_twoTimes;
	private ImageView iv_twoTimes;
	private TextView tv_twoTimes;
	private LinearLayout layout_threeTimes;
	private ImageView iv_threeTimes;
	private TextView tv_threeTimes;
	private LinearLayout layout_washing_cancle;
	private ImageView iv_washing_cancle;
	private TextView tv_washing_item_cancle;
	private TextView tv_program_confirm;
	//漂洗选择元素End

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
	 * Each function picker below marks its own item as selected and resets every other item in the
	 * group. Any new item must be reset in all of these methods. The first item uses the "one"
	 * background, the middle items use "two", and cancel uses "three".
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
		String byteStr = Integer.toBinaryString(stateValue);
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
		byte flag116 = (byte) 0x52;
		// The switch byte is 0x00 only when specificByte is exactly 0xE0; any other value sends
		// 0x01.
		byte isSwitch = specificByte != (byte)0xE0 ? (byte) 0x01:0x00;
		// flag is sign-extended while specificByte is masked, but the two forms differ by
		// multiples of 256, so the low byte kept by the cast is the same.
		byte check = (byte) ~(flag116 + isSwitch + (specificByte & 0xFF) + (byte) flag);
		byte[] order = new byte[] { flag116, isSwitch, specificByte,
				(byte) flag, check };
		sendMessage(order);
	}
	
	/**
	 * WAN is used only when isWan is set and the device is WAN-online. Otherwise LAN is tried even
	 * in WAN mode. If neither link is up, the message is dropped and only a toast is shown.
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every LAN device in the list is disconnected, not only this activity's device. A null or
		// empty list skips this step.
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
		// The handler is removed after the disconnect calls.
		igrsHandlers.removeHandler(myHandler);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Example: a main ring 500 px high gives a bottom margin of 90 px.
		int mainMargin = (int) ((double) seekArc_main.getHeight() * 0.18);
		// The halving is integer division, done before the fraction is subtracted. Example: ring
		// width 600 and center height 200 give 200 - 102 = 98. A tall center can make the margin
		// negative.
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
