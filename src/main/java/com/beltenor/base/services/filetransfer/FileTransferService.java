package com.beltenor.base.services.filetransfer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The file transfer service; its binder has no calls yet.
 */
public class FileTransferService extends Service {

	private final IFileTransferService.Stub mBinder = new IFileTransferService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
