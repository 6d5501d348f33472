/*
 * Android service that hosts a set of protocol modules and keeps them running. On first creation
 * it parses the server configuration and builds each module reflectively by class name into an
 * insertion-ordered map. It then initializes the modules, dropping any that throw, starts them,
 * and hands a ReconnectionMonister to the shared TaskEngine; onDestroy later stops and destroys
 * every remaining module and empties the map. Each monitor run discards a disconnected XMPP
 * connection unless the server open/close flag is set. When any network is up, the same run also
 * restarts the LAN service and the XMPP reader and writer if they report not running, trims the
 * cache directory, and posts message 10 to the writer. Binding is delegated to the
 * ComposeContainerExporterModule, and xmppResults relays result messages to the Messengers carried
 * in their data while tracking network state and a shared wifi counter.
 */
package com.beltenor.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.ControlVarriableManger;
import com.beltenor.base.common.FronterPacketProcesser;
import com.beltenor.base.common.IModule;
import com.beltenor.base.common.ReaderThread;
import com.beltenor.base.common.WriterThread;
import com.beltenor.base.conn.fileAccess.FileObserverModule;
import com.beltenor.base.providers.LayerIQPacketHandlerManager;
import com.beltenor.base.providers.RespondBusinessManager;
import com.beltenor.base.services.fileProviders.HttpFileResourceServer;
import com.beltenor.base.services.hotspot.WifiHotspotManger;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.util.ParserServerConfig;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

public class IgrsBaseService extends Service {
	private static final String TAG = IgrsBaseService.class.getSimpleName();

	/**
	 * Application context, kept static so getAroundApplicatinContext can reach it without a
	 * service reference; it is null until onCreate first runs.
	 */
	private static Context context;
	private TaskEngine taskEngine = TaskEngine.getInstance();
	private ClassLoader loader;
	/**
	 * Keyed by each module's class. LinkedHashMap keeps load order, so initialize, start and
	 * shutdown all walk the modules in the order loadIModules lists them.
	 */
	private Map<Class<?>, IModule> modules = new LinkedHashMap<Class<?>, IModule>();
	/**
	 * Replaced by the instance loadModule puts in the map once it has loaded, so the wifi counter
	 * is read and set on the same instance that getControlVarriableManger() returns.
	 */
	private ControlVarriableManger controlVarriableManger = new ControlVarriableManger(
			ControlVarriableManger.class.getSimpleName());
	/**
	 * Cache trimming threshold: 1024 * 1024 * 2 = 2,097,152 bytes.
	 */
	private final long clearBorderSize = 1024 * 1024 * 2;
	private ConnectionCreationListener coreListener;
	private TimerTask reconnectionMonister;
	/**
	 * Written on the main thread in onDestroy and read on the timer thread, hence volatile.
	 */
	private volatile boolean destroyed = false;

