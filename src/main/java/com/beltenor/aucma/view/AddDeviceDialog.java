/*
 * Shows a centered dialog with two ways to add an appliance: one-key binding of devices found on
 * the local network, or opening CaptureActivity to scan a code. One-key binding reads the WAN and
 * LAN device lists from the app-wide handler registry and keeps only devices whose first eight id
 * characters equal one of the appliance prefixes in MyAppConfig. It then asks the proxy manager to
 * bind each kept LAN device that has no kept WAN entry with the same id. Each request carries a
 * verification code derived by MD5 from the id. Results arrive at myProcessHandler, which is
 * registered with the registry from onStart to onStop.
 */
package com.beltenor.aucma.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.beltenor.aucma.activity.CaptureActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.helper.IgrsBaseProxyManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

//添加设备弹出框
public class AddDeviceDialog extends Dialog {

	private Button btn_oneKey, btn_code;
	private Context mcontext;
	private AppContext appContext;
	private IgrsBaseProxyManager igrsManager;
	private IgrsHandlers igrsHandlers;

	public AddDeviceDialog(Context contexts) {
		super(contexts, R.style.custom_dialog);
		this.mcontext = contexts;
		// The application object must be an AppContext; it supplies the handler registry and proxy
		// manager that the whole app shares.
		appContext = (AppContext) mcontext.getApplicationContext();
		igrsHandlers = appContext.getHanglers();
		igrsManager = appContext.getProxyManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here lets registry broadcasts reach myProcessHandler while the dialog is
		// shown; onStop removes it again.
		igrsHandlers.addHandler(myProcessHandler);
	}

	@Override
	protected void onStop() {
		super.onStop();
		igrsHandlers.removeHandler(myProcessHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createLoadingDialog(mcontext));
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Sizes come from the default display; on a 1080x1920 screen this gives (int) 470.4 = 470
		// px high and 864 px wide.
		p.height = (int) (d.getHeight() * 0.245); // 高度设置为屏幕的0.245
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		btn_oneKey = (Button) findViewById(R.id.btn_oneKeyAdd);
		btn_code = (Button) findViewById(R.id.btn_codeAdd);
		btn_oneKey.setOnClickListener(clickListener);
		btn_code.setOnClickListener(clickListener);
	}

	/**
	 * 按钮的单击事件处理
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_oneKeyAdd:
				// Without a network only a toast is shown and the dialog stays open.
				if (!Utils.isNetworkAvailable(mcontext)) {
					Utils.setToastContent(mcontext, "当前网络不可用，无法绑定设备");
				} else {
					findDeviceList();
					dismiss(); // 点击完成后，弹出框消失
				}
				break;
			case R.id.btn_codeAdd:
				// Scanning starts CaptureActivity but leaves this dialog open.
				mcontext.startActivity(new Intent(mcontext, CaptureActivity.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载弹出框的布局
	 * 
	 * @param context
	 */
	public View createLoadingDialog(Context context) {
		// Inflated with a null parent, so layout params from the XML root are ignored; the size is
		// set through the window attributes in onCreate.
		View v = LayoutInflater.from(context).inflate(R.layout.add_device_dialog, null);
		return v;
	}

