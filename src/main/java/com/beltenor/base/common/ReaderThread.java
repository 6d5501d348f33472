/*
 * Listens for Smack packets and connection events, and moves each incoming packet onto its own
 * looper thread for routing. processPacket only enqueues; runMessage later branches on the packet
 * type. Normal messages with a known extension are rewritten into RESULT IQImpl packets and queued
 * again. Other extensions go to message callbacks matched by namespace and element. IQImpl packets
 * go to the IQ callbacks whose filters accept them, and pings are answered. Presence subscription
 * changes become synthetic IQs, and device tokens are collected into preferences. Connection
 * events notify remote callbacks and toggle the Wi-Fi lock. start must follow initialize, because
 * start reads the callback lists and manager from the service.
 */
package com.beltenor.base.common;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.packet.PingIQ;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.appcallbacks.IgrsBaseMessageCallback;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.AutoBindReplyPacketExtentsion;
import com.beltenor.base.pakects.extensions.LanDevicePutStatus;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.IgrsBaseIdentFilter;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.FilteredCallbackList;
import com.beltenor.base.wan.RosterManager;
import com.beltenor.base.weibolu.provider.DeviceversionRspExt;
import com.beltenor.base.weibolu.provider.PushMessageEx;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

public class ReaderThread extends BaseModule implements PacketListener,ConnectionListener {

	
	private static String TAG = ReaderThread.class.getSimpleName();

	private HandlerThread handlerThread;
	/**
	 * Set only once the worker looper is prepared and replaced on each start or reStart. Until it
	 * exists, processPacket drops packets.
	 */
	public Handler mHandler;

	/**
	 * These three lists are taken by reference from the exporter module in start, so callbacks
	 * registered there are seen here.
	 */
	private FilteredCallbackList<IgrsBaseIgrsQueryCallback> mIQCallbacks;
	private FilteredCallbackList<IgrsBaseMessageCallback> mMsgCallbacks;
	private RemoteCallbackList<IConnectionCallback> mConnectionCallbacks;
	private IgrsBaseService providerRemoteService;
	private ControlVarriableManger controlVarriableManger;
	private SharedPreferences mPreferences;
	/**
	 * Comma-separated device tokens taken from presences. It only grows while this object lives,
	 * and it is written whole into the "device" preference.
	 */
	private StringBuffer sb = new StringBuffer();
	
	/**
	 * Held around the IQ callback broadcast in runMessage.
	 */
	private ReentrantLock reentrantLockAction = new ReentrantLock();
	
	public ReaderThread(String moduleName) {
		super(moduleName);
	}
	
	@Override
	public void destroy() {
		// Quitting the looper discards any packets still queued and not yet handled.
		if (handlerThread != null) {
			handlerThread.quit();
		}
		super.destroy();
	}
	
	@Override
	public void initialize(IgrsBaseService server) {
		super.initialize(server);
		this.providerRemoteService = server;
		mPreferences = providerRemoteService.getSharedPreferences("setting_infos",0);
		SharedPreferences prefrefences = providerRemoteService.getSharedPreferences("device", 0);
		// The "device" preference file is wiped on each initialize, so stored device tokens start
		// empty for every run.
		prefrefences.edit().clear().commit();
	}

