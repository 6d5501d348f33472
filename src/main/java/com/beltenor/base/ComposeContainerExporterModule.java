/*
 * Exposes a client-facing binder over an XMPP (Smack) connection. Each remote call becomes one of
 * three things: a queued Message for the write worker's handler, a job on the shared TaskEngine,
 * or a direct read of preferences, the roster or network state. initialize must run first: it
 * opens the "setting_infos" preferences, adds packet providers to Smack's global ProviderManager
 * and builds the four sub-service objects. start then captures the ControlVarriableManger and LAN
 * service that connect, the LAN calls and the sharing-directory calls read. Replies to clients go
 * back through the Messenger they pass in, with the result in arg1.
 */
package com.beltenor.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.appcallbacks.IgrsBaseMessageCallback;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.common.ControlVarriableManger;
import com.beltenor.base.common.FronterPacketProcesser;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.iqs.DsnIQ;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.parcelable.IgrsFriend;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.IQImplFilter;
import com.beltenor.base.protocol.IQImplProvider;
import com.beltenor.base.protocol.IgrsBaseIdentFilter;
import com.beltenor.base.providers.IgrsProviderManager;
import com.beltenor.base.services.AsynchFeedback;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.services.callbacks.IFriendsCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.favorite.DefaultBookMarImpl;
import com.beltenor.base.services.filetransfer.FileTransferService;
import com.beltenor.base.services.filetransfer.IFileTransferService;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.services.multiuserchat.IMultiUserChatService;
import com.beltenor.base.services.multiuserchat.MultiUserChatService;
import com.beltenor.base.services.pubsub.IPubSubService;
import com.beltenor.base.services.pubsub.PubSubService;
import com.beltenor.base.services.servicediscovery.IServiceDiscoveryService;
import com.beltenor.base.services.servicediscovery.ServiceDiscoveryService;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.FilteredCallbackList;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.RosterManager;
import com.beltenor.base.wan.assets.AssetUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A BaseModule driven by IgrsBaseService through the initialize, start, onBind, stop and destroy
 * hooks it overrides.
 */
public class ComposeContainerExporterModule extends BaseModule {
	private static final String TAG = IgrsBaseService.class.getSimpleName();
	/**
	 * Set in initialize and used by most binder methods to reach the write worker, the reader
	 * thread, preferences and system services, so every binder call assumes initialize has already
	 * run.
	 */
	private IgrsBaseService providerRemoteService;

	// XMPP protocol
	private IgrsProviderManager igrsIgrsProviderManager = new IgrsProviderManager();


	// remote callbacks 远程回调对象
	public final FilteredCallbackList<IgrsBaseMessageCallback> mMsgCallbacks = new FilteredCallbackList<IgrsBaseMessageCallback>();
	/**
	 * Connection callbacks are kept without any filter; as a RemoteCallbackList it drops an entry
	 * when its client process dies.
	 */
	public final RemoteCallbackList<IConnectionCallback> mConnectionCallbacks = new RemoteCallbackList<IConnectionCallback>();
	/**
	 * IQ callbacks are registered with an IQImplFilter built from element and namespace;
	 * registerIgrsBaseQueryCallback only logs the boolean that register returns.
	 */
	public final FilteredCallbackList<IgrsBaseIgrsQueryCallback> mIQCallbacks = new FilteredCallbackList<IgrsBaseIgrsQueryCallback>();

	// preferences
	private SharedPreferences mPreferences;

	// services
	private MultiUserChatService mMultiUserChatService;
	/**
	 * Created in initialize and handed to clients only as the stub that onBind(null) returns;
	 * destroy stops each one and sets the field to null.
	 */
	private FileTransferService mFileTransferService;
	private PubSubService mPubSubService;
	private ServiceDiscoveryService mServiceDiscoveryService;
	/**
	 * control area object
	 */
	private ControlVarriableManger controlVarriableManger;

	/**
	 * lan service
	 */
	private IgrsBaseLanService lanService;

	/**
	 * Shared singleton. Slow work is submitted here so binder threads return without waiting on
	 * the network; queries flagged isSerial go through serialSubmit instead of submit.
	 */
	private TaskEngine taskEngine = TaskEngine.getInstance();

	public ComposeContainerExporterModule(String name) {
		super(name);
	}

	@Override
	public void initialize(IgrsBaseService baseService) {
		super.initialize(baseService);
		this.providerRemoteService = baseService;
		// preferences

		mPreferences = providerRemoteService.getSharedPreferences(
				"setting_infos", Context.MODE_PRIVATE);

		// register packet providers
		ProviderManager pm = ProviderManager.getInstance();
		// The providers go into Smack's process-wide ProviderManager, so they apply to packets
		// parsed on any connection in the process, not only this module's.
		igrsIgrsProviderManager.configureProviderManager(pm);

		// The sub-services are plain objects here, not started by the system; clients reach them
		// through the getters in the stub, which call onBind(null) on these instances.
		mMultiUserChatService = new MultiUserChatService();
		mFileTransferService = new FileTransferService();
		mPubSubService = new PubSubService();
		mServiceDiscoveryService = new ServiceDiscoveryService();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Every client that binds gets the same stub instance.
		return mBinder;// 返回client端调用的接口
	}

	@Override
	public void start() throws IllegalStateException {
		// Captured once; binder methods read these fields instead of asking the service again, so
		// a LAN service replaced later on the provider is not seen through lanService.
		controlVarriableManger = providerRemoteService
				.getControlVarriableManger();
		lanService = providerRemoteService.getIgrsBaseLanService();

	}

	/**
	 * Nothing is released on stop; the sub-services are torn down only in destroy.
	 */
	@Override
	public void stop() {

	}

