/*
 * Wraps a link-local XMPP service (Smack's LLService, created through JmDNSService) as the LAN
 * layer: init builds the local presence and service, start registers the listeners and marks the
 * instance running, and stop tears everything down asynchronously. Incoming messages go to a
 * TaskEngine worker, which splits them into extensions and matches each against namespace filters.
 * The matching interceptors reply, notify TV-command or recommend listeners, answer resource
 * requests, or complete pending resource queries. Outgoing calls build Message packets and pass
 * through sendPacket, which stamps the sender name and, in reply mode, keeps per-destination
 * acknowledgement state. Pending remote resource queries sit in a map that a scheduled expiry task
 * sweeps.
 */
package com.beltenor.base.lan;

import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.lan.listener.IgrsLanMessageListener;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.lan.packet.LanAccessKeyCache;
import com.beltenor.base.lan.packet.PacketetExtInterceptor;
import com.beltenor.base.lan.packet.ResourceReplyExt;
import com.beltenor.base.lan.packet.ResourceRequestExt;
import com.beltenor.base.lan.packet.SlidingWindowsReply;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.DefaultExt;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.services.fileProviders.IgrsResourceManager;
import com.beltenor.base.services.hotspot.WifiHotspotManger;
import com.beltenor.base.services.lantransfer.BootsException;
import com.beltenor.base.services.lantransfer.NetWorkConnectingException;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.IgrsTag;
import com.beltenor.base.weibolu.packet.LanMenuShareCommandExt;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLChat;
import org.jivesoftware.smack.LLChatListener;
import org.jivesoftware.smack.LLMessageListener;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.LLServiceStateListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.AsynchronousResultListener;

public class IgrsLanImpl extends IgrsLanAdatper {

	/**
	 * Read once at class load, so changing IgrsTag.isDebug later does not turn packet and shutdown
	 * logging on or off.
	 */
	private static boolean DEBUG = IgrsTag.isDebug;
	private IgrsBaseService context;
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Created in init and never reset to null, so start, sendPacket, chat and
	 * getConnectDevicesList dereference it and need init to have run first.
	 */
	private LLService service;
	/**
	 * Source of the from field on every sent packet; setLocalName may replace it with the
	 * announced presence when the announced name differs.
	 */
	private LLPresence presence;
	private String localName = null;
	private InetAddress ipV4Address;
	 private TaskEngine taskEngine = TaskEngine.getInstance();
	 /**
	  * Handle for the periodic expiry sweep; stop cancels it and sets it to null, and start
	  * schedules again only when it is null.
	  */
	 private ScheduledFuture<?> scheduledFuture = null;
	 private Runnable expiryTask;
	 private List<IgrsLanRecommendListener> recommendListeners = new ArrayList<IgrsLanRecommendListener>();
	private List<IgrsLanTvCommandListener> tvCommandListeners = new ArrayList<IgrsLanTvCommandListener>();
	/**
	 * Pending remote resource queries keyed by target and request time; it is concurrent because
	 * the receive worker, the expiry task and stop all iterate and remove entries.
	 */
	private Map<LanAccessKeyCache,IgrsLanResourceListener> resourceListenerMap = new ConcurrentHashMap<LanAccessKeyCache,IgrsLanResourceListener>();
	private LLPresenceListener presenceListener;
	/**
	 * Per-destination acknowledgement state for reply-mode sends; every access is wrapped in
	 * synchronized on this map because LinkedHashMap itself is not thread-safe.
	 */
	private LinkedHashMap<String,SlidingWindowsReply> slidingWindow = new LinkedHashMap<String,SlidingWindowsReply>();
	WifiHotspotManger wifiSpot;
	/**
	 * Filled only in the constructor and then only read by receive workers; every filter whose
	 * namespace matches an incoming extension gets its interceptor called.
	 */
	private Map<PacketExtensionFilter, PacketetExtInterceptor> interceptors = new HashMap<PacketExtensionFilter, PacketetExtInterceptor>();
	private PacketExtensionFilter packetFilter_cmd = new PacketExtensionFilter("query", "http://www.igrs.org/av/control");
	private PacketExtensionFilter packetFilter_resource_request = new PacketExtensionFilter("query", "http://www.igrs.org/av/browse");
	private PacketExtensionFilter packetFilter_resource_reply = new PacketExtensionFilter("query", "http://www.igrs.org/av/resources");
	private PacketExtensionFilter packetFilter_arCondtion_ac_resp = new PacketExtensionFilter("query", "http://www.igrs.org/spec2.0/basic#control#response");
	private PacketExtensionFilter packetFilter_airCondition_ac_command_ACK = new PacketExtensionFilter("query", "http://www.igrs.org/ac/command/ack");
	/**
	 * Volatile because it is written by start and stop but read on the packet listener's thread,
	 * which drops packets while it is false.
	 */
	private volatile boolean isStarted = false;