	/**
	 * 查询当前的设备列表，对未绑定的局域网设备发起绑定
	 */
	private void findDeviceList() {
		// 需要对设备做过滤后根据ID进行绑定
		List<IgrsHandlers.DeviceInfo> wanDeviceList = igrsHandlers.getWanDevices();
		List<IgrsHandlers.DeviceInfo> lanDeviceList = igrsHandlers.getLanDevices();
		List<IgrsHandlers.DeviceInfo> temWanDeviceList = new ArrayList<IgrsHandlers.DeviceInfo>();
		List<IgrsHandlers.DeviceInfo> temLanDeviceList = new ArrayList<IgrsHandlers.DeviceInfo>();

		int wanListSize = wanDeviceList.size();
		int lanListSize = lanDeviceList.size();

		if (wanListSize > 0) {
			for (IgrsHandlers.DeviceInfo di : wanDeviceList) {
				String deviceId = di.getDeviceId();
				if (null != deviceId) {
					// Ids shorter than eight characters get an empty head instead of making
					// substring throw.
					String head = deviceId.length() >= 8 ? deviceId.substring(0, 8) : "";
					if (head.equals(MyAppConfig.HEAT_WATER) || head.equals(MyAppConfig.ICE_BOX)
							|| head.equals(MyAppConfig.AIRCONDITION) || head.equals(MyAppConfig.WASHER)
							|| head.equals(MyAppConfig.NEW_HEAT_WATER) || head.equals(MyAppConfig.NEW_ICE_BOX)
							|| head.equals(MyAppConfig.FIRST_FREEZER) || head.equals(MyAppConfig.RANGEHOOD)) {
						temWanDeviceList.add(di);
					}
				}
			}
		}
		// Binding only runs when the LAN list is non-empty; an empty LAN list shows the toast even
		// if WAN devices exist.
		if (lanListSize > 0) {
			for (IgrsHandlers.DeviceInfo di : lanDeviceList) {
				String deviceId = di.getDeviceId();
				if (null != deviceId) {
					String head = deviceId.length() >= 8 ? deviceId.substring(0, 8) : "";
					if (head.equals(MyAppConfig.HEAT_WATER) || head.equals(MyAppConfig.ICE_BOX)
							|| head.equals(MyAppConfig.AIRCONDITION) || head.equals(MyAppConfig.WASHER)
							|| head.equals(MyAppConfig.NEW_HEAT_WATER) || head.equals(MyAppConfig.NEW_ICE_BOX)
							|| head.equals(MyAppConfig.FIRST_FREEZER) || head.equals(MyAppConfig.RANGEHOOD)) {
						temLanDeviceList.add(di);
					}
				}
			}
			int temWanListSize = temWanDeviceList.size();
			int temLanListSize = temLanDeviceList.size();
			// A LAN id is bound only when the inner loop reaches the last WAN entry without a
			// match. Example: LAN [A, B], WAN [B]: for A, i=0 does not match and is the last
			// index, so A is bound; B matches at i=0 and is skipped.
			if (temLanListSize > 0 && temWanListSize > 0) {
				String lanListId = null;
				String wanListId = null;

				for (int j = 0; j < temLanListSize; j++) {
					lanListId = temLanDeviceList.get(j).getDeviceId();
					for (int i = 0; i < temWanListSize; i++) {
						wanListId = temWanDeviceList.get(i).getDeviceId();
						if (lanListId.equals(wanListId)) {
							break;
						} else if (i == temWanListSize - 1) {
							if (!lanListId.equals(wanListId)) {
								getMD5Str(lanListId);
							}
						}
					}

				}
			} else if (temLanListSize > 0 && temWanListSize == 0) {
				String lanListId = null;

				for (int j = 0; j < temLanListSize; j++) {
					lanListId = temLanDeviceList.get(j).getDeviceId();
					Log.i("DF", "局域网id发送绑定：" + lanListId);
					getMD5Str(lanListId);
				}
			}
		} else {
			Toast.makeText(mcontext, "当前未发现可绑定设备，请稍后再试", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds the verification code from the part of the id after the last '#', or from the whole
	 * id when there is none, since lastIndexOf then returns -1 and substring(0) is used. The full
	 * id is still sent to wanbindDevice.
	 */
	private void getMD5Str(String id) {
		String arithmetic = null;
		String str = null;
		String deviceId = id.substring(id.lastIndexOf("#") + 1);

		arithmetic = "au:" + deviceId + ":au";// 算法
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(arithmetic.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Pads single-digit bytes so each byte gives exactly two hex characters, for example
			// 0x0a becomes "0a" and not "a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		str = md5StrBuff.toString();// 算法得到的结果
		// An MD5 digest is 16 bytes, so the hex string is always 32 characters and the
		// ten-character prefix is always in range.
		String verificateCode = str.substring(0, 10);// 验证码
		igrsManager.wanbindDevice(id, verificateCode, myProcessHandler);
	}

	/**
	 * Receives result codes from wanbindDevice and the registry; any code other than 26 to 29 is
	 * ignored.
	 */
	Handler myProcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 27: // 网络不正常提示
				Utils.setToastContent(mcontext, "网络错误");
				break;
			case 26: // 绑定完成
				Utils.setToastContent(mcontext, "绑定成功");
				break;
			case 28: // 设备不存在,请重新尝试绑定
				Utils.setToastContent(mcontext, "设备不存在,请重新尝试绑定");
				break;
			case 29: // 设备已经被绑定
				Utils.setToastContent(mcontext, "当前设备已经被绑定");
				break;
			default:
				break;
			}
		}

	};

}
