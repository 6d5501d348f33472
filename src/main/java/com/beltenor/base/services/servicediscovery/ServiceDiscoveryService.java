package com.beltenor.base.services.servicediscovery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service discovery service; its binder has no calls yet.
 */
public class ServiceDiscoveryService extends Service {

	private final IServiceDiscoveryService.Stub mBinder = new IServiceDiscoveryService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
