package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.beltenor.aucma.utils.Utils;

/**
 * Detail screen for a washer. Every control routes through one click listener; each setting tap
 * updates its own views first and then calls sendOrder with an argument and a command byte.
 */
public class WasherDetailsActivity extends Activity {
	private ImageView iv_rinse, iv_loseWater, iv_order, iv_waterLevel,
			iv_program, iv_function, iv_switch, iv_lock, iv_washing_cancle,
			iv_overWater, iv_loseWater_cancle;

	private RelativeLayout relayout_main, relayout_lock;

	private LinearLayout layout_left, layout_right, layout_oneTimes,
			layout_twoTimes, layout_threeTimes, layout_threeMins,
			layout_fiveMins, layout_sevenMins, layout_nineMins,
			layout_loseWater_cancle;

	private TextView tv_rinse, tv_loseWater, tv_order, tv_waterLevel,
			tv_program, tv_function, tv_on_offLine, tv_switch_notice,
			tv_washing_item_cancle, tv_overWater, tv_work;

	private Resources res;

	/**
	 * These flags carry UI state between clicks. Several are only read in this listener, so code
	 * elsewhere decides which branch a tap takes.
	 */
	private boolean isopen, isWork, isSwitchOpen, isLock, isWorkLaunch,
			isChoiceWashing, isSelected;

	private int selectedTimes;

	private String strProgram;

	private long lastSendSwitchTime, lastSendWorkTime, lastSendLockTime,
			washingShowTime, loseWaterShowTime, loseWaterSendTime,
			rinseSendTime;

	private RelativeLayout rlayout_order;

	private RelativeLayout rlayout_waterLevel;

	private RelativeLayout rlayout_program;

	private RelativeLayout layout_program_left, layout_program_right;

	/**
	 * Last rinse and spin choices. The values 1 to 7 and 1 to 5 match the sendOrder argument
	 * tables in the rinse and spin cases.
	 */
	private int rinseItem, loseWaterItem;

	private LinearLayout layout_soak, layout_washing;

	private Boolean isLockSelected;

	/**
	 * Holds the start/pause label text, and the label doubles as state. The function cases compare
	 * it with "启动" and the order case with "暂停", so renaming the label changes behaviour.
	 */
	private String strWork;

	private Context mContext;

	/**
	 * Starts true, so the first overflow tap turns overflow on. It always holds the opposite of
	 * isCheckedOverWater after an overflow tap.
	 */
	private boolean isSelectedOverWater = true, isCheckedOverWater,
			isChoiceLoseWater;

	private boolean isRinse;

	private boolean isLoseWater;

	private LinearLayout layout_bottom_washing, layout_bottom_loseWater,
			layout_bottom_function;

	private LinearLayout layout_overWater;

	private LinearLayout layout_airDry, layout_bucketClean,
			layout_function_slience;

	private TextView tv_loseWater_cancle;

	private long functionSendTime;

	private long functionShowTime;

	private int functionItem;

	private boolean isOnlyWashing;

	private boolean isLockOpen;

