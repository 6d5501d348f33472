package com.beltenor.mdns;

import com.beltenor.mdns.DeviceInfo;
import com.beltenor.mdns.DeivceMsgCallBack;

// Bound from the external mDNS service (action "com.igirs.mdns.start").
interface NotifyDevice {
	List<DeviceInfo> getCurrentDeviceList();
	void registerCallBack(DeivceMsgCallBack callBack);
	boolean isServiceRunning();
	void setCurrentOffline();
}
