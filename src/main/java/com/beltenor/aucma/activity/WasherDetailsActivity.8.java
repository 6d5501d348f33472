package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds two option groups, rinse (overwater combined with one, two or three times) and spin time
 * (three, five, seven or nine minutes), each with a cancel item. Every item is a layout plus an
 * icon plus a label, so a selection change must restyle all three views of every item in its
 * group.
 */
public class WasherDetailsActivity extends Activity {
	private LinearLayout layout_oneTimes;
	private LinearLayout layout_twoTimes;
	private LinearLayout layout_threeTimes;
	private LinearLayout layout_overWater;
	private LinearLayout layout_washing_cancle;
	private TextView tv_oneTimes;
	private TextView tv_twoTimes;
	private TextView tv_threeTimes;
	private TextView tv_overWater;
	private TextView tv_washing_item_cancle;
	private ImageView iv_overWater;
	private ImageView iv_oneTimes;
	private ImageView iv_twoTimes;
	private ImageView iv_threeTimes;
	private ImageView iv_washing_cancle;

	private LinearLayout layout_threeMins;
	private LinearLayout layout_fiveMins;
	private LinearLayout layout_sevenMins;
	private LinearLayout layout_nineMins;
	private LinearLayout layout_loseWater_cancle;
	private TextView tv_threeMins;
	private TextView tv_item_fiveMins;
	private TextView tv_sevenMins;
	private TextView tv_nineMins;
	private TextView tv_loseWater_cancle;
	private ImageView iv_threeMins;
	private ImageView iv_fiveMins;
	private ImageView iv_sevenMins;
	private ImageView iv_nineMins;
	private ImageView iv_loseWater_cancle;

	/**
	 * Used for every label colour lookup; it and all view fields must be set before any method
	 * here runs, or the first setter or getColor call throws NullPointerException.
	 */
	private Resources res;

	/** 设置漂洗选项是否可点击(不可点击不影响状态值) **/
	private void setWashingEnable(boolean isEnable) {
		// Only icons and labels change their enabled state; the layouts are left as they are, and
		// no selection drawable or colour is touched, so the shown choice survives a disable.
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
		// Overwater is combined with a times choice, so both overwater and one-times are drawn
		// selected. Each selection method rewrites all five rinse items, so nothing needs clearing
		// first and the last method called alone decides the look.
		layout_overWater
				.setBackgroundResource(R.drawable.xyj_pop_sel_one);
		iv_overWater.setImageResource(R.drawable.xyj_px_yishui_sel);
		// Throughout both groups, selected labels use washer_whole_white and unselected ones
		// washer_gray_white.
		tv_overWater.setTextColor(res.getColor(R.color.washer_whole_white));
		// The background suffix follows the item's position, not its state: the first item takes
		// _one, middle items _two and cancel _three, while the sel_ or nor_ prefix marks the
		// choice.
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
	 * Same as OverWaterandOneTimes, but with two-times selected.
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
	 * Same as OverWaterandOneTimes, but with three-times selected.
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
	 * Times chosen without overwater: overwater goes back to its normal drawable and grey label,
	 * and one-times is selected.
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
	 * Times chosen without overwater, with two-times selected.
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
	 * Times chosen without overwater, with three-times selected.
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
	 * Mirrors setWashingEnable for the spin-time items. Only icons and labels change, and the
	 * current selection look is kept.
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
		// Spin time has no combined option, so exactly one item is drawn selected. Three minutes
		// is the first item and so takes the _one background shape.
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
	 * Five minutes selected, all other spin-time items normal.
	 */
	private void setLWFiveMin() {
		// Three minutes keeps its first-position _one shape even when it is not selected.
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
	 * Seven minutes selected, all other spin-time items normal.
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
	 * Nine minutes selected, all other spin-time items normal.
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
	 * All four times are drawn unselected, and cancel takes the selected icon and white label.
	 */
	private void setLWCancle() {
		layout_threeMins.setBackgroundResource(R.drawable.xyj_pop_nor_one);
		layout_fiveMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_sevenMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		layout_nineMins.setBackgroundResource(R.drawable.xyj_pop_nor_two);
		// The cancel icon and label switch to their selected look, but its background stays
		// nor_three here.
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

}
