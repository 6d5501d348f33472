/*
 * Application subclass that, when the process starts, registers a connectivity receiver, sets up
 * the IgrsHandlers singleton and its proxy manager, and opens an xUtils database. A static field
 * exposes the instance to the rest of the app. Messages with what 11 that reach the registered
 * handler become unread MessageInfo rows stamped with the current time. Connectivity broadcasts
 * produce a toast for Wi-Fi, mobile or no network. onTerminate releases the handlers, the database
 * and the receiver.
 */
package com.beltenor.aucma.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.beltenor.aucma.info.MessageInfo;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.wan.beans.WanCommonBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DaoConfig;
import com.lidroid.xutils.DbUtils.DbUpgradeListener;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppContext extends Application{
	
	/**
	 * Assigned in onCreate, so getContext returns null if called before the application has been
	 * created.
	 */
	public static AppContext mContext ;
	
	private IgrsHandlers igrsHandlers ;
	
	private IgrsBaseProxyManager igrsManager ;
	
	private DaoConfig daoConfig ;
	
	private DbUtils db ;
	
	private DbUpgradeListener dbUpdateListener ;

	private NetworkInfo netInfo;

	private ConnectivityManager mConnectivityManager;
	
	/**
	 * Built during field initialisation on the main thread, so this no-argument Handler binds to
	 * the main looper and handleMessage runs there.
	 */
	private final Handler  handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 11 is handled, and msg.obj must be a WanCommonBean or the cast throws
			// ClassCastException.
			case 11:
				
				WanCommonBean bean=(WanCommonBean) msg.obj;
				
				MessageInfo m=new MessageInfo();
				
				m.setRead(false);
				
				m.setText(bean.getDataString());
				
				// Uses the device's default time zone and locale, giving a second-resolution
				// string.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				String	date = sDateFormat.format(new Date());
				
				m.setTime(date);
				try {
					// Guarded because the handler is registered with IgrsHandlers before db is
					// created in onCreate.
					if(db!=null){
						db.save(m);
					}					
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}


	};
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		setTheme(android.R.style.Theme_Light_NoTitleBar) ;

		//注册一个监听连接状态的Receiver
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver only reads connectivity state and shows toasts, so it needs none of the
		// setup that follows.
		registerReceiver(myNetReceiver, mFilter);

		mContext = this ;
		igrsHandlers = IgrsHandlers.getInstance() ;
		igrsHandlers.init(this);
		igrsManager = igrsHandlers.getManager() ;	
		// Registers the handler with IgrsHandlers; whatever it forwards ends up in handleMessage
		// above.
		igrsHandlers.addHandler(handler);
		
		daoConfig = new DaoConfig(this) ;
		daoConfig.setDbName(MyAppConfig.DBName) ;
		daoConfig.setDbVersion(MyAppConfig.VERSION) ;
		// The listener body is empty, so raising MyAppConfig.VERSION runs no migration code here.
		dbUpdateListener=new DbUpgradeListener() {
			
			@Override
			public void onUpgrade(DbUtils arg0, int arg1, int arg2) {
			}
		};
		daoConfig.setDbUpgradeListener(dbUpdateListener);
		// Created last, so getDBUtils returns null until onCreate has finished.
		db = DbUtils.create(daoConfig);
	}
	
	
	 //广播接受者，接收网络状态改变
	 private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
	 	@Override
	    public void onReceive(Context context, Intent intent) {
	 		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){ 

	 		 mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	 		 	 		 
				 // getActiveNetworkInfo returns null when no network is active, which falls
				 // through to the unavailable toast.
				 netInfo = mConnectivityManager.getActiveNetworkInfo();
			
		        if (netInfo != null && netInfo.isAvailable()) {

		            // Ethernet is matched but shows no toast, and any other network type shows
		            // nothing either.
		            if(netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		             	Utils.setToastContent(AppContext.this,"Wifi连接成功");
		            } else if(netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
		            	
		            } else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		            	Utils.setToastContent(AppContext.this,"移动网络连接成功");
		            }
		        } else {
		        	Utils.setToastContent(AppContext.this,"当前网络不可用");
		        }
				
	 		}
	        
		}
	};
	
	public static AppContext getContext(){
		return mContext ;
	}
	
	@Override
	public void onTerminate() {
		// Releases the handlers, unbinds the manager, closes the database and then unregisters the
		// receiver; Android calls onTerminate only in emulated processes, not on real devices.
		igrsHandlers.destroy(this) ;
		igrsHandlers.getManager().unBindOndestry(this);
		db.close() ;
		super.onTerminate();
		
		 if (myNetReceiver != null) {
		  unregisterReceiver(myNetReceiver);
		    }
		
	}
	
	public IgrsHandlers getHanglers(){
		return igrsHandlers ;
	}
	
	public IgrsBaseProxyManager getProxyManager(){
		return igrsManager ;
	}
	
	public DbUtils getDBUtils(){
		return db ;
	}

}