	// routes internal results back to the requesting messengers
	private Handler xmppResults = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A copy is forwarded because the message being handled still belongs to this looper
			// and is recycled after handleMessage returns. The copy carries what, arg1 and a copy
			// of the data.
			final android.os.Message msg2 = android.os.Message.obtain(msg);
			try {
				Bundle data = msg.getData();
				if (msg.what == 45) {
					boolean internetState = data.getBoolean("internetState",
							false);
					boolean lanState = data.getBoolean("lanState", false);
					getControlVarriableManger().updateNetCheckChanged(
							internetState, lanState);
					// When the LAN is reported down, the shared wifi counter is reset to zero.
					if (!lanState) {
						controlVarriableManger.getSystemWifiCount().getAndSet(
								0);
					}

				} else if (msg.what == 10) {
					Messenger ack_netManage = (Messenger) data
							.getParcelable("MSN_ACK");
					if (ack_netManage != null) {
						ack_netManage.send(msg2);
					}
				} else if (msg.what == 11 && msg.arg1 == 21) {
					Messenger ack_netManage = (Messenger) data
							.getParcelable("MSN_ACK");
					if (ack_netManage != null) {
						ack_netManage.send(msg2);
					}
				} else if (msg.arg1 == 22) {
					Messenger ack_netManage = (Messenger) data
							.getParcelable("MSN_ACK");
					ack_netManage.send(msg2);
				} else if (msg.arg1 == 21) {
					Messenger ack_netManage = (Messenger) data
							.getParcelable("MSN_RESULT");
					ack_netManage.send(msg2);
				} else if (msg.what == 11 && msg.arg1 == 23) {
					Messenger ack_netManage = (Messenger) data
							.getParcelable("MSN_ACK");
					if (ack_netManage != null) {
						ack_netManage.send(msg2);
					}
				} else if (msg.what == 14) {
					Messenger ack_netManage = (Messenger) data
							.getParcelable("MSN_ACK");
					if (ack_netManage != null) {
						ack_netManage.send(msg2);
					}
				} else if (msg.what == 13) {
					if (msg.arg1 == 23 || msg.arg1 == 24) {
						Messenger ack_netManage = (Messenger) data
								.getParcelable("MSN_ACK");
						if (ack_netManage != null) {
							ack_netManage.send(msg2);
						}
					} else {
						Messenger ack = (Messenger) data
								.getParcelable("MSN_RESULT");
						ack.send(msg2);
					}
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public IBinder onBind(Intent arg0) {
		// Each new XMPP connection gets a ServiceDiscoveryManager. The listener is registered
		// statically once per service and removed in onDestroy.
		if (coreListener == null) {
			coreListener = new ConnectionCreationListener() {
				@Override
				public void connectionCreated(Connection conn) {
					new ServiceDiscoveryManager(conn);
				}
			};
			XMPPConnection.addConnectionCreationListener(coreListener);
		}

		ComposeContainerExporterModule composeContainerExporterModule = this
				.getComposeContainerExporterModule();
		// Returns null, so binding yields no interface, when the exporter module is absent from
		// the map.
		if (composeContainerExporterModule != null) {
			return this.getComposeContainerExporterModule().onBind(arg0);
		}
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// An auto_completed extra presets the shared wifi counter to 3. A null intent or a missing
		// extra leaves the counter unchanged.
		if (intent != null
				&& intent.getBooleanExtra("auto_completed", false)) {
			controlVarriableManger.getSystemWifiCount().set(3);
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ComposeContainerExporterModule composeContainerExporterModule = this
				.getComposeContainerExporterModule();
		// The map is empty on a fresh instance, so modules are loaded on the first onCreate and
		// only skipped if an exporter is already present.
		if (composeContainerExporterModule == null) {
			loadingAssocaitionModule();
		}
		reconnectionMonister = new ReconnectionMonister();
		taskEngine.schedule(reconnectionMonister, 5 * 1000, 30 * 1000);
	}

	/**
	 * The order of steps is required. The configuration is parsed before modules are built, and
	 * the field swap happens before startModules so that its counter reset hits the loaded
	 * instance. Every module is initialized before any module is started.
	 */
	private synchronized void loadingAssocaitionModule() {
		loader = this.getClassLoader();
		ParserServerConfig parserServerConfig = new ParserServerConfig(this);
		parserServerConfig.initLoadServerCon();
		loadIModules();
		ControlVarriableManger loaded = getControlVarriableManger();
		if (loaded != null) {
			controlVarriableManger = loaded;
		}
		initModules();
		startModules();

	}

	public static Context getAroundApplicatinContext() {
		return context;
	}

	public IgrsBaseLanService getIgrsBaseLanService() {
		return (IgrsBaseLanService) modules.get(IgrsBaseLanService.class);
	}

	public RespondBusinessManager getRespondBusinessManager() {
		return (RespondBusinessManager) modules
				.get(RespondBusinessManager.class);
	}

	public WriterThread getXmppWriteWorker() {
		return (WriterThread) modules.get(WriterThread.class);
	}

	public ReaderThread getReaderThreadWork() {
		return (ReaderThread) modules.get(ReaderThread.class);
	}

	public FileObserverModule getFileObserverModule() {
		return (FileObserverModule) modules.get(FileObserverModule.class);
	}

	public FronterPacketProcesser getFronterPacketProcesser() {
		return (FronterPacketProcesser) modules
				.get(FronterPacketProcesser.class);
	}

	public ControlVarriableManger getControlVarriableManger() {
		return (ControlVarriableManger) modules
				.get(ControlVarriableManger.class);
	}

	public LayerIQPacketHandlerManager getLayerIQPacketHandlerManager() {
		return (LayerIQPacketHandlerManager) modules
				.get(LayerIQPacketHandlerManager.class);
	}

	public ComposeContainerExporterModule getComposeContainerExporterModule() {
		return (ComposeContainerExporterModule) modules
				.get(ComposeContainerExporterModule.class);
	}

	public HttpFileResourceServer getHttpFileResourceServer() {
		return (HttpFileResourceServer) modules
				.get(HttpFileResourceServer.class);
	}

	public WifiHotspotManger getWifiHotspotManger() {
		return (WifiHotspotManger) modules.get(WifiHotspotManger.class);
	}

	public Handler getXMPPResultsHandler() {
		return xmppResults;
	}

	private void loadModule(String system) {
		try {
			// Every declared constructor with exactly one parameter is looked up as a public
			// constructor and invoked with the class name string. Any exception, such as no public
			// match or a failing constructor, logs and skips the module, so its getter returns
			// null.
			Class<?> clazz = loader.loadClass(system);
			Constructor<?>[] ctor = clazz.getDeclaredConstructors();
			for (int i = 0; i < ctor.length; i++) {
				Class<?>[] cx = ctor[i].getParameterTypes();
				if (cx.length == 1) {
					IModule mod = (IModule) clazz.getConstructor(cx)
							.newInstance((Object) system);
					modules.put(clazz, mod);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}

	private void initModules() {
		Iterator<IModule> it = modules.values().iterator();
		while (it.hasNext()) {
			boolean isInitialized = false;
			IModule module = it.next();
			try {
				module.initialize(this);
			} catch (Exception e) {
				e.printStackTrace();
				// Iterator.remove drops the failed module during iteration without a
				// ConcurrentModificationException, and its getter then returns null.
				it.remove();
				if (isInitialized) {
					module.stop();
					module.destroy();
				}
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
		}
	}

	private void startModules() {
		Iterator<IModule> it = modules.values().iterator();
		while (it.hasNext()) {
			boolean started = false;
			final IModule module = it.next();
			try {
				// A module whose start throws is logged but kept in the map, so its getter still
				// returns it and shutdownServer will later stop and destroy it.
				module.start();
			} catch (Exception e) {
				if (started && module != null) {
					module.stop();
					module.destroy();
				}
				e.printStackTrace();
			}
		}

		// Clears the counter only if it is exactly 1: a value of 1 becomes 0, while 0 or 3 stay as
		// they are.
		controlVarriableManger.getSystemWifiCount().compareAndSet(1, 0);

	}

	private void shutdownServer() {
		if (modules.isEmpty()) {
			return;
		}
		Iterator<IModule> iter = modules.values().iterator();
		// The modules are copied to a list first, so a stop or destroy that touches the map cannot
		// disturb this loop.
		final List<IModule> temp = new ArrayList<IModule>();
		while (iter.hasNext()) {
			IModule igrsModule = iter.next();
			temp.add(igrsModule);
		}
		for (IModule mod : temp) {
			mod.stop();
			mod.destroy();
		}
		temp.clear();
		modules.clear();
		Log.e(TAG, "stop igrs base protocal ");
	}

	private void loadIModules() {
		loadModule(ControlVarriableManger.class.getName());
		loadModule(ComposeContainerExporterModule.class.getName());
		loadModule(RespondBusinessManager.class.getName());
		loadModule(LayerIQPacketHandlerManager.class.getName());
		loadModule(WriterThread.class.getName());
		loadModule(ReaderThread.class.getName());
		loadModule(FileObserverModule.class.getName());
		loadModule(FronterPacketProcesser.class.getName());
		loadModule(HttpFileResourceServer.class.getName());
		loadModule(IgrsBaseLanService.class.getName());
		loadModule(WifiHotspotManger.class.getName());
	}

	@Override
	public void onDestroy() {
		// Set first, so any monitor run that starts after this point returns at once instead of
		// touching modules that are being shut down.
		destroyed = true;
		if (reconnectionMonister != null) {
			reconnectionMonister.cancel();
		}
		if (coreListener != null) {
			XMPPConnection.removeConnectionCreationListener(coreListener);
		}
		shutdownServer();
		super.onDestroy();

	}

	/**
	 * Recursive byte total of a directory tree. listFiles returns null for a non-directory or an
	 * unreadable path, and such a path counts as 0. Example: a directory holding a 1,000-byte file
	 * and a subdirectory with a 500-byte file gives 1,500.
	 */
	private long cacheSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? cacheSize(f) : f.length();
			}
		}
		return size;
	}

	private class ReconnectionMonister extends TimerTask {

		public void run() {
			if (destroyed) {
				return;
			}
			// Empties a connection that exists but is disconnected, unless the flag from
			// getServerOpenCloseDoor is set.
			XMPPConnection mConn = getXmppWriteWorker().getXMPPConnection();
			if (mConn != null) {
				if (!mConn.isConnected()
						&& !getControlVarriableManger()
								.getServerOpenCloseDoor().get()) {

					getXmppWriteWorker().emptyXMPPConnection();

				}
			}
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// && binds tighter than ||, so this is true when wifi, mobile or the active network is
			// both present and connected.
			if (manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
					&& manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnected()
					|| manager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& manager.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE).isConnected()
					|| manager.getActiveNetworkInfo() != null
					&& manager.getActiveNetworkInfo().isConnected()) {

				// Message 10 with a null MSN_ACK entry, posted to the writer's handler at the end
				// of this run.
				final Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 10;
				data.putParcelable("MSN_ACK", null);
				msg.setData(data);
				// The LAN service, the XMPP writer and the XMPP reader are each restarted only if
				// they report they are not running.
				if (!getIgrsBaseLanService().isCheckRunning()) {
					getIgrsBaseLanService().reStart();
				}
				if (!getXmppWriteWorker().isCheckRunning()) {
					getXmppWriteWorker().reStart();
				}

				if (!getReaderThreadWork().isCheckRunning()) {
					getReaderThreadWork().reStart();
				}

				final File filecache = getCacheDir();
				final long cacheBytes = filecache == null ? 0 : cacheSize(filecache);
				// Only top-level entries of the cache directory are deleted, and only once the
				// recursive total exceeds 2,097,152 bytes. For example, 3,000,000 bytes triggers
				// deletion, but exactly 2,097,152 does not.
				if (filecache != null && filecache.exists()
						&& filecache.isDirectory()
						&& (cacheBytes > clearBorderSize)) {
					Log.i(TAG, "clear cache now :" + cacheBytes);
					for (File f : getCacheDir().listFiles()) {
						f.delete();
					}
				}
				getXmppWriteWorker().mHandler.sendMessage(msg);

			}

		
		}

	}

}
