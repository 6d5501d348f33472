package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.RoomTemSeekArc;
import com.beltenor.aucma.view.SeekBar;
import com.beltenor.base.helper.IgrsBaseProxyManager;

/**
 * 智能洗衣机界面
 */

public class WasherDetailsActivity extends Activity {

	private AppContext appContext;
	private IgrsHandlers igrsHandlers;
	private Context mContext;
	private Resources res;
	private Intent intent;// 启动意图
	private IgrsHandlers.DeviceInfo device;
	private long programSendTime;
	private long lastLeftSeekbarSendTime;
	private long lastRightSeekbarSendTime;
	private long waterLevelSendTime;
	private long orderSendTime;

	// 根据它获取该设备信息
	private String deviceId;
	private boolean isWan;
	// 连接IGRS框架
	private IgrsBaseProxyManager igrsManager;

	private SeekBar seek_right;
	private SeekBar seek_left;
	private TextView tv_waterValue;// 水位值 text
	private RoomTemSeekArc seekArc_order;// 定时弧度控件
	private RoomTemSeekArc seekArc_waterLevel;// 水位弧度控件
	private RoomTemSeekArc seekArc_program;// 程序控制环

	private TextView tv_programItem;// 程序项
	private TextView tv_orderTime;// 预约项
	private TextView tv_waterLevelValue;// 水位值

	private boolean isLoseWater;
	private boolean isOnlyXidiSelected;
	private boolean isRinse;
	private boolean isSelected;
	private boolean isSetOrder;
	private boolean isSoskSelected;
	private boolean isTwoProgram;
	private boolean xidiIsSelected;
	private int leftSeekbarProgress;
	private int rightSeekbarProgress;
	private int memoryStartProgress;
	private int orderTime;
	private int receXiDiProgress;
	private int slideProgress;
	private int waterLevel;

	// 获取设备信息并按在线方式发送查询命令
	private void initIgrs() {
		igrsHandlers = appContext.getHanglers();
		igrsHandlers.addHandler(myHandler);
		igrsManager = appContext.getProxyManager();
		intent = getIntent();
		deviceId = intent.getStringExtra("deviceId");
		// The handler is registered before the device checks, so it stays registered even when the
		// activity finishes below.
		if (deviceId == null) {
			Utils.setToastContent(appContext, "该设备不存在");
			finish();
		} else {
			device = igrsHandlers.getDeviceById(deviceId);
			if (device == null) {
				Utils.setToastContent(appContext, "该设备不存在");
				finish();
			} else if (device.isWanOnline()) {
				isWan = true;
				sendOrder(0, (byte) -32);
			} else if (device.isLanOnline()) {
				isWan = false;
				sendOrder(0, (byte) -32);
			} else {
				Utils.setToastContent(appContext, "该设备不在线");
			}
		}
	}
	
