/*
 * Lazily created process-wide singleton that starts and binds IgrsBaseService and keeps its binder
 * as an IProviderExporterService. It forwards connect and disconnect events to one listener.
 * connectBaseService binds only while no binder is held; otherwise it tells the listener at once
 * that the service is connected.
 */
package com.beltenor.base.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.IgrsBaseConnectListener;
import com.beltenor.base.IgrsBaseService;

public class BaseServiceController implements ServiceConnection
{

	private static BaseServiceController instance = null;

	private IProviderExporterService igrsBaseService = null;

	private IgrsBaseConnectListener mListener;

	private boolean isBind = false;

	private BaseServiceController()
	{

	}

	public static BaseServiceController get()
	{
		if (instance == null)
			instance = new BaseServiceController();
		return instance;
	}
	
	public void unbindService(Context ctx)
	{
		Log.i(BaseServiceController.class.getName(), "unbind.....");
		ctx.unbindService(this);
		igrsBaseService = null;
		isBind = false;
		Log.i(BaseServiceController.class.getName(), "unbind sucess");
	}

	public void connectBaseService(Context ctx,
			IgrsBaseConnectListener listener)
	{
		// Each call replaces the listener, so only the most recent caller gets later callbacks.
		mListener = listener;
		if (igrsBaseService == null)
		{
			Intent intent = new Intent(ctx, IgrsBaseService.class);
			// Starting the service before binding keeps it running after unbindService, as with
			// any started Android service.
			ctx.startService(intent);
			// This is true only when the bind request was accepted; the binder arrives later in
			// onServiceConnected.
			isBind = ctx.bindService(intent, this,
					Context.BIND_AUTO_CREATE);
			Log.i(BaseServiceController.class.getName(), "bind status:" + isBind);
		} else if (mListener != null)
		{
			mListener.onServiceConnected();
		}
	}

	public void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The first binder is kept, and later connections only notify the listener.
		if (igrsBaseService == null)
		{
			igrsBaseService = IProviderExporterService.Stub
					.asInterface(ibinder);
			Log.i(this.getClass().getSimpleName(), "igrsBaseServer service connected");
		}
		if (mListener != null && igrsBaseService != null)
		{
			mListener.onServiceConnected();
		}
	}

	public void onServiceDisconnected(ComponentName componentname)
	{
		// Clearing the binder makes the next connectBaseService bind again; isBind is left
		// unchanged here.
		igrsBaseService = null;
		if (mListener != null)
		{
			mListener.onServiceDisconnected();
		}
	}

	public IProviderExporterService getIgrsBaseService() {
		return igrsBaseService;
	}
	
	public boolean isBindSucess()
	{
		return isBind;
	}
}
