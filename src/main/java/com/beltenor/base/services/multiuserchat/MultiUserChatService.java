package com.beltenor.base.services.multiuserchat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The multi-user chat service; its binder has no calls yet.
 */
public class MultiUserChatService extends Service {

	private final IMultiUserChatService.Stub mBinder = new IMultiUserChatService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