	/**
	 * 
	 * @Title: getFullJidBySimpleName
	 * 
	 * @Description: get full Jid by user's name or deviceID
	 * 
	 * @param to
	 *            user's name or deviceID
	 * 
	 * @return full Jid such as userName or deviceID@serviceName
	 * 
	 */
	public String getFullJidBySimpleName(String to) {
		// A null name becomes an empty string and other names are trimmed, so " tv01 " and "tv01"
		// give the same JID. The host comes from "pref_host" with a non-null default, so the
		// result is null only when that lookup yields null.
		if (to == null) {
			to = "";
		} else {
			to = to.trim();
		}
		String toJid = null;
		String host = mPreferences.getString(
				"pref_host",
				"main.server.example");
		if (host != null) {
			toJid = CommonModelUtil.getFullDeviceName(to, host);
		}
		return toJid;
	}

	@Override
	public void destroy() {
		// Each sub-service is stopped and its field nulled, so a repeated destroy skips it; the
		// get*Service stub methods dereference these fields.
		if (mFileTransferService != null) {
			mFileTransferService.stopSelf();
			mFileTransferService = null;
		}

		if (mMultiUserChatService != null) {
			mMultiUserChatService.stopSelf();
			mMultiUserChatService = null;
		}

		if (mPubSubService != null) {
			mPubSubService.stopSelf();
			mPubSubService = null;
		}

		if (mServiceDiscoveryService != null) {
			mServiceDiscoveryService.stopSelf();
			mServiceDiscoveryService = null;
		}
	}

	/**
	 * Singleton used here for account registration and for asking the current and old servers
	 * whether a device id exists.
	 */
	public AccountAccessManager accountAccessManager = AccountAccessManager
			.getInstance();

