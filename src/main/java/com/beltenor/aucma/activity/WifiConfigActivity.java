/*
 * Lets the user send the current Wi-Fi name and password to a device by running two provisioning
 * libraries at once: the hiflying SnifferSmartLinker and the mxchip EasyLink FTC. The start button
 * starts both, holds a multicast lock and shows a waiting dialog. Dismissing that dialog is the
 * shared teardown path: it stops both libraries and releases the lock. Results come back through
 * the OnSmartLinkListener callbacks and the FTC listener, and mViewHandler and MyHandler move them
 * onto the main thread. A connectivity receiver keeps the SSID field and the button's enabled
 * state in step with Wi-Fi.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.beltenor.aucma.utils.Utils;
import com.mxchip.easylink.EasyLinkAPI;
import com.mxchip.easylink.FTCListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConfigActivity extends Activity implements OnSmartLinkListener {

	/**
	 * Registered in init and unregistered in onDestroy.
	 */
	private BroadcastReceiver mWifiChangedReceiver;
	private TextView tv_topTitle;
	private ImageView iv_back;
	// editText控件
	private EditText et_wifiName, et_wifiPassword;
	// 按钮
	private Button btn_startConnect;

	protected SnifferSmartLinker mSnifferSmartLinker;
	protected ProgressDialog mWaitingDialog;
	/**
	 * Guards the start button so a second tap cannot start a second run. It is cleared on dialog
	 * dismiss, on completion and on timeout.
	 */
	private boolean mIsConncting = false;
	/**
	 * Created while the activity is built on the main thread, so the runnables posted to it touch
	 * the dialog and toasts on that thread.
	 */
	protected Handler mViewHandler = new Handler();
	private RelativeLayout relayoutTop,relayout_topbg;

	public boolean isNetworkConnecting = false;
	private MyHandler myHandler = null;
	/**
	 * Set by the FTC listener once a device answers, so a later sniffer timeout does not also show
	 * the timeout toast.
	 */
	private boolean flag;
	private Context ctx = null;
	public EasyLinkAPI elapi;
	private WifiManager.MulticastLock multicastLock;
	public static int ipAddr;
	/**
	 * True while this activity holds the multicast lock. stopPacketData2 can run from dismiss,
	 * back and onDestroy, so it checks this first and releases the lock at most once per start.
	 */
	private boolean isRequireLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ctx = this;
		elapi = new EasyLinkAPI(ctx);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wifi_config);
		init();
		// Must come after init, because init creates the dialog and the field is null before then.
		mWaitingDialog.setCancelable(false);
	}

	private void init() {
		// 获取锁
		multicastLock = ((WifiManager) (getSystemService(Context.WIFI_SERVICE)))
				.createMulticastLock("multicast.test");

		relayoutTop = (RelativeLayout) findViewById(R.id.include_wifiConfig);
		relayout_topbg = (RelativeLayout) findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(R.color.graycolor));
		// 获取顶部栏返回和标题控件，赋值
		iv_back = (ImageView) relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop.findViewById(R.id.tv_top_title);
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle.setText(getResources().getString(R.string.wifiConfigurate));

		et_wifiName = (EditText) findViewById(R.id.et_wifiName);
		et_wifiPassword = (EditText) findViewById(R.id.et_wifiPassword);
		btn_startConnect = (Button) findViewById(R.id.wifiConfirm);

		mSnifferSmartLinker = SnifferSmartLinker.getInstence();

		mWaitingDialog = new ProgressDialog(this);
		mWaitingDialog.setMessage(getString(R.string.hiflying_smartlinker_waiting));
		// The cancel button has no handler of its own. Tapping it still dismisses the dialog,
		// which runs the dismiss listener below.
		mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Completion, timeout, losing Wi-Fi, back and cancel all end with dismissal, so both
		// libraries are stopped here whatever ended the run.
		mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mSnifferSmartLinker.setOnSmartLinkListener(null);
				mSnifferSmartLinker.stop();
				mIsConncting = false;
				stopPacketData2();
			}
		});

		// Prefills the field from the connected network; getSSid strips the quotes.
		et_wifiName.setText(getSSid());

		btn_startConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mIsConncting) {
					try {
						mSnifferSmartLinker.setOnSmartLinkListener(WifiConfigActivity.this);
						// The password is passed exactly as typed, while the SSID is trimmed, so
						// spaces in a password are kept.
						mSnifferSmartLinker.start(getApplicationContext(),
								et_wifiPassword.getText().toString(), et_wifiName.getText().toString().trim());
						mIsConncting = true;

						// Set before sendPacketData2 acquires the lock so that stopPacketData2
						// knows a release is owed.
						isRequireLock = true;
						// Only the FTC callback sets flag; onTimeOut shows its toast only when
						// flag is still clear.
						flag = false;
						sendPacketData2();
						if (!mWaitingDialog.isShowing()) {
							mWaitingDialog.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		// With Wi-Fi connected, refreshes the SSID and enables the button. Without it, puts a
		// no-Wi-Fi message in the SSID field, disables the button and ends any running attempt by
		// dismissing the dialog.
		mWifiChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (activeNetInfo != null && activeNetInfo.isConnected()) {
					et_wifiName.setText(getSSid());
					et_wifiPassword.requestFocus();
					btn_startConnect.setEnabled(true);
				} else {
					et_wifiName.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
					et_wifiPassword.requestFocus();
					btn_startConnect.setEnabled(false);

					if (mWaitingDialog.isShowing()) {
						mWaitingDialog.dismiss();
					}
				}

			}

		};

		this.registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		iv_back.setOnClickListener(click);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops EasyLink and FTC and releases the lock if it is still held. The unregister is
		// wrapped because unregisterReceiver throws IllegalArgumentException for a receiver that
		// is not registered.
		stopPacketData2();
		mSnifferSmartLinker.setOnSmartLinkListener(null);
		try {
			this.unregisterReceiver(mWifiChangedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sniffer-side success. Posts to the main thread to show a toast, dismiss the dialog (which
	 * stops both libraries) and allow a new run.
	 */
	@Override
	public void onCompleted() {
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), getString(R.string.hiflying_smartlinker_completed),
						Toast.LENGTH_SHORT).show();
				mWaitingDialog.dismiss();
				mIsConncting = false;

			}
		});
	}

	@Override
	public void onLinked(SmartLinkedModule module) {
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Sniffer-side timeout. The toast is skipped when flag shows the FTC path already answered,
	 * but the dialog is still dismissed and the guard cleared.
	 */
	@Override
	public void onTimeOut() {
		mViewHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!flag) {
					Toast.makeText(getApplicationContext(), getString(R.string.hiflying_smartlinker_timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				mIsConncting = false;

			}
		});
	}

	/**
	 * Returns the connected SSID without the double quotes the platform wraps around it, so
	 * "\"Home\"" becomes "Home". A value of length 2 or less, or one not quoted at both ends, is
	 * returned unchanged. With no WifiManager or no connection info it returns an empty string.
	 */
	private String getSSid() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				String ssId = wi.getSSID();
				if (ssId.length() > 2 && ssId.startsWith("\"") && ssId.endsWith("\"")) {
					return ssId.substring(1, ssId.length() - 1);
				} else {
					return ssId;
				}
			}
		}
		return "";
	}

	/*
	 * 停止发包并释放组播锁
	 */
	private void stopPacketData2() {
		try {
			mWaitingDialog.dismiss();
			elapi.stopEasyLink();
			elapi.stopFTC();
			if (isRequireLock) {
				multicastLock.release();
				isRequireLock = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendPacketData2() throws Exception {
		// Created on the thread that handles the button tap, so FTC results sent to it are handled
		// on the main thread.
		myHandler = new MyHandler();

		// 打开组播锁
		multicastLock.acquire();
		String sleeptimeStr = "20";
		String extraData = "my extra";
		// 启动easyLink
		int sleeptime = Integer.parseInt(sleeptimeStr);
		// Only the SSID is trimmed here. The sniffer start also trims only the SSID.
		elapi.startEasyLink_FTC(ctx, et_wifiName.getText().toString().trim(), et_wifiPassword.getText().toString(),
				sleeptime, extraData, ftc_Listener);
	}

	/**
	 * Parses the FTC message as JSON and maps result "OK" to 111 and "FAIL" to 235. Any other
	 * value leaves what at 0, which MyHandler ignores. A message with no result field throws
	 * JSONException, which is logged, and flag stays unchanged.
	 */
	private FTCListener ftc_Listener = new FTCListener() {
		@Override
		public void onFTCfinished(String clientId, String message) {
			try {
				JSONObject jsonData = new JSONObject(message);
				String result;
				result = jsonData.getString("result");
				Message msg = new Message();
				if (result.equals("OK")) {
					msg.what = 111;
				} else if (result.equals("FAIL")) {
					msg.what = 235;
				}

				// Set for any parsed result, not just OK, so the sniffer timeout toast is
				// suppressed once FTC has answered.
				flag = true;
				myHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void isSmallMTU(int mtu) {
		}
	};

	/**
	 * Handles result codes from the FTC listener. Each case acts only while the dialog is still
	 * showing, so a result that arrives after another path closed it shows no toast.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 111:
				if (mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
					Utils.setToastContent(ctx, getString(R.string.hiflying_smartlinker_completed));
				}
			case 235:
				if (mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
					Utils.setToastContent(ctx, getString(R.string.hiflying_smartlinker_timeout));
				}
				break;
			default:
				break;
			}
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.iv_top_back:
				back();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stops both provisioning paths and the lock before finishing. Used by both the top-bar back
	 * icon and the hardware back key.
	 */
	private void back() {
		stopPacketData2();
		finish();
	}

	/**
	 * Overridden so the system back key also runs the teardown in back().
	 */
	@Override
	public void onBackPressed() {
		back();
	}
}
