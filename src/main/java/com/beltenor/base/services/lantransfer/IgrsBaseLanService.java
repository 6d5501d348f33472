/*
 * Runs the LAN module's life cycle and its bridge to bound clients. start checks the LAN switch
 * and Wi-Fi, marks executing and hands startLan to TaskEngine. startLan builds an IgrsLanImpl,
 * wires its three listeners, and the asynchronous start result either sets running or discards the
 * instance. running, executing and igrsLan are the shared state: synchronized methods change them
 * together, while the unsynchronized send and list methods read a local copy of igrsLan and act
 * only while running. Peer lists reach clients through the RemoteCallbackList, and incoming
 * packets, status beans and sharing answers become RESULT IQs handed to ReaderThread.
 */
package com.beltenor.base.services.lantransfer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.common.ReaderThread;
import com.beltenor.base.lan.IgrsLanImpl;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.beans.CloseLanServiceBean;
import com.beltenor.base.lan.beans.LanLoadingResultBean;
import com.beltenor.base.lan.beans.ResouceLocalAddressUrlBean;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.DefaultExt;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.fileProviders.HttpFileResourceServer;
import com.beltenor.base.services.fileProviders.IgrsResourceManager;
import com.beltenor.base.util.CommonModelUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.AsynchronousResultListener;
import org.jivesoftware.smack.util.StringUtils;

/**
 * LAN module: while the LAN switch is open and Wi-Fi is up it announces this phone on the LAN
 * (IgrsLanImpl), pushes the peers found to the IFetchLanFriendsListCallbacks, sends extensions to
 * peers and hands what peers send to ReaderThread as RESULT IQs of the same element and namespace.
 */
public class IgrsBaseLanService extends BaseModule {

	private static final String TAG = IgrsBaseLanService.class.getSimpleName();

	private IgrsBaseService providerRemoteService;
	private SharedPreferences mPreferences;
	/**
	 * The shared TaskEngine runs startLan away from the caller's thread.
	 */
	private TaskEngine taskEngine = TaskEngine.getInstance();
	/**
	 * Clients registered through the binder; each gets processFriendsUpdate when peers change,
	 * when start succeeds and when a running module stops.
	 */
	private final RemoteCallbackList<IFetchLanFriendsListCallback> friendsCallbacks = new RemoteCallbackList<IFetchLanFriendsListCallback>();
	/**
	 * Volatile, so unsynchronized readers see the current instance without the lock. Each reader
	 * copies it to a local first, so a concurrent stop cannot clear it between the check and the
	 * call.
	 */
	private volatile IgrsLanImpl igrsLan;
	/**
	 * Set only by a start result of 2000 and cleared by that result otherwise or by stop.
	 */
	private volatile boolean running;
	/**
	 * True from start until the start result, an init failure or stop.
	 */
	private volatile boolean executing;

	public IgrsBaseLanService(String moduleName) {
		super(moduleName);
	}

	@Override
	public void initialize(IgrsBaseService service) {
		providerRemoteService = service;
		// Mode 0 is Context.MODE_PRIVATE; these preferences hold the "shareDirectory" setting that
		// startProxySharingDirectory reads.
		mPreferences = service.getSharedPreferences("setting_infos", 0);
	}

	/** Starts in the background when the LAN switch is open and Wi-Fi connected; no-op otherwise. */
	@Override
	public synchronized void start() {
		// Calls made while a start is pending or done are ignored, so at most one start is queued
		// at a time.
		if (running || executing || !providerRemoteService.getControlVarriableManger().getLanOpenCloseDoor().get()
				|| !CommonModelUtil.isWifiEnableAndConnected(providerRemoteService)) {
			return;
		}
		executing = true;
		taskEngine.submit(new Runnable() {
			public void run() {
				startLan();
			}
		});
	}

	private synchronized void startLan() {
		// stop may run between the submit and this task. It clears executing, so the queued task
		// then builds nothing.
		if (!executing) {
			return;
		}
		final IgrsLanImpl lan = new IgrsLanImpl();
		try {
			InetAddress ip = CommonModelUtil.getInetAddress(providerRemoteService);
			lan.setContext(providerRemoteService);
			// The model name is passed as both of the first two arguments.
			lan.init(CommonModelUtil.getBuildName(), CommonModelUtil.getBuildName(), IgrsType.DeviceType.phone, ip);
			lan.addTvCommandListener(commandListener);
			lan.addRecommendListener(recommendListener);
			lan.addPresenceListener(presenceListener);
		} catch (BootsException e) {
			Log.e(TAG, "LAN init failed", e);
			// Clearing executing lets a later start retry, and clients are told the service is not
			// running.
			executing = false;
			reportLoading(false);
			return;
		}
		// Published before start so the result callback can tell whether this instance is still
		// the current one.
		igrsLan = lan;
		lan.start(new AsynchronousResultListener() {
			public void back(int ret) {
				synchronized (IgrsBaseLanService.this) {
					// If stop or a later start replaced igrsLan meanwhile, this result belongs to
					// a discarded instance and leaves the state alone.
					if (igrsLan != lan) {
						return;
					}
					// Only 2000 counts as success; any other code, such as 2001, drops the
					// instance and stops it.
					running = ret == 2000;
					executing = false;
					reportLoading(running);
					if (running) {
						broadcastFriends(getFriendsList());
					} else {
						igrsLan = null;
						lan.stop();
					}
				}
			}
		});
	}

