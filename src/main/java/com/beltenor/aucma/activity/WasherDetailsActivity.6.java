package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.SeekBar;

public class WasherDetailsActivity extends Activity {

	private Context mContext;
	private ImageView iv_switch, iv_rinse, iv_loseWater,
			iv_order, iv_waterLevel, iv_program, iv_function;
	private TextView tv_work, tv_rinse, tv_loseWater,
			tv_order, tv_waterLevel, tv_program, tv_function;
	private boolean isQuick; // 快速程序
	private boolean isFuctionTwo; // 风干、洁桶
	private boolean isLock;

	/* 左右SeekBar */
	private SeekBar seek_left, seek_right;

	/**
	 * These no-argument Handlers bind to the Looper of the thread that builds the Activity, the
	 * main thread, so every runnable here runs there.
	 */
	Handler leftSeekbarHandler = new Handler();
	Handler rightSeekbarHandler = new Handler();
	Handler orderHandler = new Handler();
	Handler WaterLevelHandler = new Handler();
	Runnable WaterLevelRunnable = new Runnable() {

		@Override
		public void run() {
			sendOrder(waterLevel, (byte) 0xde);
			// Also drops any other queued copy of this runnable, so one idle period leads to a
			// single send.
			WaterLevelHandler.removeCallbacks(WaterLevelRunnable);
		}

	};
	Handler programHandler = new Handler();
	Handler washingLoseHandler = new Handler();
	Handler loseWaterLoseHandler = new Handler();
	Handler functionLoseHandler = new Handler();
	private long lastLeftSeekbarTime;
	private long lastRightSeekbarTime;
// 锁定

	private void setIsEnable(boolean isLock){
 
		// The parameter isLock hides the field of the same name. False disables every control and
		// clears the three shared slide flags in MyAppConfig. True enables all of them.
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
	
	private void setOrder(boolean isorder){
		 
		if (!isorder) {
			Utils.setToastContent(mContext, "预约模式下，无法进行其它操作");
 			MyAppConfig.waterLevelIsSlide = false;//水位
			MyAppConfig.programIsSlide = false;//程序
			
		}else {
			MyAppConfig.waterLevelIsSlide = true;//水位
			MyAppConfig.programIsSlide = true;//程序
		}
		
		// The order slide flag is set true whatever isorder is.
		MyAppConfig.washerOrderIsSlide = true;//预约  优先级是否滑动
		// These use the field isLock, not isorder. Only the switch and order controls are always
		// enabled here.
		seek_right.setEnabled(isLock);
		seek_left.setEnabled(isLock);
		
		// 启停 可操作
		iv_switch.setEnabled(true);
		tv_work.setEnabled(isLock);
		
		iv_rinse.setEnabled(isLock);
		tv_rinse.setEnabled(isLock);
		iv_loseWater.setEnabled(isLock);
		tv_loseWater.setEnabled(isLock);
		//预约 可操作
		
		iv_order.setEnabled(true);
		tv_order.setEnabled(true);
		
		iv_waterLevel.setEnabled(isLock);
		tv_waterLevel.setEnabled(isLock);
		iv_program.setEnabled(isLock);
		tv_program.setEnabled(isLock);
		iv_function.setEnabled(isLock);
		tv_function.setEnabled(isLock);
	}

	/**
	 * Returns true when the action must be blocked, and shows a toast. isQuick is checked first,
	 * so its message wins when both flags are set.
	 */
	private boolean SetEnable() {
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
 		long nowTime = System.currentTimeMillis();
		long time = nowTime - lastLeftSeekbarTime;
		// Debounce: a slide within 2000 ms of the previous one cancels the pending runnable and
		// posts it again, so it fires 2000 ms after the last slide. Slides at 0, 1500 and 3000 ms
		// give one run at 5000 ms.
		if (time > 0 && time < 2000) {
			leftSeekbarHandler.removeCallbacks(leftSeekbarRunnable);
			lastLeftSeekbarTime = nowTime;
			leftSeekbarHandler.postDelayed(leftSeekbarRunnable, 2000);
 			
		} else if (time > 0) {
			lastLeftSeekbarTime = nowTime;
			leftSeekbarHandler.postDelayed(leftSeekbarRunnable, 2000);
 		}
	}

	/* 滑动右侧SeekBar，2S内无滑动即执行rightSeekbarRunnable */
	private void slideRightSeekBar() {
 		long nowTime = System.currentTimeMillis();
		long time = nowTime - lastRightSeekbarTime;
		// Same 2000 ms debounce as slideLeftSeekBar, for the right SeekBar.
		if (time > 0 && time < 2000) {
			rightSeekbarHandler.removeCallbacks(rightSeekbarRunnable);
			lastRightSeekbarTime = nowTime;
			rightSeekbarHandler.postDelayed(rightSeekbarRunnable, 2000);
			
		} else if (time > 0) {
			lastRightSeekbarTime = nowTime;

			rightSeekbarHandler.postDelayed(rightSeekbarRunnable, 2000);
 		}
	}
	private long recordFirstOrderTime;

	private void sendSlideOrder() {
		long nowTime = System.currentTimeMillis();
		long time = nowTime - recordFirstOrderTime;
		// Same 2000 ms debounce, for orderRunnable.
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
	private long recordFirstWaterLevelTime;

	private void sendSlideWaterLevel() {
		long nowTime = System.currentTimeMillis();
		long time = nowTime - recordFirstWaterLevelTime;
		// Same 2000 ms debounce, so the water level is sent only after the slider has been idle
		// for 2000 ms.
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
	private long recordFirstProgramTime;

	private void sendSlideProgram() {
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
	private long washingShowTime;

	private void washingShowTime() {
		// The wash, drain and function displays exclude each other: starting one cancels the other
		// two pending hide runnables.
		functionLoseHandler.removeCallbacks(functionLoseRunnable);
		loseWaterLoseHandler.removeCallbacks(loseWaterLoseRunnable);
		long nowTime = System.currentTimeMillis();
		// Same debounce with 3000 ms: repeated calls keep extending the display until 3000 ms pass
		// without a call.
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
	private long loseWaterShowTime;

	private void loseWaterShowTime() {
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
	private long functionShowTime;

	private void functionShowTime() {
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

}