	PacketListener packetListener = new PacketListener() {

		@Override
		public void processPacket(Packet packet) {
			// Packets that arrive before start completes or after stop are discarded here rather
			// than queued.
			if (isStarted) {
				processReceivedPacket(packet);
			}
		}
	};
	LLPresenceListener pListener = new LLPresenceListener() {

		@Override
		public void presenceNew(LLPresence lp) {
			// The local device's own announcement is recognised here, by host address, so the
			// local name can follow what was actually announced.
			setLocalName(lp);
			if (lp.getServiceName() != null) {
				// A presence with a service name but no type or host is incomplete, so it is
				// announced again to fetch the missing data.
				if (lp.getType() == null ||  lp.getHost() == null ) {
					service.reannounceExitsPresence(lp.getServiceName());
				}
			}
		}

		@Override
		public void presenceRemove(LLPresence lp, boolean serviceNameReplace) {
			// Removal of a peer closes its connection on a worker thread, not on the discovery
			// callback.
			shutDownConnection(service, lp);
		}

		@Override
		public void notifyCurrentHostDevice(List<String> devices, boolean isAdd,
				String serviceName) {
		}
	};

	private IgrsLanInfo localLanInfo = new IgrsLanInfo();


	public IgrsLanImpl() {
		// Starts from the build name; setLocalName and renameResolution later overwrite it with
		// the announced name.
		localLanInfo.setServiceName(CommonModelUtil.getBuildName()); 
		interceptors.put(packetFilter_cmd, new PacketetExtInterceptor() {

			@Override
			public void interceptPacket(Message.Type type, String from,
					String packetId, TopCommonPacketExtension packetExtension) {
				// A control command is acknowledged first with a headline message carrying the
				// same packet ID back to the sender, sent outside reply mode so it never waits,
				// and only then are listeners told.
				Message replyPacket = new Message();
				replyPacket.setTo(from);
				replyPacket.setPacketID(packetId);
				replyPacket.setType(Message.Type.headline);
				sendPacket(replyPacket, false);
				// The cast assumes that whatever parsed this namespace produced a
				// TvCommandPacketExtension; a DefaultExt built by processReceivedPacket would fail
				// here.
				TvCommandPacketExtension igrsLanTvCommandExt = (TvCommandPacketExtension) packetExtension;
				for (IgrsLanTvCommandListener listner : tvCommandListeners) {
					listner.receiveTerminalControl(from, packetId,
							igrsLanTvCommandExt);
				} 
			}
		});
		interceptors.put(packetFilter_arCondtion_ac_resp,
				new PacketetExtInterceptor() {

					@Override
					public void interceptPacket(Message.Type type, String from,
							String packetId,
							TopCommonPacketExtension packetExtension) {
						for (IgrsLanTvCommandListener listner : tvCommandListeners) {
							listner.receiveTerminalAppControl(from, packetId,
									packetExtension);
						}
					}
				});
		
		final PacketExtensionFilter packet_connFull_select = new PacketExtensionFilter(
				"query", "http://www.igrs.org/spec2.0/basic#error#connfull");
		interceptors.put(packet_connFull_select,// 已达上限返回
				new PacketetExtInterceptor() {

					@Override
					public void interceptPacket(Message.Type type, String from,
							String packetId,
							TopCommonPacketExtension packetExtension) {
						for (IgrsLanTvCommandListener listner : tvCommandListeners) {
							listner.receiveTerminalAppControl(from, packetId,
									packetExtension);
						}
					}
				});
		
		interceptors.put(packetFilter_airCondition_ac_command_ACK, // 协议控制指令返回
				new PacketetExtInterceptor() {

					@Override
					public void interceptPacket(Message.Type type, String from,
							String packetId,
							TopCommonPacketExtension packetExtension) {
						for (IgrsLanTvCommandListener listner : tvCommandListeners) {
							listner.receiveTerminalAppControl(from, packetId,
									packetExtension);
						}
					}
				});
		
		interceptors.put(new PacketExtensionFilter("query", "http://www.igrs.org/av/playto"), new PacketetExtInterceptor() {

			@Override
			public void interceptPacket(Message.Type type, String from,
					String packetId, TopCommonPacketExtension packetExtension) {
				for (IgrsLanRecommendListener listener : recommendListeners) {
					// Playto extensions are handed to recommend listeners as the concrete
					// multimedia type, so the parser must produce
					// ResourceMultiMediaPacketExtension for that namespace.
					listener.receiveRecommend(from, packetId, (ResourceMultiMediaPacketExtension) packetExtension);
				}
			}
		});

		interceptors.put(packetFilter_resource_request,
				new PacketetExtInterceptor() {

					@Override
					public void interceptPacket(Message.Type type, String from,
							String packetId,
							TopCommonPacketExtension packetExtension) {
						// A peer asking for our resource list is answered directly; no listener is
						// involved.
						replyResourceRequest(from,
								(ResourceRequestExt) packetExtension);
					}
				});
		interceptors.put(packetFilter_resource_reply,
				new PacketetExtInterceptor() {

					@Override
					public void interceptPacket(Message.Type type, String from,
							String packetId,
							TopCommonPacketExtension packetExtension) {
						// A reply to one of our own requests completes every pending query whose
						// target matches the sender.
						ResourceReplyExt resourceReplyExt = (ResourceReplyExt) packetExtension;
						invokeIgrsLanResourceListener(from,
								resourceReplyExt.getResourceList());
					}
				});
		PacketExtensionFilter packet_version_select = new PacketExtensionFilter(
				"query", "http://www.igrs.org/spec2.0/basic#version#response");
		interceptors.put(packet_version_select,
				new PacketetExtInterceptor() {

					@Override
					public void interceptPacket(Message.Type type, String from,
							String packetId,
							final TopCommonPacketExtension packetExtension) {
						// Listeners get a new extension with the same element and namespace whose
						// payload delegates to the received one, so they see a plain
						// TopCommonPacketExtension whatever concrete type arrived.
						TopCommonPacketExtension callVersion = new TopCommonPacketExtension("query", "http://www.igrs.org/spec2.0/basic#version#response") {
							
							@Override
							public String payloadToXML() {
								return packetExtension.payloadToXML();
							}
						};
						for (IgrsLanTvCommandListener listner : tvCommandListeners) {
							listner.receiveTerminalAppControl(from, packetId,
									callVersion);
						}
					}
				});
		
		interceptors.put(new PacketExtensionFilter(
				"query", "http://www.igrs.org/lan_notify_offline"), new PacketetExtInterceptor() {
					
					@Override
					public void interceptPacket(Message.Type type, String from, String packetID,
							TopCommonPacketExtension topCommonPacketExtension) {
						if(service != null)
						{
							// An offline notice from a peer closes that peer's connection at once,
							// without waiting for discovery to report it gone.
							service.removeAndShutDownConnection(from);
						}
					}
				});
		
		interceptors.put(new PacketExtensionFilter(
				"query", "http://www.igrs.org/spec2.0/basic#control#request"), new PacketetExtInterceptor() {
					
					@Override
					public void interceptPacket(Message.Type type, final String from, String packetID,
							TopCommonPacketExtension packetExtension) {
			if(service != null)
			{
				// The namespace is rewritten before forwarding: a command type of status, compared
				// without case, gets one namespace and every other type gets the other, and
				// listeners answer through replyForAnswer with it.
				LanMenuShareCommandExt topCommonPacketExtension = (LanMenuShareCommandExt) packetExtension;
				if("status".equalsIgnoreCase(topCommonPacketExtension.getCommandType())){
					topCommonPacketExtension.setNamespace("http://appliance.example/lan/lan_status_notfiy");
				}else{
					topCommonPacketExtension.setNamespace("http://appliance.example/lan/menushare_back");
				}
						for (IgrsLanTvCommandListener listner : tvCommandListeners) {
							listner.replyForAnswer(from, packetID,
									topCommonPacketExtension);
						}
					}
					}
		});
		
		interceptors.put(new PacketExtensionFilter("query", "http://www.igrs.org/spec2.0/basic#status"), new PacketetExtInterceptor() {
			
			@Override
			public void interceptPacket(Message.Type type, String from, String packetID,
					TopCommonPacketExtension packetExtension) {

				// Status and control-request packets are forwarded only after init has created the
				// service.
				if(service != null)
				{
					for (IgrsLanTvCommandListener listner : tvCommandListeners) {
						listner.receiveTerminalAppControl(from, packetID,
								packetExtension);
					}
				}
			}
		});
		// Sweeps pending resource queries: each expired entry gets an empty list, so callers
		// always receive a callback, and is removed through the iterator. The target's presence is
		// then announced again on a worker, on the assumption that a silent peer may have gone
		// stale.
		expiryTask = new Runnable() {
			
			@Override
			public void run() {
				for(Iterator<Map.Entry<LanAccessKeyCache, IgrsLanResourceListener>> iter = resourceListenerMap.entrySet().iterator(); iter.hasNext();)
				{
					final Map.Entry<LanAccessKeyCache, IgrsLanResourceListener> caches = iter.next();
					final LanAccessKeyCache lanAccessKeyCache = caches.getKey();
					if(lanAccessKeyCache.isExpired())
					{
						caches.getValue().processResource(Collections.EMPTY_LIST);
						iter.remove();
						taskEngine.submit(new Runnable() {
							
							@Override
							public void run() {
								service.reannounceExitsPresence(lanAccessKeyCache.getTo());
								}
						});
					}
				}
				
			}
		};
		// Scheduled as soon as the object exists, before init or start; stop cancels it and start
		// schedules it again.
		scheduledFuture = taskEngine.schedule(expiryTask, 10000, 15000);
	}