	/* 控件点击事件 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			// 返回按钮
			case R.id.iv_washer_back:
				finish();
				break;

			// 开关按钮
			case R.id.iv_washer_switch:
				// The timestamp is taken before the UI changes and before the command is sent, on
				// both branches.
				lastSendSwitchTime = System.currentTimeMillis();
				// isopen is read here but not changed, so repeated taps send the same command
				// until it is updated elsewhere.
				if (isopen) {
					iv_switch.setImageResource(R.drawable.switch_on);
					tv_switch_notice.setText(res.getString(R.string.havedOpen));
					tv_on_offLine.setText(res.getString(R.string.online));
					isSwitchOpen = true;
					sendOrder(0, (byte) 0xd1);
				} else {
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice
							.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.online));
					isSwitchOpen = false;
					sendOrder(1, (byte) 0xd1);
				}
				break;

			// 启动/暂停
			case R.id.tv_washerWork:
				// Label and flags flip before sending. When isWork is true the label becomes "启动"
				// and argument 1 goes out; otherwise "暂停" and argument 0.
				lastSendWorkTime = System.currentTimeMillis();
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
				// The three confirm cases only restore the main view and collapse both side lists.
				// They send nothing.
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
				lastSendLockTime = System.currentTimeMillis();
				// Unlocking only swaps the icon and flags. Locking also hides all three bottom
				// panels and shows the lock overlay.
				if (isLock) {
					isLockOpen = false;
					isLockSelected = true;
					setIsEnable(isLockSelected);
					iv_lock.setImageResource(R.drawable.xyj_suo_open);
					isLock = false;
				} else {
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
				// Blocked while spin or rinse mode is active. Otherwise the tap toggles the left
				// list between VISIBLE and INVISIBLE.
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
				// These programs have fixed settings, so the guard returns before SetEnable() or
				// any send.
				if ("毛织品".equals(strProgram) || "丝织品".equals(strProgram)
						|| "快速".equals(strProgram)) {
					Utils.setToastContent(mContext, "当前洗涤程序下不支持重新选择设置");
					return;
				} else if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				} else {
					// Work continues only when SetEnable() returns false. On true the tap is
					// ignored silently.
					boolean isTrue = SetEnable();
					if (!isTrue) {
						washingShowTime();

						// When isSelected and isChoiceWashing are both set, the rinse count is
						// locked. The tap only disables the rinse controls and shows a toast.
						if (isSelected) {
							if (!isChoiceWashing) {
								setWashingEnable(true);

								// Turning overflow on combines it with the stored count: 1 sends
								// 5, 2 sends 4, 3 sends 3, with rinseItem 4 to 6. Turning it off
								// sends 2, 1 or 0 with rinseItem 1 to 3.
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
									// The flags flip even when nothing was sent, so the next tap
									// takes the "off" branch.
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
								// Leaves the switch early; this does the same as the outer break.
								break;
							} else {
								setWashingEnable(false);
								Utils.setToastContent(mContext,
										"丝织品和毛织品程序下漂洗数次不可调节，可以取消漂洗次数");
								break;
							}
						} else {
							// This duplicates the branch above for the case where isSelected is
							// false.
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
				// Spin mode blocks rinse changes before the program check runs.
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
						// The count is stored before the lock check below, so a later overflow tap
						// uses it even if this tap was refused.
						selectedTimes = 1;
						washingShowTime();

						if (isSelected) {
							if (!isChoiceWashing) {
								setWashingEnable(true);

								// Overflow state picks the code. For one rinse that is rinseItem 4
								// with argument 5 when overflow is on, and rinseItem 1 with
								// argument 2 when it is off.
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
						// Two rinses: rinseItem 5 with argument 4 when overflow is on, rinseItem 2
						// with argument 1 when it is off.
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
						// Three rinses: rinseItem 6 with argument 3 when overflow is on, rinseItem
						// 3 with argument 0 when it is off.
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
				// This case has no program check, so cancelling rinse stays possible for fixed
				// programs, which is what their toast offers.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				}
				boolean isTrue = SetEnable();
				if (!isTrue) {
					// Clearing the count means a later overflow tap only highlights and asks for a
					// count.
					selectedTimes = 0;
					washingShowTime();

					// Here the lock state only enables or disables the rinse controls; the cancel
					// below runs either way.
					if (isSelected) {
						if (!isChoiceWashing) {
							setWashingEnable(true);
						} else {
							setWashingEnable(false);
						}

					}
					// With isOnlyWashing set, the cancel icon is greyed out and no command is
					// sent.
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
				// The spin-time cases do not check isLoseWater, unlike the rinse cases.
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
								// Spin table: 3 min is item 1 and argument 4, 5 min is item 2 and
								// argument 3, 7 min is item 3 and argument 1, 9 min is item 4 and
								// argument 0, cancel is item 5 and argument 5. Argument 2 is never
								// sent.
								loseWaterItem = 1;
								loseWaterSendTime = System.currentTimeMillis();
								setLWThreeMin();
								setLoseWaterEnable(true);
								sendOrder(4, (byte) 0xe4);

							} else {
								// A locked spin time keeps the controls disabled and sends
								// nothing.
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
				// There is no program check here, so fixed programs can still cancel spin.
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
					// With isOnlyWashing set, this only greys the cancel icon and sends no
					// command.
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
				// strWork must be non-null from here on; the function cases call equals on it
				// directly. They are refused while the label reads "启动".
				if (strWork.equals("启动")) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					// Water saving needs both the rinse and spin choice flags set.
					if (isChoiceLoseWater && isChoiceWashing) {
						saveWater();
						functionShowTime();
						functionSendTime = System.currentTimeMillis();
						functionItem = 1;
						// Function table: save water is item 1 and argument 0, air dry is item 2
						// and argument 1, tub clean is item 3 and argument 2, silence is item 4
						// and argument 3, cancel is item 5 and argument 4.
						sendOrder(0, (byte) 0xdf);
					} else {
						Utils.setToastContent(mContext, "漂洗和脱水功能同时存在,节水功能才有效");
					}
				}
				break;

			// 空气烘干
			case R.id.layout_airDry:
				if (strWork.equals("启动")) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					airDry();
					functionShowTime();
					functionSendTime = System.currentTimeMillis();
					functionItem = 2;
					sendOrder(1, (byte) 0xdf);
				}
				break;

			// 清洁桶槽
			case R.id.layout_bucketClean:
				if (strWork.equals("启动")) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					bucketClean();
					functionShowTime();
					functionSendTime = System.currentTimeMillis();
					functionItem = 3;
					sendOrder(2, (byte) 0xdf);
				}
				break;

			// 消音功能
			case R.id.layout_function_slience:
				if (strWork.equals("启动")) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
					functionSlience();
					functionShowTime();
					functionItem = 4;
					functionSendTime = System.currentTimeMillis();
					sendOrder(3, (byte) 0xdf);
				}
				break;

			// 取消功能
			case R.id.layout_functionCancle:
				if (strWork.equals("启动")) {
					Utils.setToastContent(mContext, "程序已经启动，无法重新设置");

				} else {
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
				// Only the "暂停" label blocks the order tab; a null or empty strWork lets it open.
				if (!TextUtils.isEmpty(strWork)) {
					if (strWork.equals("暂停")) {
						Utils.setToastContent(mContext, "洗衣暂停时预约按键不可操作");
						break;
					}
				}
				// Each tab case resets all six tab icons and colours, then marks its own. A new
				// tab must be added to every case.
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
				// The order tab keeps the soak and washing rows VISIBLE. The water level and
				// program tabs set them to GONE.
				layout_soak.setVisibility(View.VISIBLE);
				layout_washing.setVisibility(View.VISIBLE);
				layout_bottom_washing.setVisibility(View.INVISIBLE);
				layout_bottom_loseWater.setVisibility(View.INVISIBLE);
				layout_bottom_function.setVisibility(View.INVISIBLE);
				relayout_lock.setVisibility(View.INVISIBLE);
			}
				break;

			// 水位
			case R.id.iv_waterLevel:
			case R.id.tv_waterLevel:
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
				// GONE instead of INVISIBLE frees the rows' space for this panel; the confirm case
				// sets them back to VISIBLE.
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
				// The function tab stamps its show time before redrawing, even if nothing is then
				// chosen.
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
				// Spin mode blocks the rinse tab, but the spin tab below has no matching rinse
				// check.
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下漂洗功能不可操作");
					return;
				}
				// A true result from SetEnable() leaves the current tab and panels unchanged.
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
				// Only SetEnable() guards this tab; isLoseWater and isRinse are not checked.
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

}
