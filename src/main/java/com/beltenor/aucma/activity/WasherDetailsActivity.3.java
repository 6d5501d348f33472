package com.beltenor.aucma.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.wan.beans.WanCommonBean;

/**
 * Washer details screen: sends the chosen settings to the device after a delay
 * and updates the views from network and status messages.
 */
public class WasherDetailsActivity extends Activity {

	private ImageView iv_switch;
	private TextView tv_switch_notice;
	private LinearLayout layout_bottom_washing, layout_bottom_loseWater,
			layout_bottom_function;
	private RelativeLayout relayout_lock;
	private TextView tv_on_offLine;

	private AppContext appContext;
	private IgrsHandlers.DeviceInfo device;
	private String deviceId;
	private Resources res;

	private int leftSeekbarProgress ;
	private int rightSeekbarProgress ;
	private int slideProgress;
	private int memoryStartProgress;
	private int waterLevel;
	private int orderTime;
	private boolean isSelected;
	private boolean isOnlyXidiSelected;
	private boolean isSetOrder;
	/**
	 * Picks which push channel is accepted: WAN messages (what 10) only when true, LAN messages
	 * (what 5 and 7) only when false.
	 */
	private boolean isWan;

	
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if the window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_washer_details);
		init();
	}
	
	Handler leftSeekbarHandler = new Handler();
	Runnable leftSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			// Maps progress 0–100 to a level sent with code 0xe3, e.g. progress 50 falls in 40–61
			// and sends 3.
			if (leftSeekbarProgress>=0 && leftSeekbarProgress <=16) {
				sendOrder(0, (byte) 0xe3);
			} else if (leftSeekbarProgress >16 && leftSeekbarProgress <= 39) {
				sendOrder(1, (byte) 0xe3);
			} else if (leftSeekbarProgress >39 && leftSeekbarProgress <= 61) {
				sendOrder(3, (byte) 0xe3);
			} else if (leftSeekbarProgress >61 && leftSeekbarProgress <= 84) {
				sendOrder(4, (byte) 0xe3);
			} else if (leftSeekbarProgress >= 85 && leftSeekbarProgress <= 100) {
				sendOrder(5, (byte) 0xe3);
			}
			// Dropping any still-queued copy of this runnable means a burst of drags sends one
			// order, not one per post.
			leftSeekbarHandler.removeCallbacks(leftSeekbarRunnable);
		}
	};

	Handler rightSeekbarHandler = new Handler();
	Runnable rightSeekbarRunnable = new Runnable() {
		@Override
		public void run() {
			if (isSelected) {
				if (isOnlyXidiSelected) {
					// With both flags set, the top band 85–100 does not send 4; it resends the
					// level of memoryStartProgress instead.
					if (rightSeekbarProgress >=0 && rightSeekbarProgress <= 16) {
						sendOrder(0, (byte) 0xe2);

					} else if (rightSeekbarProgress > 16 && rightSeekbarProgress <= 39) {
						sendOrder(1, (byte) 0xe2);
					} else if (rightSeekbarProgress > 39 && rightSeekbarProgress <= 61) {
						sendOrder(2, (byte) 0xe2);
					} else if (rightSeekbarProgress > 61 && rightSeekbarProgress <= 84) {
						sendOrder(3, (byte) 0xe2);
					} else if (rightSeekbarProgress >= 85 && rightSeekbarProgress <= 100) {
						// For example, right progress 90 with memoryStartProgress 50 sends 2. If
						// memoryStartProgress is above 84, nothing is sent.
						if (memoryStartProgress >= 0 && memoryStartProgress <= 16) {
							sendOrder(0, (byte) 0xe2);
						} else if (memoryStartProgress > 16 && memoryStartProgress <= 39) {
							sendOrder(1, (byte) 0xe2);
						} else if (memoryStartProgress > 39 && memoryStartProgress <= 61) {
							sendOrder(2, (byte) 0xe2);
						} else if (memoryStartProgress > 61 && memoryStartProgress <= 84) {
							sendOrder(3, (byte) 0xe2);
						}
					}
				} else {
					if (rightSeekbarProgress >= 0 && rightSeekbarProgress <= 16) {
						sendOrder(0, (byte) 0xe2);
					} else if (rightSeekbarProgress > 16 && rightSeekbarProgress <= 39) {
						sendOrder(1, (byte) 0xe2);
					} else if (rightSeekbarProgress > 39 && rightSeekbarProgress <= 61) {
						sendOrder(2, (byte) 0xe2);
					} else if (rightSeekbarProgress > 61 && rightSeekbarProgress <= 84) {
						sendOrder(3, (byte) 0xe2);
					} else if (rightSeekbarProgress >= 85 && rightSeekbarProgress <= 100) {
						sendOrder(4, (byte) 0xe2);
					}
				}
			} else {
				// Same five bands as the selected case, 0–16 → 0 up to 85–100 → 4, sent with code
				// 0xe2.
				if (rightSeekbarProgress >= 0 && rightSeekbarProgress <= 16) {
					sendOrder(0, (byte) 0xe2);
				} else if (rightSeekbarProgress > 16 && rightSeekbarProgress <= 39) {
					sendOrder(1, (byte) 0xe2);
				} else if (rightSeekbarProgress > 39 && rightSeekbarProgress <= 61) {
					sendOrder(2, (byte) 0xe2);
				} else if (rightSeekbarProgress > 61 && rightSeekbarProgress <= 84) {
					sendOrder(3, (byte) 0xe2);
				} else if (rightSeekbarProgress >= 85 && rightSeekbarProgress <= 100) {
					sendOrder(4, (byte) 0xe2);
				}
			}
			rightSeekbarHandler.removeCallbacks(rightSeekbarRunnable);
		}
	};

	Handler orderHandler = new Handler();
	Runnable orderRunnable = new Runnable() {
		@Override
		public void run() {
			// The order time is sent first, then setOrder(isSetOrder) runs, and only after the
			// delay has elapsed.
			sendOrder(orderTime, (byte) 0xd9);
			setOrder(isSetOrder);
			orderHandler.removeCallbacks(orderRunnable);
		}
	};

	Handler WaterLevelHandler = new Handler();
	Runnable WaterLevelRunnable = new Runnable() {
		@Override
		public void run() {
			sendOrder(waterLevel, (byte) 0xde);
			WaterLevelHandler.removeCallbacks(WaterLevelRunnable);
		}
	};

	Handler programHandler = new Handler();
	Runnable programRunnable = new Runnable() {
		@Override
		public void run() {
			// The mapping runs in reverse: higher slide progress gives a lower program number,
			// e.g. 75 sends 2 and 90 sends 0. Progress below 4 or above 96 sends nothing.
			if (slideProgress >= 4 && slideProgress <= 12) {
				sendOrder(7, (byte) 0xda);
			} else if (slideProgress > 12 && slideProgress <= 21) {
				sendOrder(6, (byte) 0xda);
			} else if (slideProgress > 21 && slideProgress <= 30) {
				sendOrder(5, (byte) 0xda);
			} else if (slideProgress > 30 && slideProgress <= 50) {
				sendOrder(4, (byte) 0xda);
			} else if (slideProgress > 51 && slideProgress <= 69) {
				sendOrder(3, (byte) 0xda);
			} else if (slideProgress > 69 && slideProgress <= 79) {
				sendOrder(2, (byte) 0xda);
			} else if (slideProgress > 79 && slideProgress <= 87) {
				sendOrder(1, (byte) 0xda);
			} else if (slideProgress > 87 && slideProgress <= 96) {
				sendOrder(0, (byte) 0xda);
			}
			programHandler.removeCallbacks(programRunnable);
		}
	};

	// 隐藏底部洗涤面板，重新显示锁定层
	Handler washingLoseHandler = new Handler();
	Runnable washingLoseRunnable = new Runnable() {
		@Override
		public void run() {
			// Each bottom panel hides itself and brings the lock layer back, so the controls are
			// covered again once the delay ends.
			layout_bottom_washing.setVisibility(View.INVISIBLE);
			relayout_lock.setVisibility(View.VISIBLE);
			washingLoseHandler.removeCallbacks(washingLoseRunnable);
		}
	};

	// 隐藏底部脱水面板，重新显示锁定层
	Handler loseWaterLoseHandler = new Handler();
	Runnable loseWaterLoseRunnable = new Runnable() {
		@Override
		public void run() {
			layout_bottom_loseWater.setVisibility(View.INVISIBLE);
			relayout_lock.setVisibility(View.VISIBLE);
			loseWaterLoseHandler.removeCallbacks(loseWaterLoseRunnable);
		}
	};

	// 隐藏底部功能面板，重新显示锁定层
	Handler functionLoseHandler = new Handler();
	Runnable functionLoseRunnable = new Runnable() {
		@Override
		public void run() {
			layout_bottom_function.setVisibility(View.INVISIBLE);
			relayout_lock.setVisibility(View.VISIBLE);
			functionLoseHandler.removeCallbacks(functionLoseRunnable);
		}
	};
	
	/**
	 * handle    接收到广播和信息后的处理
	 */
	@SuppressLint("HandlerLeak")
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:// 接到广域网推动，远程解析和执行命令
				WanCommonBean bean0 = (WanCommonBean) msg.obj;
				byte[] reveByte0 = bean0.getData();
				// The part before "@" is taken as the device id. A string without "@" is used
				// whole, and it must equal deviceId or the data is ignored.
				String receDevideId0 = bean0.getFrom().split("@")[0];
				if (isWan && !TextUtils.isEmpty(receDevideId0)
						&& receDevideId0.equals(deviceId)) {
					getByteFromNet(reveByte0);
				}
				break;
			case 5:// 接到局域网推动解析和执行命令
				LanCommonBean bean2 = (LanCommonBean) msg.obj;
				byte[] reveByte2 = bean2.getData();
				// LAN data is parsed only for this screen's device and only when not in WAN mode.
				String lanDevideId = bean2.getFrom().split("@")[0];
				if (!isWan && !TextUtils.isEmpty(lanDevideId)
						&& lanDevideId.equals(deviceId)) {
					getByteFromNet(reveByte2);
				}
				break;
			case 7:// 局域网连接设备超过限制
				WanCommonBean bean = (WanCommonBean) msg.obj;
				String receDevideId = bean.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(receDevideId) && !isWan
						&& receDevideId.equals(deviceId)) {
					Utils.setToastContent(appContext, "局域网连接设备数已满");
				}

				break;
			case 100001:
				// The screen switches to off/offline only when both WAN and LAN report offline; if
				// either channel is still up, the current display is kept.
				if (!device.isWanOnline()&& !device.isLanOnline()) {
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.offline));
				}
				break;
			// Same check as 100001, so both status codes lead to the same offline display.
			case 100002:
				if (!device.isWanOnline()&& !device.isLanOnline()) {
					iv_switch.setImageResource(R.drawable.all_switch);
					tv_switch_notice.setText(res.getString(R.string.havedClose));
					tv_on_offLine.setText(res.getString(R.string.offline));
				}
				break;
			default:
				break;
			}
		}
	};
	
}