	@Override
	public void setContext(IgrsBaseService context) {
		this.context = context;

	}

	private void processReceivedPacket(final Packet packet) {
		// Dispatch runs on the TaskEngine so the network listener thread never blocks in
		// interceptors or application listeners.
		taskEngine.submit(new Runnable() {
			@Override
			public void run() {
				if (packet instanceof Message) {
					if (DEBUG) {
						Log.i(TAG, packet.toXML());
					}
					for (PacketExtension ext : packet.getExtensions()) {
						// Extensions of another type are wrapped in a DefaultExt whose payload is
						// the XML with its outer element removed; for example "<query
						// xmlns='x'><a/></query>" becomes "<a/>", because the regex strips the
						// first opening tag and the final closing tag.
						TopCommonPacketExtension packetExtension = ext instanceof TopCommonPacketExtension ? (TopCommonPacketExtension) ext
								: new DefaultExt(ext.getElementName(), ext.getNamespace(), ext.toXML().replaceAll("^<[^>]*>|</[^>]*>$", ""));
						// A one-extension Message is built because PacketExtensionFilter tests
						// packets, not bare extensions; this lets each extension of a
						// multi-extension message be matched on its own.
						Message extPacket = new Message();
						extPacket.addExtension(ext);
						for (Map.Entry<PacketExtensionFilter, PacketetExtInterceptor> interceptor : interceptors
								.entrySet()) {
							PacketExtensionFilter filter = interceptor.getKey();
							if (filter != null && filter.accept(extPacket)) {
								// Interceptors receive a null message type, so none of them may
								// depend on it; the sender and packet ID come from the original
								// packet.
								interceptor.getValue().interceptPacket(null,
										packet.getFrom(), packet.getPacketID(),
										packetExtension);
							}
						}
					}
				}
			}

		});
	}

