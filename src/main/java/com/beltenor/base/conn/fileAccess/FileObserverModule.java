/*
 * Watches the external image, video and audio media-store tables and turns their changes into a
 * media-change packet for the service's reader thread. Packets go out at most once every two
 * minutes. Each packet is tagged with the last media-scanner action that was broadcast. start()
 * builds and registers the content observer and a scanner broadcast receiver, and stop()
 * unregisters them. The two callbacks share current_scan_status and previousUpdateTime, and
 * initialize() must run before start() because start() needs the stored service context.
 */
package com.beltenor.base.conn.fileAccess;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.protocol.IQImpl;

import java.util.HashSet;

import org.jivesoftware.smack.packet.IQ;

public class FileObserverModule extends BaseModule
{

	private ContentObserver contentObserver;
	/**
	 * Time in milliseconds of the last packet sent; it starts at 0, so the first change after
	 * start() always passes the two-minute check.
	 */
	private long previousUpdateTime;
	private HashSet<String> exludingPathSet;

	@SuppressWarnings("unused")
	private Handler hander;

	/**
	 * Last scanner action received by the broadcast receiver, copied into every packet; it stays
	 * null until the first scanner broadcast arrives.
	 */
	private String current_scan_status;

	private ScanSdCardFilesReceiver scanSdCardFilesReceiver;

	@SuppressWarnings("unused")
	private RecursiveFileObserver watchFileChangeObserver;

	private IgrsBaseService context;

	private SharedPreferences mPreferences;
	
	private final static String TAG = FileObserverModule.class.getName();
	
	public FileObserverModule(String moduleName)
	{
		super(moduleName);
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
	}

	@Override
	public void initialize(IgrsBaseService server)
	{
		super.initialize(server);
		// start() and stop() use this context for the main looper, the content resolver and
		// receiver registration.
		this.context = server;
		mPreferences = context.getSharedPreferences("setting_infos",
				Context.MODE_PRIVATE);
	}

	@Override
	public void start() throws IllegalStateException
	{
		exludingPathSet = new HashSet<String>();
		exludingPathSet.add("snapshots");
		// Built on the main looper, so the content observer's onChange callbacks run on the main
		// thread.
		hander = new Handler(context.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				Log.i(TAG, msg.toString());
			}
		};

		contentObserver = new ContentObserver(hander)
		{
			// 1 * 60 * 2 * 1000 = 120000 ms.
			final long intermidTime = 1 * 60 * 2 * 1000; // 2 minutes
			@Override
			public void onChange(boolean selfChange)
			{
				Log.i(TAG, "change:" + selfChange);
				// Changes inside the window are dropped, not queued: with a packet sent at t, a
				// change at t+60s is ignored and one at t+121s sends again.
				if ((System.currentTimeMillis() - previousUpdateTime) > intermidTime)
				{
					MultiMediaChangeBean multiMediaChangeBean = new MultiMediaChangeBean();
					multiMediaChangeBean.setMediaDbChange(true);
					multiMediaChangeBean.setScanAction(current_scan_status);
					IQImpl devicesInfo = new IQImpl(multiMediaChangeBean.getChildElement(), multiMediaChangeBean.getNamespace(), multiMediaChangeBean.payloadToXML());
					// Marked as a RESULT and handed straight to the reader thread, so it is
					// processed as if the packet had arrived from the connection.
					devicesInfo.setType(IQ.Type.RESULT);
					context.getReaderThreadWork().processPacket(devicesInfo);
					previousUpdateTime = System.currentTimeMillis();
				}
			}
		};
		final ContentResolver contentResolver = context.getContentResolver();
		// Passing true for notifyForDescendants makes changes to single rows under these URIs
		// trigger the observer too.
		contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
		contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
		contentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
		scanSdCardFilesReceiver = new ScanSdCardFilesReceiver();
		IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Scanner broadcasts carry a file URI as their data, and a filter with no data scheme
		// would not match intents that carry data.
		scanFilter.addDataScheme("file");
		context.registerReceiver(scanSdCardFilesReceiver, scanFilter);
	}

	@Override
	public void stop()
	{
		if (hander != null)
		{
			hander = null;
		}

		if (watchFileChangeObserver != null)
		{
			watchFileChangeObserver.stopWatching();
		}

		if (contentObserver != null)
		{
			context.getContentResolver().unregisterContentObserver(contentObserver);
		}

		// Clearing the field makes a second stop() skip unregistering.
		contentObserver = null;

		if (scanSdCardFilesReceiver != null)
		{
			context.unregisterReceiver(scanSdCardFilesReceiver);
			// Nulling the field keeps a repeated stop() from unregistering again, which Android
			// rejects with an exception for an unknown receiver.
			scanSdCardFilesReceiver = null;
		}

	}

	private class ScanSdCardFilesReceiver extends BroadcastReceiver
	{

		public ScanSdCardFilesReceiver()
		{
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Both branches store the action, so the field ends up holding whichever scanner event
			// came last.
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action))
			{
				current_scan_status = action;
			}
			else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action))
			{
				current_scan_status = action;
			}

		}

	}
}
