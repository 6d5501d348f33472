package com.beltenor.base.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.wan.InnerBasePacketListner;
import com.beltenor.base.wan.RosterManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * Owns the XMPP connection on its own thread. what 10 connects and logs in with the stored user
 * and password, 11 disconnects, 13 sends a result or error query, 14 answers a friend request.
 * Acks go back through the service's results handler: arg1 21 means connected or disconnected,
 * 24 sent, 23 not sent.
 */
public class WriterThread extends BaseModule {

	private static final String TAG = WriterThread.class.getSimpleName();

	private IgrsBaseService providerRemoteService;
	private SharedPreferences mPreferences;
	private HandlerThread handlerThread;
	public Handler mHandler;
	private XMPPConnection mConn;

	public WriterThread(String moduleName) {
		super(moduleName);
	}

	@Override
	public void initialize(IgrsBaseService service) {
		this.providerRemoteService = service;
		mPreferences = service.getSharedPreferences("setting_infos", 0);
	}

	@Override
	public void start() throws IllegalStateException {
		// connect() waits on the start semaphore while mHandler is not ready yet
		providerRemoteService.getControlVarriableManger().getStartSemaphore().tryAcquire();
		handlerThread = new HandlerThread("exeWriter") {
			@Override
			public void onLooperPrepared() {
				mHandler = new Handler(getLooper()) {
					@Override
					public void handleMessage(Message message) {
						runMessage(message);
					}
				};
				providerRemoteService.getControlVarriableManger().getStartSemaphore().release();
			}
		};
		handlerThread.setDaemon(true);
		handlerThread.start();
	}

	@Override
	public boolean isCheckRunning() {
		return handlerThread != null && handlerThread.isAlive();
	}

	@Override
	public void stop() {
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
		mHandler = null;
		emptyXMPPConnection();
	}

	public XMPPConnection getXMPPConnection() {
		return mConn;
	}

	/**
	 * Forgets the connection and closes it if it is still open, so that it ends before a new login
	 * with the same resource and its listener (the shared reader) cannot empty the new one.
	 */
	public void emptyXMPPConnection() {
		XMPPConnection conn = mConn;
		mConn = null;
		if (conn != null && conn.isConnected()) {
			conn.disconnect();
		}
	}

	private void runMessage(Message msg) {
		Bundle data = msg.getData();
		Message ack = Message.obtain(msg);
		ack.arg1 = 23;
		switch (msg.what) {
		case 10:
			if (mConn != null && mConn.isAuthenticated()) {
				ack.arg1 = 21;
			} else if (providerRemoteService.getControlVarriableManger().getServerOpenCloseDoor().get()) {
				ack.arg1 = login();
			}
			break;
		case 11:
			emptyXMPPConnection();
			RosterManager.getInstance().destroyCache();
			ack.arg1 = 21;
			break;
		case 13:
			IgrsBaseQuery iq = data.getParcelable("PAYLOAD");
			if (mConn != null && mConn.isConnected() && iq != null) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				mConn.sendPacket(iqPacket);
				ack.arg1 = 24;
			}
			break;
		case 14:
			IgrsBasePresence presence = data.getParcelable("PAYLOAD");
			if (mConn != null && mConn.isConnected() && presence != null) {
				Presence reply = new Presence(presence.friendsJoinQuestionReply == 5
						? Presence.Type.subscribed : Presence.Type.unsubscribed);
				reply.setTo(presence.from);
				mConn.sendPacket(reply);
				ack.arg1 = 24;
			}
			break;
		default:
			return;
		}
		providerRemoteService.getXMPPResultsHandler().sendMessage(ack);
	}

	/**
	 * Connects to pref_host:pref_port for the domain pref_service and logs in as pref_igrs_user;
	 * the reader and the roster are hooked on before the login. Returns 21 or the error code.
	 */
	private int login() {
		String user = mPreferences.getString("pref_igrs_user", null);
		String password = mPreferences.getString("pref_igrs_password", null);
		if (user == null || password == null) {
			return 2018;
		}
		ConnectionConfiguration config = new ConnectionConfiguration(
				mPreferences.getString("pref_host", "xmpp.host.example"),
				Integer.parseInt(mPreferences.getString("pref_port", "5222")),
				mPreferences.getString("pref_service", "device.appliance.example"));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			ReaderThread reader = providerRemoteService.getReaderThreadWork();
			conn.addPacketListener(reader, null);
			conn.addPacketListener(new InnerBasePacketListner(conn, providerRemoteService), null);
			conn.addConnectionListener(reader);
			mConn = conn;
			conn.login(user, password, mPreferences.getString("pref_resource", "mobile"));
			RosterManager.getInstance().init(conn);
			return 21;
		} catch (Exception e) {
			Log.e(TAG, "login failed: " + e);
			if (conn.isConnected()) {
				conn.disconnect();
			}
			emptyXMPPConnection();
			return IgrsUtil.getRetFromErrorMessage(e.getMessage());
		}
	}
}