	@Override
	public synchronized void stop() {
		// Captured before clearing, so the fields are already reset when lan.stop runs, and a
		// pending startLan or start callback sees it no longer owns igrsLan.
		IgrsLanImpl lan = igrsLan;
		boolean wasRunning = running;
		igrsLan = null;
		running = false;
		executing = false;
		if (lan != null) {
			lan.stop();
		}
		// The empty list tells clients to clear their peers. A stop during a start that never
		// finished sends nothing.
		if (wasRunning) {
			broadcastFriends(new ArrayList<IgrsLanInfo>());
		}
	}

	/** True while it runs as it should: started and announced, or not meant to run. */
	@Override
	public boolean isCheckRunning() {
		IgrsLanImpl lan = igrsLan;
		// A start in progress counts as healthy, so a checker does not restart it halfway.
		if (executing) {
			return true;
		}
		// Example cases: running with the LAN service alive gives true; running with it dead gives
		// false; stopped with the switch open gives false, since it should run; stopped with the
		// switch closed gives true.
		return running ? lan != null && lan.keepLanServiceIsRunning()
				: !providerRemoteService.getControlVarriableManger().getLanOpenCloseDoor().get();
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isExecuting() {
		return executing;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** The peers seen on the LAN (this phone left out); empty while stopped. */
	public List<IgrsLanInfo> getFriendsList() {
		IgrsLanImpl lan = igrsLan;
		return running && lan != null ? lan.getFriendsList() : new ArrayList<IgrsLanInfo>();
	}

	/** Sends ext in a message to the peer named to; 2000 sent, 2001 not. */
	public int sendExtPacketForMessage(String to, String packetID, PacketExtension ext, boolean isReply) {
		IgrsLanImpl lan = igrsLan;
		// While stopped, answers 2001 without touching the LAN layer.
		return running && lan != null ? lan.sendMultimediaResourceToLanDevices(to, packetID, ext, isReply) : 2001;
	}

	public void autoDisConnect(String serviceName) {
		IgrsLanImpl lan = igrsLan;
		if (lan != null) {
			lan.autoDisConnect(serviceName);
		}
	}

	/** Shares the folder of the "shareDirectory" setting through the HTTP file server. */
	public int startProxySharingDirectory() {
		String dir = mPreferences.getString("shareDirectory", "");
		// An unset or empty setting returns 2001 and leaves the sharing untouched.
		if (dir.length() == 0) {
			return 2001;
		}
		IgrsResourceManager.getInstance().setAccessShareDir(providerRemoteService, dir);
		HttpFileResourceServer http = providerRemoteService.getHttpFileResourceServer();
		if (http != null) {
			http.setSharingRoot(dir);
			http.stop(); // applies the new root
		}
		return 2000;
	}

	public int revokeSharingDirectoryStatus() {
		return IgrsResourceManager.getInstance().removeShare();
	}

	public String getProxyLocalSharingDirectory() {
		String dir = IgrsResourceManager.getInstance().getShareRoot();
		// Falls back to the external storage path when no share root is set.
		return dir != null && dir.length() > 0 ? dir : Environment.getExternalStorageDirectory().getPath();
	}

	/** Answers with the URL of the shared folder's root. */
	public void getLocalSharingAddress(ResouceLocalAddressUrlBean bean) {
		bean.setUrl(IgrsResourceManager.getInstance().getUrlBySharePath("/"));
		// The request bean's id becomes the packet ID, so the reader can pair the answer with its
		// request; from is left null.
		toReader(bean.getChildElement(), bean.getNamespace(), bean.payloadToXML(), null, bean.getId());
	}

	/** Reports the peers this phone has a stream with. */
	public void refreshDeviceConnectingHost() {
		IgrsLanImpl lan = igrsLan;
		StringBuilder sb = new StringBuilder();
		// Names are escaped so they cannot break the XML. Example: peers "a" and "b" give
		// "<device>a</device><device>b</device>". Without a LAN instance the query is sent empty.
		for (String name : lan == null ? new ArrayList<String>() : lan.getConnectDevicesList()) {
			sb.append("<device>").append(StringUtils.escapeForXML(name)).append("</device>");
		}
		toReader("query", "http://www.igrs.org/spec2.0/lan_service_connectDVC_response", sb.toString(), null, null);
	}

	/** The LAN service could not start (code says why). */
	public void endWithProgrammDisplay(int code) {
		Log.w(TAG, "LAN service not started: " + code);
		reportLoading(false);
	}

	public void closingLanNotfy() {
		CloseLanServiceBean bean = new CloseLanServiceBean();
		bean.setLanSerivceClosing(true);
		toReader(bean.getChildElement(), bean.getNamespace(), bean.payloadToXML(), null, null);
	}

	private void reportLoading(boolean isRunning) {
		LanLoadingResultBean bean = new LanLoadingResultBean();
		bean.setLanSerivceRunning(isRunning);
		toReader(bean.getChildElement(), bean.getNamespace(), bean.payloadToXML(), null, null);
	}

	private void toReader(String element, String namespace, String payload, String from, String packetID) {
		ReaderThread reader = providerRemoteService.getReaderThreadWork();
		// Does nothing while no reader thread exists.
		if (reader == null) {
			return;
		}
		IQImpl iq = new IQImpl(element, namespace, payload);
		iq.setFrom(from);
		// A null packetID leaves the IQ's id as IQImpl set it.
		if (packetID != null) {
			iq.setPacketID(packetID);
		}
		iq.setType(IQ.Type.RESULT);
		reader.processPacket(iq);
	}

	private void broadcastFriends(List<IgrsLanInfo> friends) {
		// beginBroadcast must not be nested and must be paired with finishBroadcast. The start
		// callback, the presence listener and stop can broadcast at the same time, so the list is
		// locked for the whole pass.
		synchronized (friendsCallbacks) {
			int n = friendsCallbacks.beginBroadcast();
			// Walks the items from last to first. A RemoteException from a dead client is skipped
			// so the others still get the list.
			while (n > 0) {
				n--;
				try {
					friendsCallbacks.getBroadcastItem(n).processFriendsUpdate(friends);
				} catch (RemoteException e) {
				}
			}
			friendsCallbacks.finishBroadcast();
		}
	}

	private final LLPresenceListener presenceListener = new LLPresenceListener() {
		public void presenceNew(LLPresence presence) {
			// Presence events that arrive while not running are ignored.
			if (running) {
				broadcastFriends(getFriendsList());
			}
		}

		public void presenceRemove(LLPresence presence, boolean serviceNameReplace) {
			if (running) {
				broadcastFriends(getFriendsList());
			}
		}

		public void notifyCurrentHostDevice(List<String> devices, boolean isAdd, String serviceName) {
		}
	};

	private final IgrsLanTvCommandListener commandListener = new IgrsLanTvCommandListener() {
		public void receiveTerminalControl(String from, String packetId, TvCommandPacketExtension command) {
			// TV commands go to the respond manager, not the reader, and are dropped while none
			// exists.
			if (providerRemoteService.getRespondBusinessManager() != null) {
				providerRemoteService.getRespondBusinessManager().respondPacketCommand(from, packetId, command);
			}
		}

		public void receiveTerminalAppControl(String from, String packetId, TopCommonPacketExtension ext) {
			// Keeps the sender and packet id so the reader can route the packet and match its
			// reply.
			toReader(ext.getElementName(), ext.getNamespace(), ext.payloadToXML(), from, packetId);
		}

		public void replyForAnswer(String from, String packetId, TopCommonPacketExtension ext) {
			toReader(ext.getElementName(), ext.getNamespace(), ext.payloadToXML(), from, packetId);
		}
	};

	private final IgrsLanRecommendListener recommendListener = new IgrsLanRecommendListener() {
		public void receiveRecommend(String from, String packetId, ResourceMultiMediaPacketExtension media) {
			if (providerRemoteService.getRespondBusinessManager() != null) {
				providerRemoteService.getRespondBusinessManager().respondPacketLanMultiMedia(media);
			}
		}
	};

	private final IgrsBaseExporterLanService.Stub mBinder = new IgrsBaseExporterLanService.Stub() {
		public List<IgrsLanInfo> getFriendsList() {
			return IgrsBaseLanService.this.getFriendsList();
		}

		public void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String filter)
				throws RemoteException {
			// register returns false when the list was killed or the callback's process is gone.
			// Only an accepted callback gets the current peers at once, and only while running.
			if (callback != null && friendsCallbacks.register(callback) && running) {
				callback.processFriendsUpdate(IgrsBaseLanService.this.getFriendsList());
			}
		}

		public void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String filter) {
			if (callback != null) {
				friendsCallbacks.unregister(callback);
			}
		}

		/** Sends the media to the peer (receiveDeviceId, else to); acks arg1 2000 or 2001. */
		public void sendLanDevicePlayerMessage(CommonInfoRecommendBean bean, Messenger acknowledgement)
				throws RemoteException {
			// receiveDeviceId takes precedence over to.
			String to = bean.getReceiveDeviceId() != null ? bean.getReceiveDeviceId() : bean.getTo();
			Message msgReply = new Message();
			// arg1 carries the 2000 or 2001 from sendExtPacketForMessage; the packet is sent with
			// no id, not as a reply.
			msgReply.arg1 = sendExtPacketForMessage(to, null,
					new DefaultExt("query", "http://www.igrs.org/av/playto", bean.payloadToXML()), false);
			// No acknowledgement is sent when the caller gave no messenger.
			if (acknowledgement != null) {
				acknowledgement.send(msgReply);
			}
		}
	};
}
