/*
 * Keeps the network switches and counters that other modules read through its getters, and reacts
 * to connectivity changes. initialize must run first, because it stores the service and seeds the
 * flags from the "setting_infos" preferences. start then registers a connectivity/Wi-Fi receiver
 * and a shutdown receiver, and destroy unregisters both. updateNetCheckChanged records WAN and LAN
 * state, stops the LAN service when the LAN drops or the SSID or IP address changes, feeds an
 * IP-change result into the reader thread and notifies the registered callbacks.
 * keepOrReleaseWifiLock pairs acquire and release calls through a counter around one Wi-Fi lock.
 */
package com.beltenor.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.RemoteException;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.conn.NetConnectReceiver;
import com.beltenor.base.lan.beans.IpChangeBean;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.util.CommonModelUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.packet.IQ;

public class ControlVarriableManger extends BaseModule{
	private final AtomicBoolean serverOpenCloseDoor = new AtomicBoolean(false);
	private final AtomicBoolean autoWanServerLogin = new AtomicBoolean(true);
	private final AtomicBoolean autoServerLogin = new AtomicBoolean(false);
	private final AtomicBoolean lanOpenCloseDoor = new AtomicBoolean(false);
	private final AtomicBoolean lanFirstFinished = new AtomicBoolean(false);
	/**
	 * Starts at 1; isBeginingSatisfied stays false while it is above zero, and the shutdown
	 * receiver sets it to 0.
	 */
	private final AtomicInteger systemWifiCount = new AtomicInteger(1);
	/**
	 * Single permit, so at most one caller holds it at a time once callers acquire it through
	 * getStartSemaphore.
	 */
	private Semaphore startSemaphore = new Semaphore(1);
	private IgrsBaseService providerRemoteService;
	private static final String TAG = ControlVarriableManger.class.getName();
	private WifiManager.WifiLock wifiLock;
	/**
	 * Counts acquire requests not yet matched by a release; keepOrReleaseWifiLock keeps it at zero
	 * or above.
	 */
	private AtomicInteger wifiLockCounter = new AtomicInteger(0);
	/**
	 * Last SSID seen. It is cleared when the LAN drops so that the next Wi-Fi connection counts as
	 * a change.
	 */
	private String currentSSID = "";
	private boolean internetCheckConnect = true;
	private boolean lanCheckConnect = true;
	/**
	 * Null until the first Wi-Fi update, so the first IpChangeBean goes out without the ipchange
	 * flag.
	 */
	private String ipAddress;
	private NetConnectReceiver netConnectReceiver;
	/**
	 * On device shutdown, clears the LAN door flag, zeroes the Wi-Fi count and stops the LAN
	 * service if it is running or executing; providerRemoteService is set because initialize runs
	 * before start registers this receiver.
	 */
	private BroadcastReceiver shutDown = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IgrsBaseLanService lanService = providerRemoteService.getIgrsBaseLanService();
				if (lanService != null && (lanService.isRunning() || lanService.isExecuting())) {
					lanOpenCloseDoor.compareAndSet(true, false);
					systemWifiCount.set(0);
					lanService.stop();
				}
			}
	};
	/**
	 * Asks the media scanner to scan the external storage root, falling back to the saved
	 * shareDirectory path when the platform returns null; it reads mPreferences, so initialize
	 * must have run.
	 */
	BroadcastReceiver sdcardMounted = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			File files = Environment.getExternalStorageDirectory();
			if(files == null){
				String fileNames = mPreferences.getString("shareDirectory", "");
				files = new File(fileNames);
			}
			if (files != null) {
				if (files.exists()){
					providerRemoteService.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + files.getAbsolutePath())));
				}
			}
		}
	};
	private SharedPreferences mPreferences;
	 public ControlVarriableManger(String moduleName) {
			super(moduleName);
		}
	public Semaphore getStartSemaphore() {
		return startSemaphore;
	}
	@Override
	public void initialize(IgrsBaseService providerRemoteService) {
		super.initialize(providerRemoteService);
		this.providerRemoteService = providerRemoteService;
		// Mode 0 is Context.MODE_PRIVATE.
		mPreferences = providerRemoteService.getSharedPreferences("setting_infos", 0);
		boolean isFirstLoading = mPreferences.getBoolean("boot_auto_completed", false);
		autoWanServerLogin.set(mPreferences.getBoolean("wan_boot_auto_completed", false));
		autoServerLogin.set(isFirstLoading);
		// Restores the count to 1 only when a shutdown left it at 0; any other value is kept.
		systemWifiCount.compareAndSet(0, 1);
		// An unset device type reads as value 2. Only a tv device loads the saved LAN and WAN open
		// flags; other devices keep both false.
		IgrsType.DeviceType deviceType = IgrsType.DeviceType.getTypeByValue(mPreferences.getInt("deviceType", 2));
		if(deviceType == IgrsType.DeviceType.tv){
			boolean lan_start_close_status = mPreferences.getBoolean("lan_start_close_status", true);
			lanOpenCloseDoor.set(lan_start_close_status);
			boolean wan_start_close_status = mPreferences.getBoolean("wan_start_close_status", true);
			serverOpenCloseDoor.set(wan_start_close_status);
		}
	}
	@Override
	public void start() throws IllegalStateException {
		super.start();
		final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		//自定义广播接收者
		netConnectReceiver = new NetConnectReceiver(providerRemoteService.getXMPPResultsHandler());
		// 注册网络变化与关机广播接收者
		providerRemoteService.registerReceiver(netConnectReceiver, intentFilter);
		providerRemoteService.registerReceiver(shutDown, new IntentFilter(Intent.ACTION_SHUTDOWN));
		IgrsBaseLanService lanService = providerRemoteService.getIgrsBaseLanService();
		lanService.startProxySharingDirectory();
	}
	@Override
	public void destroy() {
		// Both receivers are registered in start, so destroy must follow start; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		providerRemoteService.unregisterReceiver(shutDown);
		providerRemoteService.unregisterReceiver(netConnectReceiver);
	}
	public boolean isInternetCheckConnect() {
		return internetCheckConnect;
	}
	public boolean isLanCheckConnect() {
		return lanCheckConnect;
	}
	public AtomicBoolean getServerOpenCloseDoor() {
		return serverOpenCloseDoor;
	}
	public AtomicBoolean getAutoServerLogin() {
		return autoServerLogin;
	}
	public AtomicBoolean getLanOpenCloseDoor() {
		return lanOpenCloseDoor;
	}
	
	public AtomicBoolean getLanFirstFinished(){
		return lanFirstFinished;
	}
	public AtomicInteger getSystemWifiCount() {
		return systemWifiCount;
	}
	public AtomicBoolean getAutoWanServerLogin() {
		return autoWanServerLogin;
	}
	/**
	 * Order matters here. The flags are stored first so that keepOrReleaseWifiLock and the checks
	 * below see the new state. WAN listeners are told before any LAN handling, and LAN listeners
	 * are told last, with true only when the LAN is up and the LAN service is running afterwards.
	 */
	public void updateNetCheckChanged(boolean networkConnectState,boolean lanConnectState){
		internetCheckConnect = networkConnectState;
		lanCheckConnect = lanConnectState;
		//本地局域网断开时，清零计数并释放WIFI LOCK
		if (!lanCheckConnect) {
			// The counter is zeroed before the release call. That call decrements to -1, which is
			// <= 0, so the lock is released and the counter is clamped back to 0. Example: 3
			// becomes 0, then -1, and ends at 0.
			if (wifiLockCounter.get() > 0) {
				wifiLockCounter.getAndSet(0);
			}
			currentSSID = "";
			keepOrReleaseWifiLock(false);
		}
		notifyWanNetworkConnectionListeners(networkConnectState);
		//当广域网连接状态发生变化，没有连接广域网需要清空数据包队列
		if(!networkConnectState){
			providerRemoteService.getXmppWriteWorker().emptyXMPPConnection();
		}
		IgrsBaseLanService lanService = providerRemoteService.getIgrsBaseLanService();
		//当LAN口状态发生变化时，需要刷新
		if (!lanConnectState && lanService != null) {
			// The door flag is dropped while stopping and raised afterwards, so it ends true even
			// if it started false. Example: false, the first CAS fails, stop runs, the second CAS
			// sets true.
			if (lanService.isRunning() || lanService.isExecuting()) {
				lanOpenCloseDoor.compareAndSet(true, false);
				lanService.stop();
				lanOpenCloseDoor.compareAndSet(false, true);
			}
		} else if (CommonModelUtil.isWifiEnableAndConnected(providerRemoteService)) {
			WifiManager wifiManager = (WifiManager) providerRemoteService.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null && wifiManager.isWifiEnabled()) {
				WifiInfo info = wifiManager.getConnectionInfo();
				// The SSID comparison ignores case. A different network stops a running LAN
				// service with the same door-flag handling as above.
				if (info.getSSID() != null && !info.getSSID().equalsIgnoreCase(currentSSID)) {
					currentSSID = info.getSSID();
					if (lanService != null && (lanService.isRunning() || lanService.isExecuting())) {
						lanOpenCloseDoor.compareAndSet(true, false);
						lanService.stop();
						lanOpenCloseDoor.compareAndSet(false, true);
					}
				}
			}
			InetAddress inetAddress = CommonModelUtil.getInetAddress(providerRemoteService.getApplicationContext());
			// The first call has a null ipAddress, so any address counts as changed and stops a
			// running LAN service.
			if (inetAddress != null && !inetAddress.getHostAddress().equals(ipAddress)) {
				if (lanService != null && (lanService.isRunning() || lanService.isExecuting())) {
					lanOpenCloseDoor.compareAndSet(true, false);
					lanService.stop();
					lanOpenCloseDoor.compareAndSet(false, true);
				}
			}
			IpChangeBean ipChangeBean = new IpChangeBean();
			// The ipchange flag depends only on an address having been recorded before, not on
			// whether it differs. Example: the first call leaves it unset, and a second call with
			// the same address sets it true.
			if (ipAddress != null) {
				ipChangeBean.setIpchange(true);
			}
			// A missing address is stored as an empty string, so later calls see a non-null
			// previous value and set ipchange.
			ipAddress = (inetAddress != null) ? inetAddress.getHostAddress() : "";
			ipChangeBean.setIpAddressChange(ipAddress);
			// The bean is wrapped as a RESULT IQ and handed straight to the reader thread's
			// processPacket instead of being sent.
			IQImpl tokentBean = new IQImpl(ipChangeBean.getChildElement(), ipChangeBean.getNamespace(),
					ipChangeBean.payloadToXML());
			tokentBean.setType(IQ.Type.RESULT);
			providerRemoteService.getReaderThreadWork().processPacket(tokentBean);
		}
		
		notifyLanConnectionListeners(lanConnectState && (lanService != null && lanService.isRunning()));
	}
	/**
	 * 通知本地连接监听者
	 * @param lanConnected
	 */
	public void notifyLanConnectionListeners(
			boolean lanConnected) {
		// Items 0 to N-1 from beginBroadcast are visited from last to first, and finishBroadcast
		// closes the broadcast after the loop. A RemoteException from one callback is swallowed
		// and the loop moves on to the next callback.
		int N = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.beginBroadcast();//返回当前有多少个注册者
		while (N > 0) {//依次通知各个回调对象
			N--;
			try {
				IConnectionCallback mCallback = (IConnectionCallback)providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.getBroadcastItem(N);
				if (mCallback != null) {
					mCallback.onConnectionLanChanged(lanConnected);
				}
			}catch (RemoteException e) {
				
			}catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.finishBroadcast();
	}
	/**
	 * 通知本地加载监听者
	 */
	public void notifyLanLoadingFinishListeners() {
		// Same walk as the LAN notifier, but a RemoteException is printed here rather than
		// swallowed.
		int N = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.beginBroadcast();//返回当前有多少个注册者
		while (N > 0) {//依次通知各个回调对象
			N--;
			try {
				IConnectionCallback mCallback = (IConnectionCallback) providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.getBroadcastItem(N);
				if (mCallback != null) {
					mCallback.serviceLoadingFinish();
				}
			}catch (RemoteException e) {
				e.printStackTrace();
			}catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.finishBroadcast();
	}
	/**
	 * 通知广域网连接监听者
	 * @param internetConnected
	 */
	private void notifyWanNetworkConnectionListeners(
			boolean internetConnected) {
		// Same walk again; a RemoteException is dropped silently, and a SecurityException is
		// printed.
		int N = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.beginBroadcast();//返回当前有多少个注册者
		while (N > 0) {//依次通知各个回调对象
			N--;
			try {
				IConnectionCallback mCallback = (IConnectionCallback)providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.getBroadcastItem(N);
				if (mCallback != null) {
					mCallback.onConnectionInternetChanged(internetConnected);
				}
			}catch (RemoteException e) {
				
			}catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks.finishBroadcast();
	}
	/**
	 * True only when the Wi-Fi count is zero or below and Wi-Fi is enabled and connected. Example:
	 * after a shutdown set the count to 0 with Wi-Fi up, it gives true; at start the count is 1,
	 * so it gives false.
	 */
	public boolean isBeginingSatisfied() {
		if (systemWifiCount.intValue() > 0 || !CommonModelUtil.isWifiEnableAndConnected(providerRemoteService)) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Synchronized on this so the counter and the lock change together. An acquire counts only
	 * while lanCheckConnect is true. It creates the lock lazily and without reference counting, so
	 * this counter does the pairing. A release decrements the counter and frees and discards the
	 * lock at 0 or below. Example: two acquires give 2, one release gives 1 with the lock still
	 * held, and a second release gives 0 and the lock is freed.
	 */
	public void keepOrReleaseWifiLock(boolean isAcquireLock){
		synchronized (this) {
			if (isAcquireLock) {
				if (wifiLock == null && lanCheckConnect) {
					WifiManager mWifiManager = (WifiManager) providerRemoteService.getSystemService(Context.WIFI_SERVICE);
					if (mWifiManager != null) {
						wifiLock = mWifiManager.createWifiLock(TAG);
						wifiLock.setReferenceCounted(false);
					}
				}
				if (lanCheckConnect) {
					if (wifiLock != null && !wifiLock.isHeld()) {
						wifiLock.acquire();
					}
					wifiLockCounter.incrementAndGet();
				}
			} else if (wifiLockCounter.decrementAndGet() <= 0) {
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
				wifiLock = null;
			}
			// A release past zero is clamped; for example, a release at 0 gives -1, which is reset
			// to 0.
			if (wifiLockCounter.get() < 0) {
				wifiLockCounter.getAndSet(0);
			}
		}
	}
}
