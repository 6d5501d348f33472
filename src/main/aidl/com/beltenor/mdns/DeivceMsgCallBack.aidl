package com.beltenor.mdns;

import com.beltenor.mdns.DeviceInfo;

// Callback of the external mDNS service: action 0 adds or updates a device, any other removes it.
interface DeivceMsgCallBack {
	void newNotifyMsg(in DeviceInfo device, int action);
	void exitWithErro(int erro);
}
