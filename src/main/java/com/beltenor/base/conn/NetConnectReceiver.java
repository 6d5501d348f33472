package com.beltenor.base.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beltenor.base.util.CommonModelUtil;

/**
 * On every connectivity or Wi-Fi change, posts what 45 to the handler with "internetState" (some
 * network is connected) and "lanState" (Wi-Fi is on and connected, or this device's hotspot is on).
 */
public class NetConnectReceiver extends BroadcastReceiver {

	private static volatile boolean wifiApEnabled;
	private final Handler handler;

	public NetConnectReceiver(Handler handler) {
		this.handler = handler;
	}

	/** Set by WifiHotspotManger while this device's hotspot is on. */
	public static void setWifiApEnabled(boolean enabled) {
		wifiApEnabled = enabled;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
		Bundle data = new Bundle();
		data.putBoolean("internetState", active != null && active.isConnected());
		data.putBoolean("lanState", CommonModelUtil.isWifiEnableAndConnected(context)
				|| wifiApEnabled);
		Message msg = handler.obtainMessage(45);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