	@Override
	public void start() throws IllegalStateException {
		this.mMsgCallbacks= providerRemoteService.getComposeContainerExporterModule().mMsgCallbacks;
		this.mIQCallbacks = providerRemoteService.getComposeContainerExporterModule().mIQCallbacks;
		this.mConnectionCallbacks = providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks;
		this.controlVarriableManger = providerRemoteService.getControlVarriableManger();

		// The handler is created in onLooperPrepared because the looper exists only once the
		// thread is running. Between start returning and that callback, mHandler is still null or
		// the previous handler.
		handlerThread = new HandlerThread("exeReader") {
			@Override
			public void onLooperPrepared() {
				mHandler = new Handler(ReaderThread.this.handlerThread
						.getLooper()) {
					@Override
					public void handleMessage(Message message) {
						ReaderThread.this.runMessage(message);
					}
				};
			}
		};
		handlerThread.setDaemon(true);
		handlerThread.start();
	}

	
	@Override
	public boolean isCheckRunning(){
		// True only while a worker thread exists and has not ended.
		return handlerThread != null && handlerThread.isAlive();
	}
	/**
	 * Runs on the worker thread, one packet at a time in arrival order. Branches that call
	 * processPacket add the new packet to the tail of the queue instead of handling it at once.
	 */
	private void runMessage(Message msg){
		Packet packet = (Packet) msg.obj;
		if(packet instanceof org.jivesoftware.smack.packet.Message) {
			org.jivesoftware.smack.packet.Message rMessage = (org.jivesoftware.smack.packet.Message) packet;
			if (rMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.normal)) {
				IgrsBaseMessage xMsg = new IgrsBaseMessage(rMessage.getFrom(), rMessage.getTo(), rMessage.getBody(), rMessage
						.getType().ordinal());
				
				// An auto-bind extension binds the sender's bare JID with its verify code.
				// Processing then continues, so the same message can also match one of the
				// extensions below.
				AutoBindReplyPacketExtentsion autoBindPacketExt = (AutoBindReplyPacketExtentsion) rMessage.getExtension("query", "http://www.igrs.org/ac/autobind");
				if(autoBindPacketExt != null) {
					String domain = StringUtils.parseServer(rMessage.getFrom());
					if(domain == null) {
						domain = mPreferences.getString("pref_host", "xmpp.host.example");
					}
					RosterManager.getInstance().bindDevice(StringUtils.parseBareAddress(rMessage.getFrom()),
							autoBindPacketExt.getVerifyCode(), null);
					
				}
				// The status, push and version extensions are tried in that order, and only the
				// first one present is handled. Each is queued again as a RESULT IQImpl that keeps
				// the original packet ID and sender, so IQ callbacks receive it like a query
				// result. The status payload is published under its namespace with a suffix
				// appended, while push keeps its own namespace.
				LanDevicePutStatus lanPutPacketExt = (LanDevicePutStatus)rMessage.getExtension("query", "http://www.igrs.org/spec2.0/basic#status");
				if(lanPutPacketExt != null) {
					IQImpl pushMesage = new IQImpl(lanPutPacketExt.getElementName(),
							"http://www.igrs.org/spec2.0/basic#status.wangs", lanPutPacketExt.payloadToXML()) {};
					pushMesage.setPacketID(rMessage.getPacketID());
					pushMesage.setType(IQ.Type.RESULT);
					pushMesage.setFrom(rMessage.getFrom());
					processPacket(pushMesage);
				} else {
				
					
					PushMessageEx pushMessagePacketExt = (PushMessageEx)rMessage.getExtension("query", "http://www.igrs.org/spec2.0/basic#push");
					if(pushMessagePacketExt != null) {
						IQImpl showIQ = new IQImpl(pushMessagePacketExt.getElementName(), pushMessagePacketExt.getNamespace(), pushMessagePacketExt.payloadToXML()) {};
						showIQ.setPacketID(rMessage.getPacketID());
						showIQ.setType(IQ.Type.RESULT);
						showIQ.setFrom(rMessage.getFrom());
						processPacket(showIQ);
					} else {
						DeviceversionRspExt deviceVsnRsp = (DeviceversionRspExt)rMessage.getExtension("query", "http://www.igrs.org/spec2.0/basic#version#response");
						if(deviceVsnRsp != null) {
							IQImpl showIQ = new IQImpl("query", "http://www.igrs.org/spec2.0/basic#version#response", deviceVsnRsp.payloadToXML()) {};
							showIQ.setPacketID(rMessage.getPacketID());
							showIQ.setType(IQ.Type.RESULT);
							showIQ.setFrom(rMessage.getFrom());
							processPacket(showIQ);
						} else {
							// This fallback handles a generic payload in an x element with the
							// mxa:ident namespace.
							TopCommonPacketExtension defalutExt =	(TopCommonPacketExtension) rMessage.getExtension("x",
										"mxa:ident");
							if (defalutExt != null) {
								xMsg.setPayload(defalutExt.payloadToXML());
								boolean notifiedMsg = false;
								String namespaceMsg = defalutExt.getNamespace();
								String element = defalutExt.getElementName();
								// check which clients are interested in this packet
								int i = providerRemoteService.getComposeContainerExporterModule().mMsgCallbacks.beginBroadcast();
								// Counts down from the number that beginBroadcast returns. Every
								// callback whose filter set contains an equal namespace and
								// element pair gets the message. Exceptions from one callback are
								// swallowed so the others are still reached.
								while (i > 0) {
									i--;
									try {
										IgrsBaseMessageCallback imc = mMsgCallbacks.getBroadcastItem(i);
										if (mMsgCallbacks.getFilters(imc).contains(
												new IgrsBaseIdentFilter(namespaceMsg, element))) {
											imc.processMessage(xMsg);
											notifiedMsg = true;
										}
									} catch (RemoteException e) {
									} catch (Exception e) {
									}
								}
								// beginBroadcast and finishBroadcast must pair up before another
								// broadcast can start on this list.
								mMsgCallbacks.finishBroadcast();
								if (!notifiedMsg) {// just in case no messageCallback is listening for this message
									sendXMPPErrorMessage(rMessage.getFrom(), XMPPError.Condition.feature_not_implemented,
											"No service available for this kind of request.");
								}

							}
						}
					}
				}

			} else if (rMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.chat)) {

				// Builds a record for a chat message with the current time as date_sent, read set
				// to 0 and status received. Subject and body are added only when present.
				ContentValues values = new ContentValues();
				Long now = Long.valueOf(System.currentTimeMillis());
				values.put("sender", rMessage.getFrom());
				values.put("recipient", rMessage.getTo());
				if (rMessage.getSubject() != null) {
					values.put("subject", rMessage.getSubject());
				}
				if (rMessage.getBody() != null) {
					values.put("body", rMessage.getBody());
				}
				values.put("date_sent", now);
				values.put("read", 0);
				values.put("type", "chat");
				values.put("status", "received");
			} else if (rMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.groupchat)) {
				// Same as the chat branch except that type is groupchat.
				ContentValues values = new ContentValues();
				Long now = Long.valueOf(System.currentTimeMillis());
				values.put("sender", rMessage.getFrom());
				values.put("recipient", rMessage.getTo());
				if (rMessage.getSubject() != null) {
					values.put("subject", rMessage.getSubject());
				}
				if (rMessage.getBody() != null) {
					values.put("body", rMessage.getBody());
				}
				values.put("date_sent", now);
				values.put("read", 0);
				values.put("type", "groupchat");
				values.put("status", "received");
			} else {
				Log.i(TAG, "message type=? -->" + rMessage.getType().toString());
				// Messages of any other type get a feature-not-implemented error reply. Error
				// messages are not answered, since a reply to an error could start an endless
				// exchange of errors.
				if (rMessage.getType() != org.jivesoftware.smack.packet.Message.Type.error) {
					sendXMPPErrorMessage(rMessage.getFrom(), XMPPError.Condition.feature_not_implemented,
							"No service available for this kind of request.");
				}
			}
		} else if (packet instanceof IQ) {
			Log.i(TAG, "packet instance of IQImpl"+ packet.toXML());
			
			// A ping is answered by swapping from and to and echoing the packet ID as RESULT. The
			// reply is sent only on a live connection and is otherwise dropped.
			if (packet instanceof PingIQ) {
				PingIQ reply = new PingIQ();
				reply.setFrom(packet.getTo());
				reply.setTo(packet.getFrom());
				reply.setType(IQ.Type.RESULT);
				reply.setPacketID(packet.getPacketID());
				reply.setError(packet.getError());
				if (providerRemoteService.getXmppWriteWorker().getXMPPConnection() != null && providerRemoteService.getXmppWriteWorker().getXMPPConnection().isConnected()) {
					providerRemoteService.getXmppWriteWorker().getXMPPConnection().sendPacket(reply);
				}
			}else if (packet instanceof IQImpl) {
				try {
					reentrantLockAction.lock();
					IQImpl mixIQ = (IQImpl) packet;
					IgrsBaseQuery igeiQuerypacket = mixIQ.toXMPPIQ();
					// IQ callbacks are walked from last to first. Each one receives the converted
					// query at most once, at its first filter that accepts the packet, even when
					// several filters match.
					int i = mIQCallbacks.beginBroadcast();
					while (i > 0) {
						i--;
						try {
							IgrsBaseIgrsQueryCallback imc = mIQCallbacks.getBroadcastItem(i);
							Iterator<PacketFilter> iter = mIQCallbacks.getFilters(imc).iterator();
							while (iter.hasNext()) {
								if (iter.next().accept(packet)) {
									imc.processIgrsQuery(igeiQuerypacket);
									break;
								}
							}
						} catch (RemoteException e) {
							CommonModelUtil.printlnExceptionWithNeed(e, null);
						} catch (Exception e) {
						}
					}
				} finally {
					reentrantLockAction.unlock();
					// The unlock and finishBroadcast run in finally, so they also happen when a
					// callback throws.
					mIQCallbacks.finishBroadcast();
				}
			}
			
		}else if (packet instanceof Presence) {
			Presence presence = (Presence) packet;
			// A subscribe from a known friend is approved at once with subscribed. From an unknown
			// JID it becomes a synthetic subscribe IQ, and the IQ callbacks decide.
			if (presence.getType() == Presence.Type.subscribe) {
				String bareJid = StringUtils.parseBareAddress(presence.getFrom());
				
				if(RosterManager.getInstance().getFriendByBareJid(bareJid) != null) {
					Presence reply = new Presence(Presence.Type.subscribed);
					reply.setTo(presence.getFrom());
					XMPPConnection subConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
					if (subConn != null) {
						subConn.sendPacket(reply);
					}
				} else {
					IQImpl subFriendRequest = new IQImpl("query", "http://www.igrs.org/spec2.0/basic/private#subscribe", "");
					subFriendRequest.setPacketID(presence.getPacketID());
					subFriendRequest.setType(IQ.Type.RESULT);
					subFriendRequest.setFrom(presence.getFrom());
					processPacket(subFriendRequest);
				}
			

			}else if(presence.getType() == Presence.Type.unsubscribe) {
				String bareJid = StringUtils.parseBareAddress(presence.getFrom());
				// Only a friend already on the roster produces a callback IQ and an unsubscribe
				// reply. Unknown senders are ignored.
				if(RosterManager.getInstance().getFriendByBareJid(bareJid) != null) {
					IQImpl subFriendRequest = new IQImpl("query", "http://www.igrs.org/spec2.0/basic/private#unsubscribe", "");
					subFriendRequest.setPacketID(presence.getPacketID());
					subFriendRequest.setType(IQ.Type.RESULT);
					subFriendRequest.setFrom(presence.getFrom());
					processPacket(subFriendRequest);
					
					Presence reply = new Presence(Presence.Type.unsubscribe);
					reply.setTo(presence.getFrom());
					providerRemoteService.getXmppWriteWorker().getXMPPConnection().sendPacket(reply);
				} 
				
			} else if(presence.getType() == Presence.Type.subscribed) {
				String bareJid = StringUtils.parseBareAddress(presence.getFrom());
				if(RosterManager.getInstance().getFriendByBareJid(bareJid) == null) {//还未添加到本地才处理
					IQImpl subFriendResponse = new IQImpl("result", "http://www.igrs.org/spec2.0/basic/private#subscribed", "");
					subFriendResponse.setPacketID(presence.getPacketID());
					subFriendResponse.setType(IQ.Type.RESULT);
					subFriendResponse.setFrom(presence.getFrom());
					processPacket(subFriendResponse);
				}
			} else if(presence.getType() == Presence.Type.unsubscribed) {
				// Unsubscribed is always forwarded, unlike subscribed, which is skipped for
				// senders already on the roster.
				IQImpl subFriendResponse = new IQImpl("result", "http://www.igrs.org/spec2.0/basic/private#unsubscribed", "");
				subFriendResponse.setPacketID(presence.getPacketID());
				subFriendResponse.setType(IQ.Type.RESULT);
				subFriendResponse.setFrom(presence.getFrom());
				processPacket(subFriendResponse);
			}
			
			Log.i(TAG, "received presence"+ presence.toXML());
			// Every presence, whatever its type, goes on to the device token extraction below.
			SharedPreferences prefrefences = providerRemoteService.getSharedPreferences("device", 0);
			
			String temString = presence.toXML();
			Log.i("info", "read设备----"+temString);
			int au = temString.indexOf("#au");
			// A presence qualifies only if it has xml:lang, a "#au" marker, and at least 70
			// characters from the marker that contain a slash. The token runs from "#au" up to the
			// first slash in that window. Example: "#auABC@group-a.example/x..." becomes
			// "#auABC$".
			if(temString.contains("xml:lang=") && au >= 0 && temString.length() >= au + 70 && temString.substring(au, au + 70).contains("/")){
				temString = temString.substring(temString.indexOf("#au"), temString.indexOf("#au")+70);
				temString = temString.substring(0, temString.indexOf("/"));
				if(temString.contains("@group-a.example")){
					temString = temString.replace("@group-a.example", "$");
				}else if(temString.contains("@group-b.example")){
					temString = temString.replace("@group-b.example", "%");
				}
				// The token is appended with a trailing comma only if the buffer does not already
				// contain it as a substring. The full buffer is then written to the preference
				// even when nothing was added.
				if(! sb.toString().contains(temString)){
					sb.append(temString.concat(","));
				}
				SharedPreferences.Editor editor = prefrefences.edit();
				editor.putString("device", sb.toString());
				editor.commit();
			}
			
		} else {
			Log.e(TAG, "Packet unknown. XML: " + packet.toXML());
			if (packet.getError() != null)
				Log.e(TAG, "ERROR Message: " + packet.getError());
		}
	}
	/**
	 * Smack calls this for each incoming packet, and runMessage also calls it to queue synthetic
	 * IQs. It only enqueues, so all handling happens on the worker thread. A packet that arrives
	 * before the handler exists is lost.
	 */
	@Override
	public void processPacket(Packet packet) {
		Message msg = new Message() ;
		msg.obj = packet;
		if(mHandler != null)
		mHandler.sendMessage(msg) ;
	}
	
	
	@Override
	public void connectionClosed() {
		// Releases the Wi-Fi lock, tells callbacks the link is down, clears the writer's
		// connection and drops the roster cache.
		controlVarriableManger.keepOrReleaseWifiLock(false);
		notifyConnectionListeners(false);
		providerRemoteService.getXmppWriteWorker().emptyXMPPConnection();		
		controlVarriableManger.keepOrReleaseWifiLock(false);
		RosterManager.getInstance().destroyCache();
	}

	@Override
	public void connectionClosedOnError(Exception arg0) {
		controlVarriableManger.keepOrReleaseWifiLock(false);
		notifyConnectionListeners(false);
		providerRemoteService.getXmppWriteWorker().emptyXMPPConnection();		
		
		RosterManager.getInstance().destroyCache();
	}

	@Override
	public void reconnectingIn(int arg0) {
		// Only reports that the link is down. The connection and roster cache are kept while Smack
		// retries.
		notifyConnectionListeners(false);
	}

	@Override
	public void reconnectionFailed(Exception arg0) {
		controlVarriableManger.keepOrReleaseWifiLock(false);
		notifyConnectionListeners(false);
		providerRemoteService.getXmppWriteWorker().emptyXMPPConnection();
		
		RosterManager.getInstance().destroyCache();
	}

	@Override
	public void reconnectionSuccessful() {
		// Reports connected first, then takes the Wi-Fi lock again.
		notifyConnectionListeners(true);
		controlVarriableManger.keepOrReleaseWifiLock(true);
	}

	/**
	 * Each callback gets true only if connected is true and the writer still holds a connected
	 * connection, so a success reported without a live connection is delivered as false. A
	 * RemoteException from one callback is ignored so the rest are still notified.
	 */
	private void notifyConnectionListeners(boolean connected) {

		int i = mConnectionCallbacks.beginBroadcast();
		XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
		while (i > 0) {
			i--;
			try {
				mConnectionCallbacks.getBroadcastItem(i).onConnectionChanged(connected && mConn != null && mConn.isConnected());
			} catch (RemoteException e) {
			}
		}
		mConnectionCallbacks.finishBroadcast();
	}

	/**
	 * Sends an error-type message carrying the given condition and text. If there is no
	 * connection, nothing is sent.
	 */
	private void sendXMPPErrorMessage(String to, XMPPError.Condition condition, String errorText) {
		org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(to,
				org.jivesoftware.smack.packet.Message.Type.error);
		msg.setError(new XMPPError(condition, errorText));
		XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
		if (mConn != null) {
			mConn.sendPacket(msg);
		}
	}
	/**
	 * Quits the current worker, which drops its pending packets, and builds a new one the same way
	 * start does. The callback lists are not read again, so start must have run before this.
	 */
	@Override
	public void reStart() {
		if (handlerThread != null) {
			handlerThread.interrupt();
			handlerThread.quit();
			handlerThread = null;
		}

		handlerThread = new HandlerThread("exeReader") {
			@Override
			public void onLooperPrepared() {
				mHandler = new Handler(ReaderThread.this.handlerThread
						.getLooper()) {
					@Override
					public void handleMessage(Message message) {
						ReaderThread.this.runMessage(message);
					}
				};
			}
		};
		
		handlerThread.setDaemon(true);
		handlerThread.start();
	
	}

}
