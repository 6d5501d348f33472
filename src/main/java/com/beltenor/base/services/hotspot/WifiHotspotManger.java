package com.beltenor.base.services.hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.conn.NetConnectReceiver;

/**
 * Follows this device's Wi-Fi hotspot: while it is on, the LAN counts as up (peers join the
 * hotspot), and each change is reported as a network change (what 45).
 */
public class WifiHotspotManger extends BaseModule {
	/** WifiManager.WIFI_AP_STATE_CHANGED_ACTION and its extras, hidden in the SDK. */
	private static final String AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	private static final int AP_STATE_ENABLED = 13;

	private IgrsBaseService service;
	private NetConnectReceiver netReceiver;

	private final BroadcastReceiver apReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetConnectReceiver.setWifiApEnabled(intent.getIntExtra("wifi_state", 0) == AP_STATE_ENABLED);
			netReceiver.onReceive(context, intent);
		}
	};

	public WifiHotspotManger(String moduleName) {
		super(moduleName);
	}

	@Override
	public void initialize(IgrsBaseService service) {
		super.initialize(service);
		this.service = service;
		netReceiver = new NetConnectReceiver(service.getXMPPResultsHandler());
	}

	@Override
	public void start() throws IllegalStateException {
		service.registerReceiver(apReceiver, new IntentFilter(AP_STATE_CHANGED));
	}

	@Override
	public void destroy() {
		service.unregisterReceiver(apReceiver);
	}
}
