/*
 * Shows a choice of three heating modes for a device, highlights the one tapped and, while the
 * device is on, sends the matching control frame and reports the chosen label. The constructor
 * stores the device, connection manager and handler, then initPopopWindow inflates the layout,
 * binds the three row layouts to one shared click listener and sizes the window to full width and
 * content height. Each click restyles all three rows, calls setHeatMode only when mIsOpen is true,
 * and then closes the window. setHeatMode tries the WAN path first, falls back to LAN, and posts a
 * what=1 message carrying the mode text to the handler.
 */
package com.beltenor.aucma.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.helper.IgrsBaseProxyManager;

public class HeatingModePopupWindow extends PopupWindow {

	private View mMenuView;
	private Context mContext;
	private Message message;
	/** 热水器 */
	private int mCapacity;
	private Handler mHandler;
	private IgrsBaseProxyManager mIgrsManager;
	private IgrsHandlers.DeviceInfo mDevice;
	private String mDeviceId;
	/**
	 * Set once in the constructor. When false, taps still restyle the rows and close the window,
	 * but no command is sent and the handler gets no message.
	 */
	private boolean mIsOpen;
	private TextView tv_stand;
	private TextView tv_stand_bg;
	private TextView tv_half;
	private TextView tv_half_bg;
	private TextView tv_whole;
	private TextView tv_whole_bg;
	private LinearLayout layout_mode;
	private LinearLayout layout_standard;
	private LinearLayout layout_half;
	private LinearLayout layout_whole;
	private Resources res;

	/**
	 * The activity serves both as the window's context and as the source of the layout inflater.
	 * mHandler is the handler that setHeatMode later posts the selected mode label to.
	 */
	public HeatingModePopupWindow(Activity context, Handler mHandler, IgrsBaseProxyManager igrsManager, IgrsHandlers.DeviceInfo mDevice, String deviceId, boolean isopen) {
		super(context);
		this.mIsOpen = isopen;
		this.mContext = context;
		this.mHandler = mHandler;
		this.mIgrsManager = igrsManager;
		this.mDevice = mDevice;
		this.mDeviceId = deviceId;
		initPopopWindow(context, mHandler);
	}