	private void setSeekArcListener() {
		seek_right
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seek) {
						// The raw release position is stored before snapping, so
						// rightSeekbarProgress can differ from the snapped bar value.
						int pro = seek.getProgress();
						rightSeekbarProgress = seek.getProgress();
						if (isSelected) {
							if (xidiIsSelected) {
								// In this mode any release between 0 and 84 is rejected and the
								// bar returns to receXiDiProgress. Only 85 to 100 is accepted, and
								// it snaps to 96 unless isSoskSelected.
								if (pro >= 0 && pro <= 84) {
									Utils.setToastContent(mContext, "当前模式不支持洗涤时间调节,只支持取消洗涤");
									setProgress(receXiDiProgress);
								} else {
									if (!isSoskSelected) {
										setProgress(96);
									} else {
										Utils.setToastContent(mContext, "浸泡过程洗涤功能不能取消");
									}
								}
							} else if (isOnlyXidiSelected) {
								if (pro >= 0 && pro <= 16) {
									seek_right.setProgress(9);
								} else if (pro > 16 && pro <= 39) {
									seek_right.setProgress(28);
								} else if (pro > 39 && pro <= 61) {
									seek_right.setProgress(50);
								} else if (pro > 61 && pro <= 84) {
									seek_right.setProgress(71);
								} else if (pro >= 85 && pro <= 100) {
									// In this mode the 85–100 end cannot be kept. The bar returns
									// to memoryStartProgress, which was captured when the drag
									// began.
									seek_right.setProgress(memoryStartProgress);
								}
							} else {
								// Five detents: 0–16 snaps to 9, 17–39 to 28, 40–61 to 50, 62–84
								// to 71 and 85–100 to 96. For example, a release at 45 snaps to
								// 50.
								if (pro >= 0 && pro <= 16) {
									seek_right.setProgress(9);
								} else if (pro > 16 && pro <= 39) {
									seek_right.setProgress(28);
								} else if (pro > 39 && pro <= 61) {
									seek_right.setProgress(50);
								} else if (pro > 61 && pro <= 84) {
									seek_right.setProgress(71);
								} else if (pro >= 85 && pro <= 100) {
									seek_right.setProgress(96);
								}
							}
						} else {
							if (pro >= 0 && pro <= 16) {
								seek_right.setProgress(9);
							} else if (pro > 16 && pro <= 39) {
								seek_right.setProgress(28);
							} else if (pro > 39 && pro <= 61) {
								seek_right.setProgress(50);
							} else if (pro > 61 && pro <= 84) {
								seek_right.setProgress(71);
							} else if (pro >= 85 && pro <= 100) {
								seek_right.setProgress(96);
							}
						}
						lastRightSeekbarSendTime = System.currentTimeMillis();
						slideRightSeekBar();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seek) {
						int pro = seek.getProgress();
						// These checks only warn. The release handler still snaps the bar and
						// sends.
						if (isLoseWater) {
							Utils.setToastContent(mContext, "脱水模式下浸泡功能不可操作");
						} else if (isRinse) {
							Utils.setToastContent(mContext, "漂洗模式下浸泡功能不可操作");
						} else if (isOnlyXidiSelected) {
							// This records where the drag started, so a release at the 85–100 end
							// can be undone. A start at 85 or above leaves the previous value in
							// place.
							Utils.setToastContent(mContext, "当前模式支持洗涤时间调节,不支持取消洗涤");
							if (pro >= 0 && pro <= 16) {
								memoryStartProgress = 7;
							} else if (pro > 16 && pro <= 39) {
								memoryStartProgress = 28;
							} else if (pro > 39 && pro <= 61) {
								memoryStartProgress = 50;
							} else if (pro > 61 && pro <= 84) {
								memoryStartProgress = 71;
							}
						} 
					}

