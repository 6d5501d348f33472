package com.beltenor.base.services.pubsub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The publish-subscribe service; its binder has no calls yet.
 */
public class PubSubService extends Service {

	private final IPubSubService.Stub mBinder = new IPubSubService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