	private void initPopopWindow(Activity context, Handler mHandler) {
		res = mContext.getResources();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_heating_mode, null);
		layout_standard = (LinearLayout) mMenuView.findViewById(R.id.layout_heatingMode_standard);
		layout_half = (LinearLayout) mMenuView.findViewById(R.id.layout_heatingMode_half);
		layout_whole = (LinearLayout) mMenuView.findViewById(R.id.layout_heatingMode_whole);
		tv_stand_bg = (TextView) mMenuView.findViewById(R.id.tv_popStandard_bg);
		tv_stand = (TextView) mMenuView.findViewById(R.id.tv_popStandard);
		tv_half_bg = (TextView) mMenuView.findViewById(R.id.tv_popHalf_bg);
		tv_half = (TextView) mMenuView.findViewById(R.id.tv_popHalf);
		tv_whole_bg = (TextView) mMenuView.findViewById(R.id.tv_popWhole_bg);
		tv_whole = (TextView) mMenuView.findViewById(R.id.tv_popWhole);
		layout_standard.setOnClickListener(itemsOnClick);
		layout_half.setOnClickListener(itemsOnClick);
		layout_whole.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
	}

	/**
	 * Each case gives its own pair of text views the selected drawable with white and light-blue
	 * text, and gives the other two pairs the unselected drawable with black text. This leaves
	 * exactly one row looking chosen. The mode codes sent are 1 for standard, 0 for half and 2 for
	 * whole.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_heatingMode_standard:
				tv_stand_bg.setBackgroundResource(R.drawable.selected);
				tv_stand_bg.setTextColor(res.getColor(R.color.white_backgroug));
				tv_stand.setTextColor(res.getColor(R.color.lightblue));
				tv_half_bg.setBackgroundResource(R.drawable.noselected);
				tv_half_bg.setTextColor(res.getColor(R.color.black_backgroud));
				tv_half.setTextColor(res.getColor(R.color.black_backgroud));
				tv_whole_bg.setBackgroundResource(R.drawable.noselected);
				tv_whole_bg.setTextColor(res.getColor(R.color.black_backgroud));
				tv_whole.setTextColor(res.getColor(R.color.black_backgroud));
				String standard = res.getString(R.string.standard);
				if (mIsOpen) {
					setHeatMode(1, standard);
				}
				break;
			case R.id.layout_heatingMode_half:
				tv_half_bg.setBackgroundResource(R.drawable.selected);
				tv_half_bg.setTextColor(res.getColor(R.color.white_backgroug));
				tv_half.setTextColor(res.getColor(R.color.lightblue));
				tv_stand_bg.setBackgroundResource(R.drawable.noselected);
				tv_stand_bg.setTextColor(res.getColor(R.color.black_backgroud));
				tv_stand.setTextColor(res.getColor(R.color.black_backgroud));
				tv_whole_bg.setBackgroundResource(R.drawable.noselected);
				tv_whole_bg.setTextColor(res.getColor(R.color.black_backgroud));
				tv_whole.setTextColor(res.getColor(R.color.black_backgroud));
				String half = res.getString(R.string.half);
				if (mIsOpen) {
					setHeatMode(0, half);
				}
				break;
			case R.id.layout_heatingMode_whole:
				tv_whole_bg.setBackgroundResource(R.drawable.selected);
				tv_whole_bg.setTextColor(res.getColor(R.color.white_backgroug));
				tv_whole.setTextColor(res.getColor(R.color.lightblue));
				tv_half_bg.setBackgroundResource(R.drawable.noselected);
				tv_half_bg.setTextColor(res.getColor(R.color.black_backgroud));
				tv_half.setTextColor(res.getColor(R.color.black_backgroud));
				tv_stand.setTextColor(res.getColor(R.color.black_backgroud));
				tv_stand_bg.setBackgroundResource(R.drawable.noselected);
				tv_stand_bg.setTextColor(res.getColor(R.color.black_backgroud));
				String whole = res.getString(R.string.whole);
				if (mIsOpen) {
					setHeatMode(2, whole);
				}
				break;
			default:
				break;
			}
			// Runs after every case, including unknown ids, so any tap on a bound row closes the
			// popup whether or not a command was sent.
			dismiss();
		}
	};

	/**
	 * 加热模式设置
	 * 
	 * @param i
	 *            heat mode
	 * @param mode
	 *            selected mode text sent to the handler
	 */
	private void setHeatMode(int i, String mode) {
		// Only the click listener calls this method, and only with 0, 1 or 2.
		int heatMode = i;
		// checksum byte
		int temp = 0xff - (0x3a + heatMode);

		// For standard (heatMode 1), temp is 0xff - 0x3b = 0xc4, that is 196, which the byte cast
		// stores as -60. For the three codes used, both heatMode and temp fit in one unsigned
		// byte.
		byte msg[] = new byte[] { 0x5e, 0x01, (byte) 0xDB, (byte) heatMode, (byte) temp };
		// LAN is used only when the device is not WAN-online. When neither link is online, the
		// user sees only a toast and nothing is sent.
		if (mDevice.isWanOnline()) {
			mIgrsManager.sendWanQueryOrControlToDevice(mDeviceId, msg);
		} else {
			if (mDevice.isLanOnline()) {
				mIgrsManager.sendLanQueryOrControlToDevice(mDeviceId, msg);
			} else {
				Utils.setToastContent(mContext, "局域网/广域网出现故障");
			}
		}

		// Runs after the send branch in every case, including when both links are offline, so the
		// handler receives what=1 with the mode label whenever a mode is set. A new Message is
		// built on each call and kept in the field.
		message = new Message();
		message.what = 1;
		message.obj = mode;
		mHandler.sendMessage(message);
	}

}
