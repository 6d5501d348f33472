/*
 * Keeps the app's view of which devices are reachable over the LAN and the WAN, and relays service
 * events to UI handlers. A single instance binds to the proxy service in init; once the bind
 * reports success, notifyHandler receives discovery, roster and presence messages and rebuilds the
 * shared id sets and the deviceMap of DeviceInfo objects. Every rebuild ends by sending a change
 * message to each registered handler. Callers then read sorted DeviceInfo lists, and each
 * DeviceInfo asks the same singleton for its live online state.
 */
package com.beltenor.aucma.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.beltenor.base.helper.GlobalControl;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.parcelable.IgrsFriend;

import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class IgrsHandlers {

	private static IgrsHandlers instance;
	private boolean isConnectService = false;

	private IgrsHandlers() {
	}

	/**
	 * Creates the instance lazily on first call, checking again under the class lock so two
	 * threads starting together still end up sharing one instance.
	 */
	public static IgrsHandlers getInstance() {
		if (instance == null) {
			synchronized (IgrsHandlers.class) {
				if (instance == null) {
					instance = new IgrsHandlers();
				}
			}
		}
		return instance;
	}

	/**
	 * Receives every callback message from the proxy manager once init has registered it. Codes 6,
	 * 17, 19, 22 and 23 update the device sets, and every other code is forwarded unchanged to the
	 * registered handlers.
	 */
	private Handler notifyHandler = new Handler() {
		public void handleMessage(Message msg) {

			// LAN discovery result: list of found services
			if (msg.what == 6) {
				// Builds the new LAN set apart from the live one, so the live set only changes in
				// the single clear-and-fill step below.
				TreeSet<String> tsdi = new TreeSet<String>();
				List<IgrsLanInfo> friendList = (List<IgrsLanInfo>) msg.obj;
				for (IgrsLanInfo info : friendList) {
					String deviceId = info.getServiceName();
					// Only service names starting with "#" count as devices; every other discovery
					// result is ignored.
					if (deviceId.startsWith("#")) {
						DeviceInfo di = deviceMap.get(deviceId);
						if (di == null) {
							di = new DeviceInfo(deviceId);
							deviceMap.put(deviceId, di);
						}
						tsdi.add(deviceId);
					}
				}
				// The LAN set is replaced rather than merged, so a device missing from the latest
				// scan drops out of it, while its DeviceInfo (and nickname) stays in deviceMap.
				lanDevices.clear();
				lanDevices.addAll(tsdi);
				for (Handler handler : handlers) {
					// LAN device list changed
					handler.sendEmptyMessage(GlobalControl.LAN_DEVICE_LIST_CHANGED);
				}
			} else if (msg.what == 17) {

				doRreshWanDeviceList();

			} else if (msg.what == 22) {

				// presence available
				onPresenseChange(msg.obj.toString(), true);

			} else if (msg.what == 23) {

				// presence unavailable
				onPresenseChange(msg.obj.toString(), false);

			} else if (msg.what == 19) {

				// forward to all handlers, then refresh the WAN device list
				for (Handler handler : handlers) {
					// Each handler gets its own copy from Message.obtain, because one Message
					// object cannot be queued on several handlers at once.
					handler.sendMessage(Message.obtain(msg));
				}
				doRreshWanDeviceList();

			} else {

				for (Handler handler : handlers) {

					handler.sendMessage(Message.obtain(msg));
				}
			}
		}
	};
	private final IgrsBaseProxyManager manager = IgrsBaseProxyManager
			.getInstance();
	private final List<Handler> handlers = new LinkedList<Handler>();
	/**
	 * Holds every device id ever seen and is never pruned; the three id sets below select which of
	 * its entries count as LAN, WAN or online.
	 */
	private final Map<String, DeviceInfo> deviceMap = new ConcurrentHashMap<String, DeviceInfo>();
	private final Set<String> lanDevices = new HashSet<String>();
	private final Set<String> wanDevices = new HashSet<String>();
	private final Set<String> onlineWanDevices = new HashSet<String>();
	
	
	/**
	 * The bind handler acts only on arg2: 1 registers notifyHandler, starts LAN discovery and
	 * marks the service connected, and 2 kills the app's own process.
	 */
	public void init(Context context) {
		try {
			manager.connectBindService(context, new Handler() {
				public void handleMessage(Message msg) {
					if (msg.arg2 == 1) {
						manager.registerCallbackHandler(notifyHandler);
						manager.startLan();
						isConnectService = true;
					} else if (msg.arg2 == 2) {
						Process.killProcess(Process.myPid());
					}
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears only the WAN sets; the LAN set and deviceMap are kept.
	 */
	public void clearCache(){
		wanDevices.clear();
		onlineWanDevices.clear();
	}
	
	
	public boolean isConnectService(){
		return isConnectService;
	}
	
	
	public boolean deviceIsLanOnline(String deviceId) {
		return lanDevices.contains(deviceId);
	}

	public boolean deviceIsWanOnline(String deviceId) {
		return onlineWanDevices.contains(deviceId);
	}

	public void destroy(Context context) {

		clearCache();
		handlers.clear();
		manager.stopLan();
		manager.unBindOndestry(context);
	}

	public void addHandler(Handler handler) {
		handlers.add(handler);
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public IgrsBaseProxyManager getManager() {
		return manager;
	}

	/**
	 * Maps the ids back to DeviceInfo through deviceMap and sorts them by id using
	 * DeviceInfo.compareTo.
	 */
	public List<DeviceInfo> getLanDevices() {
		List<DeviceInfo> dis = new ArrayList<DeviceInfo>();
		for (String did : lanDevices) {
			DeviceInfo di = deviceMap.get(did);
			dis.add(di);
		}
		Collections.sort(dis);
		return dis;
	}

	public List<DeviceInfo> getWanDevices() {
		List<DeviceInfo> dis = new ArrayList<DeviceInfo>();
		for (String did : wanDevices) {
			DeviceInfo di = deviceMap.get(did);
			dis.add(di);
		}
		Collections.sort(dis);
		return dis;
	}

	/**
	 * Takes the union of the WAN-online and LAN sets first, so a device reachable both ways
	 * appears only once.
	 */
	public List<DeviceInfo> getOnlineDevices() {
		List<DeviceInfo> dis = new ArrayList<DeviceInfo>();
		Set<String> onlines = new HashSet<String>();
		onlines.addAll(onlineWanDevices);
		onlines.addAll(lanDevices);
		for (String did : onlines) {
			DeviceInfo di = deviceMap.get(did);
			dis.add(di);
		}
		Collections.sort(dis);
		return dis;
	}

	public DeviceInfo getDeviceById(String deviceId) {
		if (deviceId == null)
			return null;
		return deviceMap.get(deviceId);
	}

	/**
	 * Presence updates change only the online WAN set; the full WAN roster in wanDevices is left
	 * as it is until the next refresh.
	 */
	private void onPresenseChange(String bareJid, boolean isOnline) {
		String name = StringUtils.parseName(bareJid);
		if (name.startsWith("#")) {
			if (isOnline) {
				if (!deviceMap.containsKey(name)) {
					deviceMap.put(name, new DeviceInfo(name));
				}
				onlineWanDevices.add(name);
			} else {
				onlineWanDevices.remove(name);
			}
			
			// Handlers are notified even when the set already held this device, such as a repeated
			// online presence.
			for (Handler handler : handlers) {
				// WAN device list changed
				handler.sendEmptyMessage(GlobalControl.WAN_DEVICE_LIST_CHANGED);
			}
			
		}
	}

	
	/**
	 * Rebuilds both WAN sets from the service's friend list. An exception before the sets are
	 * cleared leaves the previous contents in place. Each roster entry starting with "#" is added
	 * to the full set, and it is added to the online set only when isAvailable is true.
	 */
	private synchronized void doRreshWanDeviceList() {

		try {
			TreeSet<String> tsdi = new TreeSet<String>();
			TreeSet<String> otsdi = new TreeSet<String>();
			List<IgrsFriend> netFriendsList = manager.getConnectService().getNetFriendsList();
			if (netFriendsList != null) {
				for (IgrsFriend f : netFriendsList) {
					String name = StringUtils.parseName(f.getUserId());
					boolean isOnline = f.isAvailable();
					if (name != null && name.startsWith("#")) {
						DeviceInfo di = deviceMap.get(name);
						if (di == null) {
							di = new DeviceInfo(name);
							deviceMap.put(name, di);
						}
						// The nickname is refreshed on every run, so a rename on the roster
						// replaces the stored name.
						di.setNickName(f.getName());
						if (isOnline) {
							otsdi.add(name);
						}
						tsdi.add(name);

					}
				}
			}
			wanDevices.clear();
			wanDevices.addAll(tsdi);
			onlineWanDevices.clear();
			onlineWanDevices.addAll(otsdi);
			for (Handler handler : handlers) {
				// WAN device list and WAN online list changed
				handler.sendEmptyMessage(GlobalControl.WAN_DEVICE_LIST_CHANGED);
				handler.sendEmptyMessage(GlobalControl.FRIEND_LIST_CHANGED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A device record keyed by its id. Online state is not stored in it; each query reads the
	 * singleton's current sets.
	 */
	public static class DeviceInfo implements Comparable<DeviceInfo> {
		private final IgrsHandlers igrsHandlers = IgrsHandlers.getInstance();
		private final String deviceId;

		public String getDeviceId() {
			return deviceId;
		}

		public boolean isLanOnline() {
			return igrsHandlers.deviceIsLanOnline(deviceId);
		}

		public boolean isWanOnline() {
			return igrsHandlers.deviceIsWanOnline(deviceId);
		}

		private String nickName;

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public DeviceInfo(String deviceId) {
			this.deviceId = deviceId;
		}

		/**
		 * Orders devices by id string with a null id first; for example "#a" sorts before "#b".
		 */
		@Override
		public int compareTo(DeviceInfo another) {
			if (deviceId == null) {
				return another.deviceId == null ? 0 : -1;
			} else {
				return another.deviceId == null ? 1 : deviceId
						.compareTo(another.deviceId);
			}
		}
	}
}