					@Override
					public void onProgressChanged(SeekBar seek, int progress,
							boolean fromUser) {
					}
				});
		seek_left.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
				// This holds the raw release position, not the snapped detent.
				leftSeekbarProgress = seek.getProgress();
				int pro = seek.getProgress();
				if (pro >= 0 && pro <= 16) {
					seek_left.setProgress(9);
				} else if (pro > 16 && pro <= 39) {
					seek_left.setProgress(28);
				} else if (pro > 39 && pro <= 61) {
					seek_left.setProgress(50);
				} else if (pro > 61 && pro <= 84) {
					seek_left.setProgress(71);
				} else if (pro >= 85 && pro <= 100) {
					seek_left.setProgress(96);
				}
				lastLeftSeekbarSendTime = System.currentTimeMillis();
				slideLeftSeekBar();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
				if (isLoseWater) {
					Utils.setToastContent(mContext, "脱水模式下浸泡功能不可操作");
				} else if (isRinse) {
					Utils.setToastContent(mContext, "漂洗模式下浸泡功能不可操作");
				}
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress,
					boolean fromUser) {
			}
		});
		seekArc_order
				.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArc SeekArc) {
						// When washerOrderIsSlide is off, the arc can move, but nothing is
						// recorded or sent here.
						if (MyAppConfig.washerOrderIsSlide) {
							orderSendTime = System.currentTimeMillis();
							sendSlideOrder(); 
						}
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArc SeekArc) {
					}

					@Override
					public void onProgressChanged(RoomTemSeekArc SeekArc,
							int progress, boolean fromUser) {
						if (MyAppConfig.washerOrderIsSlide) {
							orderTime = progress;
							tv_orderTime.setText(String.valueOf(orderTime)
									+ "h");
							isSetOrder = true;
							// A progress of 0 means no order is set, so isSetOrder is cleared
							// again.
							if (progress == 0) {
								isSetOrder = false;
								tv_orderTime.setText("未预约");
							}
						}
					}
				});
		seekArc_waterLevel
				.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArc SeekArc) {
						if (MyAppConfig.waterLevelIsSlide) {
							// waterLevel was set by onProgressChanged. When isTwoProgram is set,
							// the floor is 6: a release at 4 is pushed back to 6 and nothing is
							// sent. setProgress, receProcess and invalidate together redraw the
							// arc at the new value.
							if (isTwoProgram && waterLevel < 6) {
								seekArc_waterLevel.setProgress(6);
								seekArc_waterLevel.receProcess(6);
								seekArc_waterLevel.invalidate();
								Utils.setToastContent(mContext, "毛织品和丝织品程序下最低水位位置为6");
							} else {
								tv_waterValue.setText("水位位置"
										+ String.valueOf(waterLevel));
								// A level of 0 means no water level is set.
								if (waterLevel == 0) {
									tv_waterValue.setText("未设定水位");
								}
								waterLevelSendTime = System
										.currentTimeMillis();
								sendSlideWaterLevel();
							}
						}
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArc SeekArc) {
					}

					@Override
					public void onProgressChanged(RoomTemSeekArc SeekArc,
							int progress, boolean fromUser) {
						if (MyAppConfig.waterLevelIsSlide) {
							waterLevel = progress;
							tv_waterLevelValue.setText(String.valueOf(waterLevel));
							if (progress == 0) {
								tv_waterLevelValue.setText("未设定水位");
							}
						}
					}
				});
		seekArc_program
				.setOnSeekArcChangeListener(new RoomTemSeekArc.OnRoomTemSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(RoomTemSeekArc SeekArc) {
						if (MyAppConfig.programIsSlide) {
							// Each range snaps to a fixed point, and seek_right is disabled for
							// quick wash, silk and wool. For example, a release at 18 snaps to 15,
							// which is soft wash, and leaves seek_right enabled.
							if (slideProgress >= 0 && slideProgress <= 10) {// 快洗
								seek_right.setEnabled(false);
								seekArc_program.setProgress(3);
							} else if (slideProgress > 10 && slideProgress <= 21) {// 柔和
								seek_right.setEnabled(true);
								seekArc_program.setProgress(15);
							} else if (slideProgress > 21 && slideProgress <= 30) {// 标准
								seek_right.setEnabled(true);
								seekArc_program.setProgress(24);
							} else if (slideProgress > 30 && slideProgress <= 50) {// 记忆洗型
								seek_right.setEnabled(true);
								seekArc_program.setProgress(36);
							} else if (slideProgress > 51 && slideProgress <= 69) {// 丝纱织物
								seek_right.setEnabled(false);
								seekArc_program.setProgress(64);
							} else if (slideProgress > 69 && slideProgress <= 79) {// 毛织物
								seek_right.setEnabled(false);
								seekArc_program.setProgress(76);
							} else if (slideProgress > 79 && slideProgress <= 87) {// 强力洗
								seek_right.setEnabled(true);
								seekArc_program.setProgress(85);
							} else if (slideProgress > 87 && slideProgress <= 100) {// 常洗
								seek_right.setEnabled(true);
								seekArc_program.setProgress(97);
							}
							programSendTime = System.currentTimeMillis();
							sendSlideProgram();
						}
					}

					@Override
					public void onStartTrackingTouch(RoomTemSeekArc SeekArc) {
					}

					@Override
					public void onProgressChanged(RoomTemSeekArc SeekArc,
							int progress, boolean fromUser) {
						// slideProgress is stored even when programIsSlide is off. The release
						// handler reads this last value.
						slideProgress = progress;
						if (MyAppConfig.programIsSlide) {
							// These label ranges must stay in step with the snapping ranges in
							// onStopTrackingTouch above.
							if (progress >= 0 && progress <= 10) {
								tv_programItem.setText(res.getString(R.string.quick));
							} else if (progress > 10 && progress <= 21) {
								tv_programItem.setText(res.getString(R.string.soft));
							} else if (progress > 21 && progress <= 30) {
								tv_programItem.setText(res.getString(R.string.standard));
							} else if (progress > 30 && progress <= 50) {
								tv_programItem.setText(res.getString(R.string.memory));
							} else if (progress > 51 && progress <= 69) {
								tv_programItem.setText(res.getString(R.string.silkFabrics));
							} else if (progress > 69 && progress <= 79) {
								tv_programItem.setText(res.getString(R.string.woollens));
							} else if (progress > 79 && progress <= 87) {
								tv_programItem.setText(res.getString(R.string.strong));
							} else if (progress > 87 && progress <= 100) {
								tv_programItem.setText(res.getString(R.string.often));
							}
						}
					}
				});
	}
}