	/**
	 * The stub's methods run on binder threads, so network work is pushed to taskEngine or to the
	 * write worker's handler rather than done inline.
	 */
	private final IProviderExporterService.Stub mBinder = new IProviderExporterService.Stub() {
		@Override
		public void connect(final Messenger acknowledgement)
				throws RemoteException {
			Log.i("DF", "request connect to igrs server");

			// The write worker's handler receives what=10 with arg1=48, and the client's Messenger
			// travels in the bundle under "MSN_ACK" so the handler can answer it.
			Message msg = new Message();
			msg.what = 10;
			msg.arg1 = 48;
			Bundle data = new Bundle();
			data.putParcelable("MSN_ACK",
					acknowledgement);
			msg.setData(data);

			// Marks the server side as wanted open before any waiting; compareAndSet leaves the
			// flag alone if it is already true.
			controlVarriableManger.getServerOpenCloseDoor().compareAndSet(
					false, true);
			// If the write worker or its handler is not ready yet, the call waits on the start
			// semaphore for up to three packet-reply timeouts (a 5000 ms timeout gives 15000 ms).
			// A permit that is acquired is released at once, so the semaphore is only a wait
			// point, not a held lock. On interruption the code carries on to the check below.
			if (providerRemoteService.getXmppWriteWorker() == null
					|| providerRemoteService.getXmppWriteWorker().mHandler == null) {
				boolean acquired = false;
				try {

					int waitTime = SmackConfiguration.getPacketReplyTimeout();
					acquired = controlVarriableManger.getStartSemaphore().tryAcquire(
							waitTime * 3, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				} finally {
					if (acquired) {
						controlVarriableManger.getStartSemaphore().release();
					}
				}
			}

			// Checked again after the wait; if the handler is still missing, the caller gets a
			// RemoteException and the message is never queued.
			if (providerRemoteService.getXmppWriteWorker() != null
					&& providerRemoteService.getXmppWriteWorker().mHandler != null) {
				providerRemoteService.getXmppWriteWorker().mHandler
						.sendMessage(msg);
			} else {
				throw new RemoteException();
			}
		}

		@Override
		public void disconnect(final Messenger acknowledgement)
				throws RemoteException {

			Log.i(TAG, "disconnect from igrsBase server");
			// Builds a userChange IQ with an empty currentUser element, marks it RESULT and passes
			// it to the reader thread's processPacket. Local listeners therefore see the user
			// cleared before the disconnect message is queued.
			StringBuilder b = new StringBuilder();
			b.append("<currentUser>");
			b.append("");
			b.append("</currentUser>");
			IQImpl loginUserChange = new IQImpl(
					"user",
					"http://www.igrs.org/spec2.0/basic#userChange",
					b.toString()) {
			};
			loginUserChange.setType(IQ.Type.RESULT);
			providerRemoteService.getReaderThreadWork().processPacket(
					loginUserChange);

			// The disconnect message is what=11 and carries only the acknowledgement Messenger.
			Message msg = new Message();
			msg.what = 11;
			Bundle data = new Bundle();
			data.putParcelable("MSN_ACK",
					acknowledgement);
			msg.setData(data);
			// Closes the server flag only if it was open, then queues the disconnect without the
			// readiness wait that connect performs.
			controlVarriableManger.getServerOpenCloseDoor().compareAndSet(true,
					false);

			providerRemoteService.getXmppWriteWorker().mHandler
					.sendMessage(msg);
		}

		@Override
		public void sendMessage(final Messenger acknowledgement,
				final int transactionId, final IgrsBaseMessage message)
				throws RemoteException {

			// Messages bypass the write worker: a FronterPacketProcesser.MessageRunner runs them
			// on the task engine. transactionId rides in arg2 and the payload sits under
			// "PAYLOAD".
			Message msgObj = Message.obtain();
			msgObj.what = 12;
			msgObj.arg2 = transactionId;
			Bundle data = new Bundle();
			data.putParcelable("MSN_ACK",
					acknowledgement);
			data.putParcelable("PAYLOAD", message);
			msgObj.setData(data);

			FronterPacketProcesser.MessageRunner mr = providerRemoteService.getFronterPacketProcesser().new MessageRunner(
					msgObj);
			taskEngine.submit(mr);

		}

		@Override
		public void sendIgrsBaseQueryWithRetransmission(
				Messenger acknowledgement, Messenger result, int transactionId,
				IgrsBaseQuery igrsBaseQuery, int retransmissionAttempts)
				throws RemoteException {

		}

		@Override
		public void sendIgrsBaseQuery(Messenger acknowledgement,
				Messenger result, int transactionId, IgrsBaseQuery iq)
				throws RemoteException {

			// Besides "MSN_ACK", the bundle carries a second Messenger under "MSN_RESULT" next to
			// the query payload.
			Message msg = new Message();
			msg.what = 13;
			msg.arg1 = 20;
			msg.arg2 = transactionId;

			Bundle data = new Bundle();
			data.putParcelable("MSN_ACK",
					acknowledgement);
			data.putParcelable("MSN_RESULT", result);
			data.putParcelable("PAYLOAD", iq);

			msg.setData(data);
			// Query types 0 and 1 run as IQRunner jobs on the task engine, serially when isSerial
			// is set. Any other type is queued on the write worker's handler instead.
			if (iq.type == 0 || iq.type == 1) {
				FronterPacketProcesser.IQRunner iqRunJob = providerRemoteService.getFronterPacketProcesser().new IQRunner(
						msg);
				if (iq.isSerial) {
					taskEngine.serialSubmit(iqRunJob);
				} else {
					taskEngine.submit(iqRunJob);
				}
			} else {
				providerRemoteService.getXmppWriteWorker().mHandler
						.sendMessage(msg);
			}

		}
		@Override
		public void sendPresence(final Messenger acknowledgement,
				final int transactionId, final IgrsBasePresence presence)
				throws RemoteException {
			// Presence is always queued on the write worker's handler as what=14, with
			// transactionId in arg2.
			Message msg = new Message();
			msg.what = 14;
			msg.arg2 = transactionId;
			Bundle data = new Bundle();
			data.putParcelable("MSN_ACK", acknowledgement);
			data.putParcelable("PAYLOAD", presence);
			msg.setData(data);
			providerRemoteService.getXmppWriteWorker().mHandler.sendMessage(msg);
		}

		@Override
		public void registerDataMessageCallback(
				IgrsBaseMessageCallback igrsBaseMessageCallback, String namespace,
				String type) throws RemoteException {
				
			// A null callback is ignored. Otherwise it is registered together with an
			// IgrsBaseIdentFilter built from namespace and type.
			if(igrsBaseMessageCallback != null){
				IgrsBaseIdentFilter mif = new IgrsBaseIdentFilter(namespace, type);
				
				mMsgCallbacks.register(igrsBaseMessageCallback, mif);
			}
						
		}

		@Override
		public void unregisterDataMessageCallback(IgrsBaseMessageCallback igrsBaseMessageCallback,
				String namespace, String type) throws RemoteException {
			if(igrsBaseMessageCallback != null){
				// Unregistering builds a fresh filter from namespace and type rather than reusing
				// the one created at registration.
				IgrsBaseIdentFilter mif = new IgrsBaseIdentFilter(namespace, type);
				
				mMsgCallbacks.unregister(igrsBaseMessageCallback, mif);
			}
		}

		@Override
		public String getUsername() throws RemoteException {
			// Read from preferences, not from the live connection, so it can return a name while
			// disconnected; it returns an empty string when the key is unset.
			return mPreferences.getString("pref_igrs_user", "");
		}

		@Override
		public boolean isConnected() throws RemoteException {
			// True only when the write worker exists and its connection is both connected and
			// authenticated; a connected but unauthenticated session counts as not connected.
			boolean isConnected = false;
			XMPPConnection conn = null;
			if (providerRemoteService.getXmppWriteWorker() != null){
				conn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
			}
			if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
				isConnected = true;
			}
			return isConnected;
			
		}

		@Override
		public void registerConnectionCallback(IConnectionCallback connCallback)
				throws RemoteException {
			mConnectionCallbacks.register(connCallback);			
		}

		@Override
		public void unregisterConnectionCallback(
				IConnectionCallback connCallback) throws RemoteException {
			mConnectionCallbacks.unregister(connCallback);			
		}

		@Override
		public void registerIgrsBaseQueryCallback(
				IgrsBaseIgrsQueryCallback iqCallback, String element, String namespace) throws RemoteException {
			if(iqCallback != null){
				// register IGRSBASEQuery provider
				IQImplProvider iqProvider = new IQImplProvider(namespace, element);
				ProviderManager.getInstance().addIQProvider(element, namespace, iqProvider);
				
				// add query filter
				IQImplFilter iqFilter = new IQImplFilter(element, namespace);
				boolean result = mIQCallbacks.register(iqCallback, iqFilter);
				
				Log.i(TAG, "registerIQCallback(). elementName=" + element + " namespace=" + namespace + ". result=" + result);
			}
		}

		@Override
		public void unregisterIgrsBaseQueryCallback(
				IgrsBaseIgrsQueryCallback iqCallback, String element,
				String namespace) throws RemoteException {
			if(iqCallback != null){
				// remove IGRSBASEIQ filter
				IQImplFilter iqFilter = new IQImplFilter(element, namespace);
				mIQCallbacks.unregister(iqCallback, iqFilter);
			}
		}

		@Override
		public Bundle getIgrsBaseServerConnectionParameters() throws RemoteException {
			// Missing string keys come back as empty strings. The port is added only when its
			// stored string is non-empty, and a non-numeric value makes Integer.parseInt throw
			// NumberFormatException out of this call.
			Bundle igrsBaseConnectionParams = new Bundle();
			igrsBaseConnectionParams.putString("igrs_host",
					mPreferences.getString("pref_host", ""));
			String port = mPreferences.getString("pref_port", "");
			if (port.length() > 0) {
				igrsBaseConnectionParams.putInt("igrs_port",
						Integer.parseInt(port));
			}
			igrsBaseConnectionParams.putString("igrs_service",
					mPreferences.getString("pref_service", ""));
			igrsBaseConnectionParams.putString("igrs_user",
					mPreferences.getString("pref_igrs_user", ""));
			igrsBaseConnectionParams.putString("igrs_password",
					mPreferences.getString("pref_igrs_password", ""));
			igrsBaseConnectionParams.putString("igrs_resource",
					mPreferences.getString("pref_resource", ""));
			return igrsBaseConnectionParams;
		}

		@Override
		public IServiceDiscoveryService getServiceDiscoveryService()
				throws RemoteException {
			// onBind(null) on the in-process object returns its stub, which is cast to the
			// interface. This needs initialize to have run and destroy not yet.
			IBinder b = mServiceDiscoveryService.onBind(null);
			return (IServiceDiscoveryService)b;
		}

		@Override
		public IFileTransferService getFileTransferService()
				throws RemoteException {
			IBinder b = mFileTransferService.onBind(null);
			return (IFileTransferService)b;
		}

		@Override
		public IMultiUserChatService getMultiUserChatService()
				throws RemoteException {
			IBinder b = mMultiUserChatService.onBind(null);
			return (IMultiUserChatService)b;
		}

		@Override
		public IPubSubService getPubSubService() throws RemoteException {
			IBinder b = mPubSubService.onBind(null);
			return (IPubSubService)b;
		}

		@Override
		public IgrsBaseExporterLanService getLanService() throws RemoteException {
			// Returns null when the provider currently has no LAN service.
			if (providerRemoteService.getIgrsBaseLanService() != null) {
				IBinder b = providerRemoteService.getIgrsBaseLanService().onBind(null);
				return (IgrsBaseExporterLanService) b;
			}
			return null;
		}

		@Override
		public void userUnBindDevice(String deviceIdIn,
				final Messenger acknowledgement) throws RemoteException {
			// A null id stays null and is answered with 2001 on the worker; any other id is
			// trimmed.
			final String deviceIdFilter = deviceIdIn != null ? deviceIdIn
					.trim() : null;
			// The reply always has what=34 and starts with arg1=2000. Each failure branch
			// overwrites arg1 before returning, and the finally block sends whatever value arg1
			// then holds.
			final Message msgReply = new Message();
			msgReply.what = 34;
			msgReply.arg1 = 2000;
			taskEngine.submit(new Runnable() {

				@Override
				public void run() {
					String redeviceIdFilter = "";
					try {

						if (deviceIdFilter == null) {
							msgReply.arg1 = 2001;
							return;
						}
						// Ids starting with "#" are used as given. Any other id is sent as the sn
						// of a DsnIQ request, and the code waits up to 5000 ms for a reply with
						// the same packet id.
						if (!deviceIdFilter.startsWith("#")) {
							XMPPConnection mConn = providerRemoteService
									.getXmppWriteWorker().getXMPPConnection();
							// No XMPP connection answers 2002.
							if (mConn == null) {
								msgReply.arg1 = 2002;
								return;
							}
							DsnIQ dsnIq = new DsnIQ();
							dsnIq.setRequest(true);
							dsnIq.setTo(null);
							dsnIq.setSn(deviceIdFilter);

							mConn.sendPacket(dsnIq);

							PacketCollector packetCollector = mConn
									.createPacketCollector(new PacketIDFilter(
											dsnIq.getPacketID()));
							DsnIQ response = (DsnIQ) packetCollector
									.nextResult(5000);
							packetCollector.cancel();
							// No reply within the wait answers 404 and an ERROR reply answers
							// 2001; otherwise the device id from the reply is used from here on.
							if (response == null) {
								msgReply.arg1 = 404;
								return;
							} else if (response.getType() == IQ.Type.ERROR) {
								msgReply.arg1 = 2001;
								return;
							} else {
								redeviceIdFilter = response.getDevice_id();
								String namespaceTag = response.getNamespace() + "------";
							}
						} else {
							redeviceIdFilter = deviceIdFilter;
						}
						// 获取cache地址
						String host = mPreferences
								.getString(
										"pref_host",
										"main.server.example");
						// "pref_host_old" names the old server, checked second by the existence
						// lookup below.
						String host_old = mPreferences
								.getString(
										"pref_host_old",
										"main.server.example");
						boolean isExists = false;
						boolean isExists0 = false;

						boolean ischeckforSp = false;
						// The "device" preference holds a comma-separated list. An entry
						// containing the id as the caller gave it (not the resolved id) picks the
						// host, and a "$" in the entry selects "pref_host_old". Example: list
						// "tv01$,box7" and id "tv01" remove redeviceIdFilter@old host.
						SharedPreferences sp = providerRemoteService
								.getSharedPreferences("device", 0);
						String deviceGet = sp.getString("device", "");
						Log.i("info", ("解绑的设备deviceGet:" + deviceGet));
						if (!deviceGet.equals("")) {
							String[] deviceArr = deviceGet.split(",");
							for (String temName : deviceArr) {
								if (temName.contains(deviceIdFilter)) {
									if (temName.contains("$")) {
										host = mPreferences
												.getString(
														"pref_host_old",
														"main.server.example");
									} else {
										host = mPreferences
												.getString(
														"pref_host",
														"main.server.example");
									}
									Log.i("info", ("解绑的设备temName:" + temName));
									Log.i("info", ("解绑的设备:" + redeviceIdFilter +
											"@" + host));
									// A successful removal returns at once, and the finally block
									// still replies with 2000. If removal throws, the loop moves
									// on to later entries and then to the server lookup.
									try {
										RosterManager
												.getInstance()
												.removeNetFriend(
														redeviceIdFilter + "@"
																+ host);
										return;
									} catch (XMPPException e) {
										e.printStackTrace();
									}
								}

							}
						}

						// Reached when the list is empty, no entry matched, or every matching
						// removal threw. initServerConfig with 0 and with 1 prepares lookups
						// against the current and the old server. The current host is used when
						// both servers know the id, and neither knowing it answers 2001.
						if (!ischeckforSp || deviceGet.equals("")) {
							if (accountAccessManager.initServerConfig(
									mPreferences, 0)) {
								isExists = accountAccessManager.igrsIdIsExists(
										redeviceIdFilter, host);
							}
							if (accountAccessManager.initServerConfig(
									mPreferences, 1)) {
								// 获取旧的设备host地址
								isExists0 = accountAccessManager
										.igrsIdIsExists(redeviceIdFilter,
												host_old);
							}
							if (isExists) {
								try {
									RosterManager.getInstance().removeNetFriend(
													redeviceIdFilter + "@"
															+ host);
								} catch (XMPPException e) {
									e.printStackTrace();
									msgReply.arg1 = 2001;
								}
							} else if (isExists0) {
								try {
									RosterManager.getInstance().removeNetFriend(
													redeviceIdFilter + "@"
															+ host_old);
								} catch (XMPPException e) {
									e.printStackTrace();
									msgReply.arg1 = 2001;
								}
							} else {
								msgReply.arg1 = 2001;
							}

						}
					} finally {
						// The reply is sent on every path, including the early returns, as long as
						// a Messenger was given.
						if (acknowledgement != null) {
							try {
								acknowledgement.send(msgReply);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

				}
			});

		}

		@Override
		public void userBindDevice(final String deviceIdIn,
				final String verifyCode, final Messenger acknowledgement)
				throws RemoteException {

			// Same reply shape as unbind, but here the reply is sent only when isErrorHappen is
			// set. On the bind paths the Messenger is passed to RosterManager.bindDevice instead.
			final Message msgReply = new Message();
			msgReply.what = 34;
			msgReply.arg1 = 2000;
			final String deviceIdFilter = deviceIdIn != null ? deviceIdIn
					.trim() : null;

			taskEngine.submit(new Runnable() {
				// Set by every failure path; the finally block sends msgReply only when it is
				// true.
				boolean isErrorHappen = false;

				@Override
				public void run() {
					try {
						String redeviceIdFilter = "";

						// A null verifyCode or id throws here, and the catch below turns that into
						// 2001.
						if (verifyCode == null || deviceIdFilter == null) {
							isErrorHappen = true;
							throw new IllegalArgumentException(
									"paramter is empty");
						}
						// Same id resolution as unbind: "#" ids are used directly, others go
						// through a DsnIQ lookup with a 5000 ms wait, answering 2002, 404 or 2001
						// on failure.
						if (!deviceIdFilter.startsWith("#")) {
							XMPPConnection mConn = providerRemoteService
									.getXmppWriteWorker().getXMPPConnection();
							if (mConn == null) {
								isErrorHappen = true;
								msgReply.arg1 = 2002;
								return;
							}
							DsnIQ dsnIq = new DsnIQ();
							dsnIq.setTo(null);
							dsnIq.setRequest(true);
							dsnIq.setSn(deviceIdFilter);

							mConn.sendPacket(dsnIq);

							PacketCollector packetCollector = mConn
									.createPacketCollector(new PacketIDFilter(
											dsnIq.getPacketID()));
							DsnIQ response = (DsnIQ) packetCollector
									.nextResult(5000);
							packetCollector.cancel();
							if (response == null) {
								isErrorHappen = true;
								msgReply.arg1 = 404;
								return;
							} else if (response.getType() == IQ.Type.ERROR) {
								isErrorHappen = true;
								msgReply.arg1 = 2001;
								return;
							} else {
								redeviceIdFilter = response.getDevice_id();
							}
						} else {
							redeviceIdFilter = deviceIdFilter;
						}
						String host = mPreferences
								.getString(
										"pref_host",
										"main.server.example");
						String host_old = mPreferences
								.getString(
										"pref_host_old",
										"main.server.example");
						boolean isExists = false;
						boolean isExists0 = false;
						boolean ischeckforSp = false;
						SharedPreferences sp = providerRemoteService
								.getSharedPreferences("device", 0);
						String deviceGet = sp.getString("device", "");
						if (!deviceGet.equals("")) {
							String[] deviceArr = deviceGet.split(",");
							for (String temName : deviceArr) {
								// A matching entry in the device list picks the host ("$" selects
								// "pref_host_old") and binds there directly, skipping the server
								// existence check. Unlike unbind, an exception from bindDevice is
								// not followed by later entries; the catch below turns it into
								// 2001.
								if (temName.contains(deviceIdFilter)) {
									if (temName.contains("$")) {
										host = mPreferences
												.getString(
														"pref_host_old",
														"main.server.example");
									} else {
										host = mPreferences
												.getString(
														"pref_host",
														"main.server.example");
									}
									ischeckforSp = true;
									RosterManager
											.getInstance()
											.bindDevice(
													redeviceIdFilter + "@"
															+ host,
															verifyCode, acknowledgement);
									return;
								}
							}
						}

						// The current host is tried before the old one; if neither server knows
						// the id, the reply is 2017.
						if (!ischeckforSp) {
							// check belong to which server
							if (accountAccessManager.initServerConfig(
									mPreferences, 0)) {
								isExists = accountAccessManager.igrsIdIsExists(
										redeviceIdFilter, host);
							}
							if (accountAccessManager.initServerConfig(
									mPreferences, 1)) {
								isExists0 = accountAccessManager
										.igrsIdIsExists(redeviceIdFilter,
												host_old);
							}
							if (isExists) {
								RosterManager
										.getInstance()
										.bindDevice(
												redeviceIdFilter + "@" + host,
												verifyCode, acknowledgement);
							} else if (isExists0) {

								RosterManager
										.getInstance()
										.bindDevice(
												redeviceIdFilter + "@"
														+ host_old,
														verifyCode, acknowledgement);
							} else {
								isErrorHappen = true;
								msgReply.arg1 = 2017;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						isErrorHappen = true;
						msgReply.arg1 = 2001;
					} finally {
						if (acknowledgement != null && isErrorHappen) {
							try {
								acknowledgement.send(msgReply);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

						}
					}

				}
			});

		}

		@Override
		public int videoRecommendToThirdPart(final String from, final String xml,
				final String nameSpace) throws RemoteException {
			// Synchronous: returns 2003 when there is no connection or it is not connected, and
			// 2000 once the packet is handed to sendPacket. No reply from the peer is awaited.
			XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();

			int ret = 2003;
			if (mConn != null) {
				String host = mPreferences.getString("pref_host",
						"main.server.example");
				final String userName = CommonModelUtil.getFullDeviceName(from, host);
				// The caller's xml is sent verbatim as the payload of a "query" element in
				// nameSpace, addressed to from expanded with the "pref_host" host.
				TopBaseIQ igrsPacket = new TopBaseIQ(userName, "query", nameSpace) {
					@Override
					public String payloadToXML() {
						return xml;
					}
				};
				if (mConn != null && mConn.isConnected()) {
					mConn.sendPacket(igrsPacket);
					ret = 2000;
				}

			}
			return ret;
		}

		@Override
		public void recommonedMultiMediaToTerminal(
				final CommonInfoRecommendBean commonInfoRecommendBean,
				final Messenger acknowledgement) throws RemoteException {
			// Without a connection nothing is submitted and the Messenger is never answered.
			final XMPPConnection mConn = providerRemoteService
					.getXmppWriteWorker().getXMPPConnection();
			if (mConn != null) {
				taskEngine.submit(new Runnable() {

					@Override
					public void run() {
						AsynchFeedback asynchFeedback = new AsynchFeedback(
								mConn);
						String userName = null;
						String to = null;
						// receiveDeviceId takes precedence over to when it is set.
						if (commonInfoRecommendBean.getReceiveDeviceId() == null) {
							to = commonInfoRecommendBean.getTo();
						} else {
							to = commonInfoRecommendBean.getReceiveDeviceId();
						}
						String host = mPreferences
								.getString(
										"pref_host",
										"main.server.example");
						// Falls back to the connection's own host if the preference lookup yields
						// null.
						if (host == null) {
							host = mConn.getHost();
						}
						userName = CommonModelUtil.getBareJIDName(to, host);
						// When no address can be formed, the Messenger gets arg1=24 at once.
						// Otherwise the playto IQ is sent and the Messenger later gets whatever
						// code the listener reports.
						if (userName == null) {
							Message msgReply = new Message();
							msgReply.arg1 = 24;
							try {
								acknowledgement.send(msgReply);
							} catch (RemoteException e) {
								e.printStackTrace();
								Log.e(TAG, e.getMessage());
							}

						} else {

							TopBaseIQ igrsPacket = new TopBaseIQ(userName,
									"query", "http://www.igrs.org/av/playto") {
								@Override
								public String payloadToXML() {
									return commonInfoRecommendBean
											.payloadToXML();
								}
							};
							asynchFeedback.sendIQWaitForcallBack(igrsPacket,
									new IgrsResultListener() {

										@Override
										public void result(int ret) {
											Message msgReply = new Message();
											msgReply.arg1 = ret;
											try {
												acknowledgement.send(msgReply);
											} catch (RemoteException e) {
												e.printStackTrace();
												Log.e(TAG, e.getMessage());
											}

										}

									});
						}

					}
				});

			}
		}

		@Override
		public void recommonedCommandToTerminal(
				final ReferenceCmdInfoBean referenceCmdInfoBean,
				final Messenger acknowledgement) throws RemoteException {
			final XMPPConnection mConn = providerRemoteService
					.getXmppWriteWorker().getXMPPConnection();
			if (mConn != null) {
				taskEngine.submit(new Runnable() {

					@Override
					public void run() {

						AsynchFeedback asynchFeedback = new AsynchFeedback(
								mConn);
						String userName = null;
						String doteName = StringUtils
								.parseName(referenceCmdInfoBean
										.getTo());
						userName = getFullJidBySimpleName(doteName);
						// A null JID answers 2008 at once. Otherwise the control IQ is sent and
						// the listener's code is passed back in arg1.
						if (userName == null) {
							Message msgReply = new Message();
							msgReply.arg1 = 2008;
							try {
								acknowledgement.send(msgReply);
							} catch (RemoteException e) {
								e.printStackTrace();
								Log.e(TAG, e.getMessage());
							}

						} else {

							TopBaseIQ igrsPacket = new TopBaseIQ(userName,
									"query", "http://www.igrs.org/av/control") {
								@Override
								public String payloadToXML() {
									return referenceCmdInfoBean
											.payloadToXML();
								}
							};
							asynchFeedback.sendIQWaitForcallBack(igrsPacket,
									new IgrsResultListener() {

										@Override
										public void result(int ret) {
											Message msgReply = new Message();
											msgReply.arg1 = ret;
											try {
												acknowledgement.send(msgReply);
											} catch (RemoteException e) {
												e.printStackTrace();
												Log.e(TAG, e.getMessage());
											}

										}

									});
						}

					}
				});

			}

		}

		@Override
		public int registerUserPasswordOnServer(String userName, String password)
				throws RemoteException {
			// The host comes from "pref_igrs_host", a different key from the "pref_host" used
			// elsewhere. The server result maps 200 to 2000, 421 to 2008 and 422 to 2010; any
			// other code is returned as is. An exception while building or registering the user
			// gives 2016.
			int errorCode = 2016;
			try {
				String host = mPreferences.getString(
						"pref_igrs_host", "")
						.trim();
				AssetUser user = new AssetUser(host);
				user.setName(userName);
				user.setPassword(password);

				int result = accountAccessManager.register(user);

				if (result == 200) {
					errorCode = 2000;
				} else if (result == 421) {
					errorCode = 2008;
				} else if (result == 422) {
					errorCode = 2010;
				} else {
					errorCode = result;
				}
			} catch (Exception e) {
				errorCode = 2016;
			}
			return errorCode;
		}

		@Override
		public void getBindDeviceResource(IFetchDeviceListCallBack callBack,
				Messenger acknowledgement) throws RemoteException {

		}

		@Override
		public String getLocalSharingDirectory() throws RemoteException {
			// Tests the provider's current LAN service but reads the lanService field captured in
			// start; without a LAN service the external storage root path is returned.
			if (providerRemoteService.getIgrsBaseLanService() != null) {
				return lanService.getProxyLocalSharingDirectory();
			} else {
				return Environment.getExternalStorageDirectory().getPath();
			}

		}

		@Override
		public int setSharingDirectory(final String path) throws RemoteException {
			int reponseCode;
			// Any path starting with "." is rejected with 2010, so ".hidden" and "../x" are
			// refused while "/sdcard/share" is accepted; a null path also passes this check.
			if (path != null && (path.equals(".") || path.equals("..")
					|| path.startsWith(".") || path.startsWith(".."))) {
				reponseCode = 2010;
			} else {
				// The preference write and the file-observer restart run on the task engine.
				// startProxySharingDirectory is called right away on this thread, so its return
				// code does not wait for the new path to be stored.
				taskEngine.submit(new Runnable() {

					@Override
					public void run() {
						SharedPreferences.Editor editor = mPreferences
								.edit();
						editor.putString(
								"shareDirectory",
								path);
						editor.commit();
						providerRemoteService.getFileObserverModule().reStart();

					}
				});

				reponseCode = lanService.startProxySharingDirectory();
			}
			return reponseCode;

		}

		@Override
		public int revokeSharingDirectory() throws RemoteException {

			// Clears the stored directory synchronously with commit before asking the LAN service
			// to revoke; the value returned is the LAN service's code.
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("shareDirectory",
					"");
			editor.commit();
			return lanService.revokeSharingDirectoryStatus();
		}

		@Override
		public String getCurrentNetworkName() throws RemoteException {
			// Checks Wi-Fi, then mobile, then the active network, and returns the type name of the
			// first one that is connected, or "unknown" if none is.
			ConnectivityManager mgr = (ConnectivityManager) providerRemoteService
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null && info.isConnected()) {
				return info.getTypeName();
			}
			info = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnected()) {
				return info.getTypeName();
			}
			info = mgr.getActiveNetworkInfo();
			return (info != null && info.isConnected()) ? info.getTypeName()
					: "unknown";
		}

		@Override
		public boolean isNetWorkConnecting() throws RemoteException {
			ConnectivityManager mgr = (ConnectivityManager) providerRemoteService
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Uses the same order as getCurrentNetworkName. A connected Wi-Fi or mobile network
			// yields true directly; otherwise the active network's state decides, and false is
			// returned when there is none.
			NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean result = false;
			if (info != null && info.isConnected()) {
				result = info.isConnected();
				return result;
			}
			info = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info == null || !info.isConnected()) {
				info = mgr.getActiveNetworkInfo();
			}
			return info != null ? info.isConnected() : false;
		}

		@Override
		public void registerIFriendsCallback(IFriendsCallback callBack)
				throws RemoteException {
			RosterManager.getInstance().addCallback(callBack);
		}

		@Override
		public void unregisterIFriendsCallback(IFriendsCallback callBack)
				throws RemoteException {
			RosterManager.getInstance().removeCallback(callBack);
		}

		@Override
		public List<IgrsFriend> getNetFriendsList() throws RemoteException {
			// Copies the roster's friends into a new LinkedList, so the returned list is separate
			// from RosterManager's collection.
			List<IgrsFriend> friendList = new LinkedList<IgrsFriend>();
			friendList.addAll(RosterManager.getInstance().getNetFriends());
			return friendList;
		}

		@Override
		public boolean addFriends(String user, String nickName, String remark,
				String[] other) throws RemoteException {
			// The JID is user@ the "pref_host" host. An empty host skips the call and returns
			// false, as does an XMPPException.
			String host = mPreferences.getString("pref_host",
					"main.server.example");
			boolean isSuccessful = false;
			if (host != null && host.length() > 0)
				try {
					isSuccessful = RosterManager.getInstance().addNetFriend(
							user + "@" + host, nickName);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			return isSuccessful;
		}

		@Override
		public boolean deleteFriends(String user) throws RemoteException {
			boolean isSuccessful = false;
			// Uses the connection's service name as the domain, not the preference host that
			// addFriends uses.
			XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
			if (mConn != null) {
				try {
					isSuccessful = RosterManager.getInstance()
							.removeNetFriend(user + "@" + mConn.getServiceName());
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}

			return isSuccessful;
		}

		@Override
		public boolean updateFriendsNickName(String user, String nickName)
				throws RemoteException {
			boolean isSuccessful = false;
			XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
			if (mConn != null) {
				try {
					SharedPreferences sp = providerRemoteService.getSharedPreferences("device", 0);
					String deviceGet = sp.getString("device", "");
					// Every list entry containing user triggers an update, and the last one's
					// result is returned. With an empty device list nothing is updated and false
					// is returned.
					if (!deviceGet.equals("")) {
						String[] deviceArr = deviceGet.split(",");
						for (String temName : deviceArr) {
							if (temName.contains(user)) {
								// the device's host as bind and unbind take it: "$" marks the old server
								if (temName.contains("$")) {
									isSuccessful = RosterManager.getInstance().updateFriendNickName(user + "@" + mPreferences.getString("pref_host_old", "main.server.example"), nickName);
								} else {
									isSuccessful = RosterManager.getInstance().updateFriendNickName(user + "@" + mPreferences.getString("pref_host", "main.server.example"), nickName);
								}
							}
						}
						return isSuccessful;
					}

				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}

			return isSuccessful;
		}

		@Override
		public synchronized void startLanService() {
			// synchronized only serialises submitting the job; the work itself runs later on the
			// task engine.
			taskEngine.submit(new Runnable() {

				@Override
				public void run() {
					// When a license is required but no deviceID is stored,
					// endWithProgrammDisplay(24) is called on the LAN service and nothing is
					// started.
					if (mPreferences
							.getBoolean(
									"licenseRequired",
									false)) {
						String deviceID = mPreferences
								.getString(
										"deviceID",
										null);
						if (deviceID == null) {
							providerRemoteService
									.getIgrsBaseLanService()
									.endWithProgrammDisplay(
											24);
							return;
						}

					}

					// Starts only with Wi-Fi enabled and connected, and only when the LAN service
					// is not both running and executing. Before starting it resets the Wi-Fi
					// counter to 0, turns server auto-login off and marks the LAN flag open, then
					// starts the service and its proxy sharing directory.
					if (CommonModelUtil
							.isWifiEnableAndConnected(providerRemoteService)) {
						if (!lanService.isRunning()
								|| !lanService.isExecuting()) {
							controlVarriableManger.getSystemWifiCount().set(0);
							controlVarriableManger.getAutoServerLogin().compareAndSet(true, false);
							controlVarriableManger.getLanOpenCloseDoor().compareAndSet(false, true);

							providerRemoteService.getIgrsBaseLanService().start();
							providerRemoteService.getIgrsBaseLanService().startProxySharingDirectory();
						}
					}

				}
			});
		}

		@Override
		public List<String> getFriendsGroup() throws RemoteException {
			// The groups "my devices" and "my owners" are left out. When nothing remains,
			// including when there is no connection, a single "myfriends" entry is returned.
			List<String> gourpsList = new ArrayList<String>();
			final XMPPConnection mConn = providerRemoteService
					.getXmppWriteWorker().getXMPPConnection();
			if (mConn != null) {
				Roster roster = mConn.getRoster();
				Collection<RosterGroup> groups = roster.getGroups();
				for (RosterGroup group : groups) {
					if (!"my devices".equals(group
							.getName())
							&& !"my owners".equals(group
									.getName())) {
						gourpsList.add(group.getName());
					}

				}
			}
			if (gourpsList.size() == 0) {
				gourpsList.add("myfriends");
			}
			return gourpsList;
		}

		@Override
		public synchronized void disLanService() throws RemoteException {
			// The license check mirrors startLanService but calls closingLanNotfy. Otherwise a LAN
			// service that is running or executing has its flag closed and is stopped.
			taskEngine.submit(new Runnable() {

				@Override
				public void run() {
					if (mPreferences
							.getBoolean(
									"licenseRequired",
									false)) {
						String deviceID = mPreferences
								.getString(
										"deviceID",
										null);
						if (deviceID == null) {
							providerRemoteService.getIgrsBaseLanService()
									.closingLanNotfy();
							return;
						}

					}

					if (lanService != null) {
						if ((lanService.isRunning() || lanService
								.isExecuting())) {
							controlVarriableManger.getLanOpenCloseDoor().compareAndSet(true, false);
							lanService.stop();
						}

					}
				}
			});

		}

		@Override
		public boolean isLanNetWorkConnecting() throws RemoteException {
			// Reports isRunning only; isExecuting is not consulted, unlike in startLanService.
			return lanService != null ? lanService.isRunning() : false;
		}

		@Override
		public void setServerAutoLogin(boolean isAutoLogin, int type)
				throws RemoteException {
			// Type 0 writes "wan_boot_auto_completed" and type 1 writes "boot_auto_completed"; any
			// other type changes nothing.
			if (type == 0) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean(
						"wan_boot_auto_completed",
						isAutoLogin);
				editor.commit();
			} else if (1 == type) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean(
						"boot_auto_completed",
						isAutoLogin);
				editor.commit();
			}

		}

		@Override
		public void deleteBookMark(final String id, final Messenger acknowledgement)
				throws RemoteException {
			// Without a connection nothing happens and the Messenger is never answered; otherwise
			// the listener's code is sent back in arg1.
			XMPPConnection mConn = providerRemoteService.getXmppWriteWorker()
					.getXMPPConnection();
			if (mConn != null) {
				DefaultBookMarImpl defaultBookMarImpl = new DefaultBookMarImpl(mConn);
				defaultBookMarImpl.deleteBookMark(id, new IgrsResultListener() {

					@Override
					public void result(int ret) {
						Message msgReply = new Message();
						msgReply.arg1 = ret;
						try {
							acknowledgement.send(msgReply);
						} catch (RemoteException e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
						}

					}

				});

			}

		}

		@Override
		public List<BookMarkInfo> getBatchBookMarkList() throws RemoteException {
			XMPPConnection mConn = providerRemoteService.getXmppWriteWorker()
					.getXMPPConnection();
			// Returns null, not an empty list, when there is no connection.
			List<BookMarkInfo> getBookMarkList = null;
			if (mConn != null) {
				DefaultBookMarImpl defaultBookMarImpl = new DefaultBookMarImpl(mConn);
				getBookMarkList = defaultBookMarImpl.getBookMarkList(0, 0);
			}
			return getBookMarkList;
		}

		@Override
		public void addBookMark(String title, String cid, String gid, String filesize,
				String type, String img, int count, String contentProvider,
				final Messenger acknowledgement) throws RemoteException {
			// Follows the same pattern as deleteBookMark: no connection means no reply, otherwise
			// the listener's code goes back in arg1.
			XMPPConnection mConn = providerRemoteService.getXmppWriteWorker()
					.getXMPPConnection();
			if (mConn != null) {
				DefaultBookMarImpl defaultBookMarImpl = new DefaultBookMarImpl(mConn);
				defaultBookMarImpl.addBookMark(title, cid, gid, filesize, type, img, count, contentProvider, new IgrsResultListener() {

					@Override
					public void result(int ret) {
						Message msgReply = new Message();
						msgReply.arg1 = ret;
						try {
							acknowledgement.send(msgReply);
						} catch (RemoteException e) {
							e.printStackTrace();
							Log.e(TAG, e.getMessage());
						}

					}

				});

			}

		}

	};

}