	private void shutDownConnection(final LLService service,
			final LLPresence presence) {
		if (service != null && presence != null) {
			// The connection shutdown runs on the task engine, and a null service or presence
			// skips it silently.
			taskEngine.submit(new Thread(new Runnable() {
				public void run() {
					if (DEBUG) {
						Log.d(TAG, "Host=" + presence.getHost() + ":"
								+ presence.getServiceName()
								+ "  End shotdown conn!");
					}
					service.removeAndShutDownConnection(presence
							.getServiceName());
				}
			}));
		}
	}

	@Override
	public void init(String serviceName, String nickName,
			IgrsType.DeviceType deviceType, InetAddress ipV4Address)
					throws BootsException {
		// Preconditions: not already running, and non-empty service and nick names; each failure
		// throws BootsException before any state is changed.
		if (isStarted) {
			throw new BootsException("aready running before start");
		} else if (serviceName == null || serviceName.equals("")) {
			throw new BootsException("serviceName is not empty");
		} else if (nickName == null || nickName.equals("")) {
			throw new BootsException("nick name is not null");
		}
		this.ipV4Address = ipV4Address;
		presence = new LLPresence(serviceName);
		presence.setNick(nickName);
		presence.setType(deviceType.toString().toLowerCase());
		presence.setNode("http://www.lanlab.example");
		// Falls back to IgrsUtil.getHostAddress when the given address yields no text; the chosen
		// value becomes both the announced host and the local info host.
		String ipAddress = ipV4Address.getHostAddress() == null ? IgrsUtil.getHostAddress()
				: ipV4Address.getHostAddress();
		localLanInfo.setHost(ipAddress);
		localLanInfo.setNickName(nickName);
		localLanInfo.setDeviceType(deviceType);
		presence.setHost(ipAddress);

		try {
			// Any failure to create the service is wrapped in BootsException, leaving service at
			// its previous value.
			service = JmDNSService.create(presence, ipV4Address, serviceName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new BootsException(TAG, e);
		}
	}

	@Override
	public void start(AsynchronousResultListener resultListener) {
			if (isStarted) {
				// A second start reports the same code as a successful start, so callers cannot
				// tell the two apart.
				resultListener.back(2000);
			} else {

				// The packet listener is attached before service.init, while isStarted is still
				// false, so packets that arrive during init are dropped by the listener.
				service.addLLPacketListener(packetListener);
				try {
					service.init(ipV4Address,resultListener);
					addPresenceListener(pListener);
					// isStarted is set only after init succeeds; on an exception the listener gets
					// 2001 and the instance stays stopped.
					isStarted = true;
					if (scheduledFuture == null) {
						scheduledFuture = taskEngine.schedule(expiryTask, 10000, 15000);
					}
					resultListener.back(2000);
				} catch (XMPPException e) {
					e.printStackTrace();
					resultListener.back(2001);
				} catch (Exception e) {
					e.printStackTrace();
					resultListener.back(2001);
				}
			}
	}

	@Override
	public void stop() {
		if (service != null) {
			service.getPresences().clear();
			recommendListeners.clear();
			tvCommandListeners.clear();
			// The pending queries are copied and the live map is cleared first, so replies that
			// arrive during shutdown find nothing to complete; the copied listeners then get an
			// empty list on a worker.
			final Map<LanAccessKeyCache, IgrsLanResourceListener> pendingListeners = new HashMap<LanAccessKeyCache, IgrsLanResourceListener>(resourceListenerMap);
			resourceListenerMap.clear();
			taskEngine.submit(new Runnable() {
				@Override
				public void run() {
					for(Map.Entry<LanAccessKeyCache, IgrsLanResourceListener> caches : pendingListeners.entrySet())
					{
						LanAccessKeyCache lanAccessKeyCache = caches.getKey();
						if(lanAccessKeyCache != null)
						{
							caches.getValue().processResource(Collections.EMPTY_LIST);
							resourceListenerMap.remove(lanAccessKeyCache);
						}
					}
				}
			});
			if(scheduledFuture != null && !scheduledFuture.isCancelled())
			{
				scheduledFuture.cancel(true);
				scheduledFuture = null;
			}
			synchronized (slidingWindow) {
				slidingWindow.clear();
			}
			// The service is captured in a local so the delayed close acts on this instance even
			// if init replaces the field in the meantime.
			final LLService closingService = service;
			taskEngine.submit(new Runnable() {
				
				@Override
				public void run() {
					// makeUnavailable runs first, then a 500 ms pause, then close, which gives the
					// unavailable announcement time to go out before the socket shuts.
					closingService.makeUnavailable();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					closingService.close();
				}
			});

			// isStarted drops right away while the close is still pending on the worker, so
			// incoming packets are ignored from this point.
			isStarted = false;
			if (DEBUG) {
				Log.d(TAG, "Close end.");
			}
		}
	}

	@Override
	public void addLLServiceStateListener(
			LLServiceStateListener serviceStateListener) {
	}

	@Override
	public void addPresenceListener(LLPresenceListener presenceListener) {
		// Only the most recent listener is kept in the field; it is registered with the service
		// only if init has already run.
		this.presenceListener = presenceListener;
		if (service != null) {
			service.addPresenceListener(this.presenceListener);
		}
	}

	public int sendPacket(final Packet packet, boolean isReply) {
		try {
			// Every outgoing packet is stamped with the current presence name, which setLocalName
			// or renameResolution may have changed since init.
			packet.setFrom(presence.getServiceName());
			if (isReply) {
				SlidingWindowsReply slidingWindowsReply;
				synchronized (slidingWindow) {
					slidingWindowsReply = slidingWindow.get(packet.getTo());
				}
				// The first reply-mode send to a destination always waits for an acknowledgement
				// and records when the window began and when the last ack came.
				if (slidingWindowsReply == null) {
					synchronized (packet.getTo()) {
						if(slidingWindowsReply == null){
							slidingWindowsReply = new SlidingWindowsReply();
							slidingWindowsReply.beginTime = System.currentTimeMillis();
							synchronized (slidingWindow) {
								slidingWindow.put(packet.getTo(), slidingWindowsReply);
							}
							service.waitReplyPacket(packet);
						    slidingWindowsReply.lastAckTime = System.currentTimeMillis();
						}
					}
				} else {
					// Later sends to the same destination skip the wait when isNotNeedAck accepts
					// the current time, and otherwise wait again and move lastAckTime forward.
					if(slidingWindowsReply.isNotNeedAck(System.currentTimeMillis())){
						service.sendPacket(packet);
					}else{
						service.waitReplyPacket(packet);
						slidingWindowsReply.lastAckTime = System.currentTimeMillis();
					}
				}
			} else {
				service.sendPacket(packet);
			}
			return 2000;
		} catch (XMPPException e) {
			e.printStackTrace();
			if (DEBUG) {
				Log.i(TAG, "erro:" + packet.toXML());
			}
			// A protocol or connecting failure announces the target again asynchronously and
			// returns 2001; other exceptions instead tear down the connection to the target
			// synchronously.
			taskEngine.submit(new Runnable() {

				@Override
				public void run() {
					service.reannounceExitsPresence(packet.getTo());
				}}
			);
			return 2001;
		} catch(NetWorkConnectingException e){
			e.printStackTrace();
			if (DEBUG) {
				Log.i(TAG, "erro:" + e.getMessage());
			}
			taskEngine.submit(new Runnable() {
				
				@Override
				public void run() {
					service.reannounceExitsPresence(packet.getTo());
				}
			});
			return 2001;
		}catch (Exception e) {
			e.printStackTrace();
			service.removeAndShutDownConnection(packet.getTo());
			return 2001;
		}
	}

	private void setLocalName(LLPresence p) {
		if (p.getHost() == null) {
			return;
		}
		// A presence counts as the local one only when its host equals the textual IPv4 address
		// passed to init.
		if (p.getHost().equals(ipV4Address.getHostAddress())) {
			localName = p.getServiceName();
			localLanInfo.setServiceName(localName);
			// When the announced name differs from the one requested in init, the announced
			// presence replaces the local one, so later packets carry the name peers actually see.
			if (!localName.equals(presence.getServiceName())) {
				presence = p;
			}
		}
	}

	@Override
	public IgrsLanInfo getLocalLanInfo() {
		return localLanInfo;
	}

	@Override
	public List<IgrsLanInfo> getFriendsList() {
		List<IgrsLanInfo> list_IgrsLanInfo = new ArrayList<IgrsLanInfo>();
		// Before start, the list holds only the local device's info; after start it holds peers
		// and never the local device's entry.
		if(!isStarted)
		{
			list_IgrsLanInfo.add(localLanInfo);
		}else
		{
		for (Iterator<LLPresence> iter = service.getPresences().iterator(); iter.hasNext();) {
			LLPresence lp = iter.next();
			// Peers with a non-empty host and a known device type are listed unless their host is
			// the local host.
			if(lp.getHost() != null && !"".equalsIgnoreCase(lp.getHost()) && IgrsTypeHelper.getDeviceType(lp.getType()) != IgrsType.DeviceType.unknown)
			{
				if(!lp.getHost().equals(localLanInfo.getHost()))
				{
					list_IgrsLanInfo.add(new IgrsLanInfo(lp));
				}
			}else if(lp.getHost() == null){
				//host为空
				service.refreshPresenceData(lp);
			}else
			{//当host不为空找不到设备类型
				// This branch covers an empty host or an unknown type, and those presences are
				// listed with no check against the local host.
				list_IgrsLanInfo.add(new IgrsLanInfo(lp));
			}
		}
		}
		return list_IgrsLanInfo;
	}

	public int chat(String to, String body) {
		try {
			// Any failure, including getChat itself failing, triggers a synchronous presence
			// re-announcement of the target and returns 2001.
			LLChat newChat = service.getChat(to);
			newChat.sendMessage(body);
			
			return 2000;
		} catch (XMPPException e) {
			e.printStackTrace();
			service.reannounceExitsPresence(to);
			return 2001;
		} catch(Exception e){
			e.printStackTrace();
			service.reannounceExitsPresence(to);
			return 2001;
		}
	}

	public void addChatListener(final IgrsLanMessageListener igrsLLMessageListener) {
		// Each new chat gets its own message listener, which passes only the chat's service name
		// and the message body; a null application listener is tolerated at delivery time.
		service.addLLChatListener(new LLChatListener() {

			@Override
			public void newChat(LLChat chat) {
				chat.addMessageListener(new LLMessageListener() {

					@Override
					public void processMessage(LLChat chat, Message message) {
						if (igrsLLMessageListener != null) {
							igrsLLMessageListener.processMessage(
									chat.getServiceName(), message.getBody());
						}
					}
				});

			}
		});
	}

	@Override
	public void addRecommendListener(
			IgrsLanRecommendListener igrsLanRecommendListener) {
		// Duplicates, judged by equals, are ignored, so registering twice does not cause double
		// delivery; stop clears both listener lists.
		if (!recommendListeners.contains(igrsLanRecommendListener)) {
			recommendListeners.add(igrsLanRecommendListener);
		}
	}

	@Override
	public void addTvCommandListener(
			IgrsLanTvCommandListener igrsLanTvCommandListener) {
		if (!tvCommandListeners.contains(igrsLanTvCommandListener)) {
			tvCommandListeners.add(igrsLanTvCommandListener);
		}
	}

	@Override
	public List<ResourceInfo> getResourceListByPages(final IgrsType.FileType fileType,
			final int pageStart, final int pageCount,final List<String> listString) {
		// Always reads the local store; no network request is made.
		return IgrsResourceManager.getInstance().getLocalResourceList(fileType,
				pageStart, pageCount,listString,null);
	}

	@Override
	public int getResourceList(final String to, final Map<String,String> condtions, final IgrsLanResourceListener igrsLanResourceListener) {
		// A null or empty target, or the local service name compared without case, is served
		// synchronously from local storage and the listener is called before returning.
		if(to == null || "".equalsIgnoreCase(to) || to.equalsIgnoreCase(localLanInfo.getServiceName()))
		{
			// pageIndex wins unless it is missing or "0", in which case pageStart is used; for
			// example {pageIndex:"0", pageStart:"20", pageCount:"10"} gives start 20 and count 10.
			// Non-numeric values make Integer.parseInt throw NumberFormatException.
			String startIndex = condtions.get("pageIndex") == null? "0" : condtions.get("pageIndex");
			 if("0".equalsIgnoreCase(startIndex)){
				 startIndex = condtions.get("pageStart") == null ? "0" : condtions.get("pageStart");
			 }
			 String pageCount = condtions.get("pageCount")== null? "0" :  condtions.get("pageCount");
			 IgrsType.FileType fileType = IgrsTypeHelper.getFileType(condtions.get("fileType"));
			 igrsLanResourceListener.processResource(IgrsResourceManager
						.getInstance()
						.getLocalResourceList(
								fileType,
								Integer.parseInt(startIndex),
								Integer.parseInt(pageCount),
								CommonModelUtil.getAccessFilterBySuffix(condtions.get("fileFilter")), condtions.get("sqlSelect")));
			return 2000;
		}
		// The pending entry is registered before the request is sent, so a fast reply can find it;
		// the request time lets the expiry task give up on the query later.
		final LanAccessKeyCache lanAccessKeyCache = new LanAccessKeyCache();
		lanAccessKeyCache.setTo(to);
		lanAccessKeyCache.setRemainingTime(System.currentTimeMillis());
		changeMapResourceListener(lanAccessKeyCache, igrsLanResourceListener);
			ResourceRequestExt resourceReplyExt = new ResourceRequestExt();
			String startIndex = condtions.get("pageIndex") == null? "0" : condtions.get("pageIndex");
			 if("0".equalsIgnoreCase(startIndex)){
				 startIndex = condtions.get("pageStart") == null ? "0" : condtions.get("pageStart");
				 // The current page is set only when pageStart was used; with pageIndex "3", for
				 // example, only startIndex 3 is sent.
				 resourceReplyExt.setCurrentPage(Integer.parseInt(startIndex));
			 } 
			 String pageCount = condtions.get("pageCount")== null? "0" :  condtions.get("pageCount");
			resourceReplyExt.setStartIndex(Integer
					.parseInt(startIndex));
			resourceReplyExt.setPageSize(Integer.parseInt(pageCount));
			IgrsType.FileType fileType = IgrsTypeHelper.getFileType(condtions.get("fileType"));
			resourceReplyExt.setType(String.valueOf(fileType.getTypeValue()));
			resourceReplyExt.setFilter(condtions.get("fileFilter") == null ? ""
					: condtions.get("fileFilter"));
			resourceReplyExt.setSqlSelect(condtions.get("sqlSelect"));
			Message message = new Message();
			message.setTo(to);
			message.setType(Message.Type.normal);
			message.addExtension(resourceReplyExt);
			// The request goes out without reply mode, and the answer arrives later through the
			// resource reply interceptor.
			return sendPacket(message, false);
	}

	@Override
	public int sendTvCommand(final String to, final String cmdClass,
			final String cmdType, final String cmdParam,final String cmdCtrl, final String cmdValue) {
			Message message = new Message();
			message.setTo(to);
			message.setType(Message.Type.normal);
			// Sent as a normal message without reply mode, and the result code comes straight from
			// sendPacket.
			message.addExtension(new TvCommandPacketExtension(cmdClass, cmdType, cmdParam,cmdCtrl, cmdValue));
			return sendPacket(message, false);
	}

	@Override
	public int sendMultimediaResourceToLanDevices(final String to,final String packetID,
			final PacketExtension packetExtension,boolean isReplay) {
		Message message = new Message();
			message.setTo(to);
			// The caller's packet ID is applied only if it is non-empty; otherwise the message
			// keeps the ID it was created with.
			if(packetID != null && !"".equals(packetID)){
				message.setPacketID(packetID);
			}
			message.setType(Message.Type.normal);
			message.addExtension(packetExtension);
			Log.i("局域网发送", "to---->"+to);
			Log.i("局域网发送", "packetID---->"+packetID);
			Log.i("局域网发送", "packetExtension---->"+packetExtension.toXML());
			Log.i("局域网发送", "isReplay---->"+isReplay);
			// isReplay chooses sendPacket's acknowledgement path with its per-destination sliding
			// window.
			return sendPacket(message, isReplay);
	}

	@Override
	public Packet sendMessageWaitForTimer(Message message, long waitTime) throws XMPPException {
		try {
			// NetWorkConnectingException is wrapped in XMPPException, so callers handle a single
			// checked type; the response returned is the service's reply within waitTime.
			return service.waitReplyPacketForFixTime(message, waitTime);
		} catch (XMPPException e) {
			e.printStackTrace();
			throw e;
		} catch (NetWorkConnectingException e) {
			e.printStackTrace();
			throw new XMPPException(e);
		}
	}
	
	@Override
	public Packet sendPacketWaitForTimer(Packet message, long waitTime) throws XMPPException {
		try {
			return service.waitReplyPacketForFixTime(message, waitTime);
		} catch (XMPPException e) {
			e.printStackTrace();
			throw e;
		} catch (NetWorkConnectingException e) {
			e.printStackTrace();
			throw new XMPPException(e);
		}
	}
	
	private void changeMapResourceListener(LanAccessKeyCache accessCache,IgrsLanResourceListener igrsResourceListener)
	{
		// A null listener is not stored, so such a remote query sends its request but nothing
		// waits for or expires it.
		if(igrsResourceListener != null)
		{
			resourceListenerMap.put(accessCache, igrsResourceListener);
		}
	}
	
	private void invokeIgrsLanResourceListener(String to,List<ResourceInfo> list)
	{
		// Every pending query to the same device, matched without case, receives the same list and
		// is removed, so two outstanding requests to one peer are both completed by the first
		// reply.
		for(Iterator<Map.Entry<LanAccessKeyCache, IgrsLanResourceListener>> iter = resourceListenerMap.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry<LanAccessKeyCache, IgrsLanResourceListener> caches = iter.next();
			LanAccessKeyCache lanAccessKeyCache = caches.getKey();
			if(lanAccessKeyCache.getTo() != null)
			{
				if(lanAccessKeyCache.getTo().equalsIgnoreCase(to))
				{
					IgrsLanResourceListener listener = caches.getValue();
					if(listener != null)
					{
						listener.processResource(list);
						iter.remove();
					}
				}
			}
		}
		
	}

	private void replyResourceRequest(final String from,
			ResourceRequestExt resourceRequestExt) {
		Message message = new Message();
		message.setTo(from);
		message.setType(Message.Type.normal);
		// A request with no type, or with an unknown file type, is answered with all shared
		// media-store files and no paging; otherwise the paging, filter and SQL selection from the
		// request are applied.
		if (resourceRequestExt.getType() == null || resourceRequestExt.getFileType() == IgrsType.FileType.unknown) {
			ResourceReplyExt resourceReplyExt = new ResourceReplyExt();
			resourceReplyExt.addResourceAllInfo(IgrsResourceManager.getInstance().getSharedFilesByMediaStore());
			message.addExtension(resourceReplyExt);
		} else {
			
			ResourceReplyExt resourceReplyExt = new ResourceReplyExt();
			resourceReplyExt.addResourceAllInfo(IgrsResourceManager
					.getInstance().getLocalResourceList(
							resourceRequestExt.getFileType(),
							resourceRequestExt.getStartIndex(),
							resourceRequestExt.getPageSize(),
							CommonModelUtil.getAccessFilterBySuffix(resourceRequestExt.getFilter()),
							resourceRequestExt.getSqlSelect()));
			message.addExtension(resourceReplyExt);
		}
		sendPacket(message, false);
	}

	@Override
	public int recommendShareFileWithMap(final String to,
			final Map<String, String> resourceMap) {

			ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension = new ResourceMultiMediaPacketExtension();
			// Missing map entries default to an empty string, and offset defaults to "0"; fileType
			// is required, because Integer.parseInt of a missing value throws
			// NumberFormatException.
			resourceMultiMediaPacketExtension.setCid(resourceMap.get("cid") == null ? ""
					: resourceMap.get("cid"));
			resourceMultiMediaPacketExtension.setGid(resourceMap.get("gid") == null ? ""
					: resourceMap.get("gid"));
			resourceMultiMediaPacketExtension
					.setImgurl(resourceMap.get("imgurl") == null ? ""
							: resourceMap.get("imgurl"));
			String offset = resourceMap.get("offset") == null ? "0" :resourceMap.get("offset");
			resourceMultiMediaPacketExtension.setOffset(String.valueOf(offset));
			resourceMultiMediaPacketExtension.setTitle(resourceMap.get("title") == null ? "" : resourceMap.get("title"));
			// The numeric file type goes through the enum and back, so the value sent is the
			// enum's own value for the given type.
			IgrsType.FileType fileType = IgrsType.FileType.getFileTypeByValue(Integer.parseInt(resourceMap.get("fileType")));
			String type = String.valueOf(fileType.getTypeValue());
			resourceMultiMediaPacketExtension.setType(type);
			resourceMultiMediaPacketExtension.setFilesize(resourceMap.get("fileSize") == null ? "" : resourceMap.get("fileSize"));
			resourceMultiMediaPacketExtension.setPlayNow(resourceMap.get("playNow") == null ? "": resourceMap.get("playNow"));
			Message message = new Message();
			message.setTo(to);
			message.setType(Message.Type.normal);
			message.addExtension(resourceMultiMediaPacketExtension);
			return sendPacket(message, false);
	}
	@Override
	public void sendKeepLivePacket(Map<String,String> hashMap) {
			// The map argument is ignored; keep-alive sending is delegated wholly to the service.
			service.startSendKeepLivePacket();
	}
	
	@Override
	public void renameResolution(String serviceName) {
		// The local presence and info are renamed before the announcement, so they change even if
		// reannouncing fails, and that failure is only printed.
		presence.setServiceName(serviceName);
		localLanInfo.setServiceName(serviceName);
		try {
			service.reannounceService(serviceName);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	@Override
	public boolean keepLanServiceIsRunning() {
		// Reports false before init; afterwards the service's own check decides.
		return (service == null) ? false : service.isServiceCheck();
	}
	
	@Override
	public List<String> getConnectDevicesList() {
		return service.getConnectingDevices();
	}
	@Override
	public void autoDisConnect(String serviceName) {
		// Safe to call before init; otherwise it closes the connection to the named peer.
		if(service != null){
			service.removeAndShutDownConnection(serviceName);
		}
	}
}
