/*
 * Dispatches IQ requests from clients to handlers chosen by element name and namespace, and
 * answers them. `initialize` must run first, because it stores the service and the "setting_infos"
 * preferences that `start` and every handler read. `start` then fetches the LAN service, results
 * handler and control flags, and fills the filter-to-handler map. `processRequestByFollower` runs
 * the first handler whose filter accepts the packet. Handlers parse the payload XML into beans and
 * act on the LAN service, the account manager or the XMPP connection. They reply through the
 * "MSN_ACK" Messenger, the XMPP results Handler, or a RESULT IQ fed back into the reader thread.
 */
package com.beltenor.base.providers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.beans.IgrsCommonBean;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.common.ControlVarriableManger;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.beans.LanServiceBean;
import com.beltenor.base.lan.beans.ResouceLocalAddressUrlBean;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.DefaultExt;
import com.beltenor.base.pakects.iqs.ChangeUserPasswordBean;
import com.beltenor.base.pakects.iqs.LiceneCheckTimerBean;
import com.beltenor.base.pakects.iqs.UserWanLoginBean;
import com.beltenor.base.pakects.iqs.UserWanRegBean;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.IQImplFilter;
import com.beltenor.base.protocol.PacketIQInterceptor;
import com.beltenor.base.services.AsynchFeedback;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.weibolu.WblIQImpl;
import com.beltenor.base.weibolu.bean.UpgradeWantedVersion;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LayerIQPacketHandlerManager extends BaseModule {

	/**
	 * Used only to delay the LAN auto-disconnect after an offline notice is forwarded.
	 */
	private TaskEngine taskEngine = TaskEngine.getInstance();
	private IgrsBaseService providerRemoteService;
	private IgrsBaseLanService lanService;
	private SharedPreferences mPreferences;
	private ControlVarriableManger controlVarriableManger;
	/**
	 * Receives the password-change acknowledgement, built with what 14.
	 */
	private Handler xmppResults;
	private AccountAccessManager accountAccessManager = AccountAccessManager
			.getInstance();
	/**
	 * Filled once in start; a HashMap has no defined iteration order, so if two filters accepted
	 * one packet, which handler runs is not fixed.
	 */
	private Map<IQImplFilter, PacketIQInterceptor> interceptors = new HashMap<IQImplFilter, PacketIQInterceptor>();

	public LayerIQPacketHandlerManager(String name) {
		super(name);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the preferences opened here hold hosts, credentials and
	 * flags that the handlers read and write.
	 */
	public void initialize(IgrsBaseService _providerRemoteService) {
		super.initialize(_providerRemoteService);
		this.providerRemoteService = _providerRemoteService;
		mPreferences = providerRemoteService.getSharedPreferences(
				"setting_infos", 0);

	}

	/**
	 * Throws NullPointerException if initialize has not stored the service yet; the handlers built
	 * at the end read the fields fetched just before.
	 */
	public void start() throws IllegalStateException {
		controlVarriableManger = providerRemoteService
				.getControlVarriableManger();
		xmppResults = providerRemoteService.getXMPPResultsHandler();
		lanService = providerRemoteService.getIgrsBaseLanService();
		interceptroManager();
	}

	/**
	 * Each put pairs a filter (child element name plus namespace) with an anonymous handler;
	 * handlers that parse XML run on a copy rebuilt with IQImpl.fromXMPPIQ.
	 */
	private void interceptroManager() {

		IQImplFilter packetFilter_UPDATE_PASSWORD = new IQImplFilter("query",
				"http://www.igrs.org/av/update_user_password");
		IQImplFilter packetFilter_GETLOCAL_ADDRESS = new IQImplFilter("query",
				"http://www.igrs.org/relocalAddress");
		IQImplFilter packetFilter_LAN_CHANGE = new IQImplFilter("query",
				"http://www.igrs.org/lan_running_state");
		interceptors.put(packetFilter_UPDATE_PASSWORD,
				new PacketIQInterceptor() {

					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						// A parse failure is only printed, so the bean keeps its defaults and the
						// password change still goes ahead with them.
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						ChangeUserPasswordBean changeUserPasswordBean = new ChangeUserPasswordBean();
						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							changeUserPasswordBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Stays 0 when neither server config succeeds or modifyUser throws, which
						// gives the failure acknowledgement below.
						int result = 0;
						// Mode 0 is paired with pref_host and mode 1 with pref_host_old; the
						// second server is tried only when the first config fails.
						if (accountAccessManager.initServerConfig(
								mPreferences,
								0)) {
							String host = mPreferences.getString("pref_host",
									"xmpp.host.example");
							AssetUser assetUser = new AssetUser(host);
							assetUser.setName(changeUserPasswordBean.getUser());
							assetUser.setPassword(changeUserPasswordBean
									.getPassword());
							assetUser
									.setOldPassword(changeUserPasswordBean
											.getOldPassword());
							;
							try {
								result = accountAccessManager
										.modifyUser(assetUser);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if (accountAccessManager
								.initServerConfig(
										mPreferences,
										1)) {
							String host = mPreferences.getString(
									"pref_host_old", "xmpp.host.example");
							AssetUser assetUser = new AssetUser(host);
							assetUser.setName(changeUserPasswordBean.getUser());
							assetUser.setPassword(changeUserPasswordBean
									.getPassword());
							assetUser
									.setOldPassword(changeUserPasswordBean
											.getOldPassword());
							;
							try {
								result = accountAccessManager
										.modifyUser(assetUser);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// Message.obtain(msg) copies the request's fields and data, so the reply
						// keeps them; only what and arg1 are overwritten. Example: modifyUser
						// returns 200, so arg1 becomes 21; any other code, such as 401, leaves it
						// at 35.
						Message msgAck = Message.obtain(msg);
						msgAck.what = 14;
						msgAck.arg1 = 35;
						if (result == HttpURLConnection.HTTP_OK) {
							msgAck.arg1 = 21;
						}
						xmppResults.sendMessage(msgAck);
					}
				});

		interceptors.put(packetFilter_GETLOCAL_ADDRESS,
				new PacketIQInterceptor() {

					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {

						// No reply is sent here; the parsed bean is handed straight to the LAN
						// service.
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						ResouceLocalAddressUrlBean resouceLocalAddressUrlBean = new ResouceLocalAddressUrlBean();
						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							resouceLocalAddressUrlBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						lanService
								.getLocalSharingAddress(resouceLocalAddressUrlBean);

					}
				});

		interceptors.put(packetFilter_LAN_CHANGE, new PacketIQInterceptor() {

			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				LanServiceBean lanServiceBean = new LanServiceBean();
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					lanServiceBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Operation 47 starts the LAN service only when it is neither executing nor
				// running. Operation 48 stops it only when it is one of the two. Any other value
				// does nothing.
				if (lanServiceBean.isStartLanService()) {
					if (lanServiceBean.getOperterAction() == 47) {
						if (!lanService.isExecuting()
								&& !lanService.isRunning()) {
							// Each start resets the Wi-Fi counter and persists
							// boot_auto_completed=true, but only if the auto-login flag was not
							// already set.
							controlVarriableManger.getSystemWifiCount().set(0);
							if (!controlVarriableManger
									.getAutoServerLogin().get()) {
								controlVarriableManger
										.getAutoServerLogin().set(true);
								SharedPreferences.Editor editor = mPreferences
										.edit();
								editor.putBoolean(
										"boot_auto_completed", true);
								editor.commit();
							}

							// compareAndSet changes the flag only from closed to open; the stop
							// branch below does the reverse, so a repeated request leaves it
							// unchanged.
							controlVarriableManger.getLanOpenCloseDoor()
									.compareAndSet(false, true);
							providerRemoteService.getIgrsBaseLanService()
									.start();

							providerRemoteService.getIgrsBaseLanService()
									.startProxySharingDirectory();
							providerRemoteService.getFileObserverModule()
									.reStart();
						}
					} else if (lanServiceBean.getOperterAction() == 48) {
						if (lanService.isRunning() || lanService.isExecuting()) {
							controlVarriableManger.getLanOpenCloseDoor()
									.compareAndSet(true, false);
							if (controlVarriableManger
									.getAutoServerLogin().get()) {
								controlVarriableManger
										.getAutoServerLogin().set(false);
								SharedPreferences.Editor editor = mPreferences
										.edit();
								editor.putBoolean(
										"boot_auto_completed", false);
								editor.commit();
							}
							lanService.stop();

						}
					}
				}
				// A status query is answered whether or not a start or stop was also requested.
				// Executing is tested first, so a service that is both executing and running
				// reports 200; 201 means running only, 202 neither.
				if (lanServiceBean.isRequestLanRunning()) {
					lanServiceBean.setStartLanService(false);
					int replyPreBeginLanService;
					if (lanService.isExecuting()) {
						replyPreBeginLanService = 200;
					} else if (lanService.isRunning()) {
						replyPreBeginLanService = 201;
					} else {
						replyPreBeginLanService = 202;
					}
					lanServiceBean.setReplyPreBeginLanService(replyPreBeginLanService);
					// The reply is injected into the reader thread as an incoming RESULT IQ, not
					// sent to the network; unlike the license reply, no packet ID is copied.
					IQImpl tokentBean = new IQImpl(
							lanServiceBean.getChildElement(),
							lanServiceBean.getNamespace(),
							lanServiceBean.payloadToXML());
					tokentBean.setType(IQ.Type.RESULT);
					providerRemoteService.getReaderThreadWork().processPacket(
							tokentBean);
				}
			}
		});

		IQImplFilter packetFilter_License_Check = new IQImplFilter("query",
				"http://www.igrs.org/license_check");
		interceptors.put(packetFilter_License_Check, new PacketIQInterceptor() {

			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				// Legitimate only when the stored deviceID has more than one character. Example:
				// "A" or the default both leave it false.
				LiceneCheckTimerBean liceneCheckTimerBean = new LiceneCheckTimerBean();
				String deviceID = mPreferences.getString(
						"deviceID", "");
				if (deviceID != null && deviceID.length() > 1) {
					liceneCheckTimerBean.setLegitimate(true);
				}
				IQImpl tokentBean = new IQImpl(
						liceneCheckTimerBean.getChildElement(),
						liceneCheckTimerBean.getNamespace(),
						liceneCheckTimerBean.payloadToXML());
				// Copying the request's packet ID lets the waiting caller match this RESULT to its
				// query.
				tokentBean.setPacketID(iq.packetID);
				tokentBean.setType(IQ.Type.RESULT);
				providerRemoteService.getReaderThreadWork().processPacket(
						tokentBean);
			}
		});

		IQImplFilter packetFilter_host_devices = new IQImplFilter("query",
				"http://www.igrs.org/spec2.0/lan_service_connectDVC_request");
		interceptors.put(packetFilter_host_devices,
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IgrsBaseLanService igrsBaseLanService = providerRemoteService
								.getIgrsBaseLanService();
						// Nothing is sent back; when the LAN service is not running the request is
						// dropped.
						if (igrsBaseLanService.isRunning()) {
							igrsBaseLanService.refreshDeviceConnectingHost();
						}
					}
				});

		IQImplFilter packetFilter_closing_talking = new IQImplFilter("query",
				"http://www.igrs.org/lan_notify_offline");
		interceptors.put(packetFilter_closing_talking,
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						// The offline notice is first forwarded unchanged over the LAN to the
						// packet's target. The disconnect from that target is then scheduled 1000
						// ms later, so the notice is sent before the link is torn down.
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						DefaultExt defaultExt = new DefaultExt(
								iqPacket.getChildElementName(),
								iqPacket.getChildNamespace(), iq.payload);
						lanService.sendExtPacketForMessage(iqPacket.getTo(),
								iqPacket.getPacketID(), defaultExt, false);
						taskEngine.schedule(new Runnable() {
							String serviceName;

							{
								// The target name is read once when the Runnable is built, so the
								// delayed disconnect uses the value current at scheduling time.
								serviceName = iqPacket.getTo();
							}

							@Override
							public void run() {
								lanService.autoDisConnect(serviceName);
							}

						}, 1000L);

					}
				});

		interceptors.put(new IQImplFilter("query",
				"http://www.igrs.org/user/register"),
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						UserWanRegBean userWanRegBean = new UserWanRegBean();
						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							userWanRegBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// The reply Messenger must be read before msg is replaced on the next
						// line, since it lives in the request's data bundle.
						Messenger result = msg.getData().getParcelable(
								"MSN_ACK");
						msg = new Message();
						msg.what = 60;
						// Reply codes for what 60: arg1 is register's return on success, 2002 on
						// any exception and 2018 when name or password is empty. With no
						// Messenger, nothing is reported.
						if (CommonModelUtil.hasLength(userWanRegBean.userName)
								&& CommonModelUtil
										.hasLength(userWanRegBean.password)) {
							try {
								// Server address and ports come from preferences, defaulting to
								// ports 8080 and 8443.
								accountAccessManager.initServerConfig(
										mPreferences.getString("httpServer",
												"portal.vendor.example"),
										mPreferences.getInt("httpPort",
												8080),
										mPreferences
												.getInt("httpsPort",
														8443));
								String host = mPreferences.getString(
										"pref_host", "xmpp.host.example");
								AssetUser assetUser = new AssetUser(host);
								assetUser.setName(IgrsUtil
										.getIgrsUserName(userWanRegBean.userName));
								assetUser.setPassword(userWanRegBean.password);
								msg.arg1 = accountAccessManager
										.register(assetUser);

							} catch (Exception e) {
								msg.arg1 = 2002;
								e.printStackTrace();
							} finally {
								if (result != null) {
									try {
										result.send(msg);
									} catch (RemoteException e2) {
										e2.printStackTrace();
									}
								}
							}
						} else {
							if (result != null) {
								try {
									msg.arg1 = 2018;
									result.send(msg);

								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}

						}
					}
				});

		interceptors.put(
				new IQImplFilter("query",
						"http://www.igrs.org/user/want_login"),
				new PacketIQInterceptor() {

					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {

						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						UserWanLoginBean userWanLoginBean = new UserWanLoginBean();
						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							userWanLoginBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						final String newuserName = IgrsUtil
								.getIgrsUserName(userWanLoginBean.userName);
						final Messenger acknowledgement = msg.getData()
								.getParcelable("MSN_ACK");

						// With no internet, the client gets what 10, arg1 2002 at once and nothing
						// else is attempted.
						if (!providerRemoteService
								.getControlVarriableManger()
								.isInternetCheckConnect()) {
							Message msgReply = new Message();
							msgReply.what = 10;
							if (acknowledgement != null) {
								try {
									msgReply.arg1 = 2002;
									acknowledgement.send(msgReply);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						} else {
							// Runs on the main looper and does the actual login: it validates the
							// input, stores the credentials and calls connect. It is reached
							// either directly, when no XMPP connection exists, or as the reply to
							// the disconnect below.
							final Handler connHandler = new Handler(
									providerRemoteService.getMainLooper()) {

								@Override
								public void handleMessage(Message msg) {
									final Message msgReply = new Message();
									msgReply.what = 10;
									if (CommonModelUtil
											.hasLength(userWanLoginBean.userName)
											&& CommonModelUtil
													.hasLength(userWanLoginBean.userPassword)) {
										// Inside the brackets, '|', '(' and ')' are literal, so
										// the name must start and end with a letter or digit and
										// have 3 to 64 middle characters of letters, digits, '.',
										// '-', '_', '|', '(' or ')'. Example: "abc" fails with
										// 2019 and "user.name" passes.
										Pattern pattern = Pattern
												.compile("^[a-z0-9A-Z][a-z0-9A-Z|(a)|\\.|-|_]{3,64}[a-z0-9A-Z]$");
										Matcher matcher = pattern
												.matcher(newuserName);
										if (!matcher.matches()) {
											if (acknowledgement != null) {
												try {
													msgReply.arg1 = 2019;
													acknowledgement
															.send(msgReply);
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											}
										} else {
											// Credentials are committed before connect is called,
											// and the client's Messenger is passed on so the
											// connect outcome goes straight to it.
											SharedPreferences.Editor editor = mPreferences
													.edit();
											editor.putString(
													"pref_igrs_user",
													newuserName);
											editor.putString(
													"pref_igrs_password",
													userWanLoginBean.userPassword);
											editor.commit();
											// onBind(null) returns the exporter module's binder,
											// which is cast to its local Stub to call connect
											// in-process.
											IProviderExporterService.Stub stub = (IProviderExporterService.Stub) providerRemoteService
													.getComposeContainerExporterModule()
													.onBind(null);
											try {
												stub.connect(acknowledgement);
											} catch (RemoteException e) {
												e.printStackTrace();
											}
										}
									} else {
										if (acknowledgement != null) {
											try {
												msgReply.arg1 = 2018;
												acknowledgement
														.send(msgReply);
											} catch (RemoteException e) {
												e.printStackTrace();
											}
										}

									}

								}

							};
							XMPPConnection xmppConnect = providerRemoteService
									.getXmppWriteWorker().getXMPPConnection();
							if (xmppConnect != null) {
								IProviderExporterService.Stub stub = (IProviderExporterService.Stub) providerRemoteService
										.getComposeContainerExporterModule()
										.onBind(null);
								try {

									// With an existing connection, a login request disconnects
									// with connHandler as the reply target, so login follows the
									// disconnect. A disconnect-only request sends the disconnect
									// reply straight to the client and never logs in.
									if (!userWanLoginBean.isLoginOrDisconnect) {
										stub.disconnect(acknowledgement);
									} else {
										stub.disconnect(new Messenger(
												connHandler));
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else {
								// No connection to close, so the login handler is triggered
								// directly; the message is queued on the main looper, not run
								// inline.
								connHandler.sendEmptyMessage(0);
							}
						}
					}
				});

		interceptors.put(
				new IQImplFilter("query", "http://www.igrs.org/spec2.0/basic#control#request"),
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						boolean isExits = false;
						// The target is compared case-insensitively with each LAN friend's service
						// name.
						for (IgrsLanInfo igrsLanInfo : lanService
								.getFriendsList()) {
							if (igrsLanInfo.getServiceName().equalsIgnoreCase(
									iq.to)) {
								isExits = true;
								break;
							}
						}
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(
								iqPacket.getChildElementName(),
								iqPacket.getChildNamespace()) {

							@Override
							public String payloadToXML() {
								return iq.payload;
							}
						};
						// The raw payload is forwarded whether or not the target is a known
						// friend. The what 61 reply is 48 when the target is known and the send
						// returned 2000, 23 when the send returned another code, and 24 when the
						// target is unknown.
						int resultSend = lanService
								.sendExtPacketForMessage(iqPacket.getTo(),
										iqPacket.getPacketID(),
										topCommonPacketExtension, false);

						Messenger result = msg.getData().getParcelable(
								"MSN_ACK");
						msg = new Message();
						msg.what = 61;
						try {
							if (isExits) {
								if (resultSend == 2000) {
									msg.arg1 = 48;
								} else {
									msg.arg1 = 23;
								}
							} else {
								msg.arg1 = 24;
							}

						} finally {
							if (result != null) {
								try {
									result.send(msg);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}

					}
				});

		interceptors.put(
				new IQImplFilter("query", "http://www.igrs.org/spec2.0/basic#version#request"),
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						// The forwarded request has an empty payload and no friend check; arg1 is
						// 48 when sendExtPacketForMessage returns 2000, otherwise 23.
						TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(
								iqPacket.getChildElementName(),
								"http://www.igrs.org/spec2.0/basic#version#request") {
							@Override
							public String payloadToXML() {
								return "";
							}
						};
						int resultSend = lanService
								.sendExtPacketForMessage(iqPacket.getTo(),
										iqPacket.getPacketID(),
										topCommonPacketExtension, false);

						Messenger result = msg.getData().getParcelable(
								"MSN_ACK");
						msg = new Message();
						msg.what = 61;
						try {

							if (resultSend == 2000) {
								msg.arg1 = 48;
							} else {
								msg.arg1 = 23;
							}
						} finally {
							if (result != null) {
								try {
									result.send(msg);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}

					}
				});

		interceptors.put(
				new IQImplFilter("query", "http://www.igrs.org/spec2.0/basic#control"),
				new PacketIQInterceptor() {

					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						final IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						IgrsCommonBean igrsBaseBean = new IgrsCommonBean(
								"http://www.igrs.org/spec2.0/basic#control");
						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							igrsBaseBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// The control request is rebuilt as a GET "query" IQ, keeping the original
						// packet ID and target; sendIQMessageNotResp then resolves the full
						// address and sends it over XMPP.
						final IQImpl tokentBean = new IQImpl(
								"query",
								igrsBaseBean.getNamespace(),
								igrsBaseBean.payloadToXML());
						tokentBean.setPacketID(iq.packetID);
						tokentBean.setType(IQ.Type.GET);
						tokentBean.setTo(iq.to);
						sendIQMessageNotResp(iq, msg, tokentBean);
					}
				});
		interceptors.put(
				new IQImplFilter("upgrade", "http://www.igrs.org/spec2.0/basic#ota#upgrade"),
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						final UpgradeWantedVersion igrsBaseBean = new UpgradeWantedVersion();
						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							igrsBaseBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// The upgrade is sent as a normal-type chat Message carrying the parsed
						// version as an extension, not as an IQ.
						final TopCommonPacketExtension packetExtension = new TopCommonPacketExtension(
								"upgrade",
								"http://www.igrs.org/spec2.0/basic#ota#upgrade") {
							@Override
							public String payloadToXML() {
								return igrsBaseBean.payloadToXML();
							}
						};
						org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();

						String domain = StringUtils.parseServer(iqPacket
								.getTo());
						// When the target has no server part, the trimmed pref_igrs_host is
						// appended after '@'.
						if (!"".equalsIgnoreCase(domain) && domain != null) {
							message.setTo(iqPacket.getTo());
						} else {
							domain = mPreferences.getString(
									"pref_igrs_host",
									"xmpp.host.example").trim();
							message.setTo(iqPacket.getTo() + "@" + domain);
						}
						message.setPacketID(iq.packetID);
						message.setType(org.jivesoftware.smack.packet.Message.Type.normal);
						message.addExtension(packetExtension);
						sendSynchronousMessage(iq, msg, message);
					}
				});
	}

	/**
	 * Returns true when a handler took the request, so the caller can fall back to default
	 * handling otherwise. A token of "1" skips every interceptor and returns false without
	 * parsing. Only the first accepting filter runs, because the loop breaks there.
	 */
	public boolean processRequestByFollower(IgrsBaseQuery iq, Message msg) {
		boolean process = false;
		if (!"1".equalsIgnoreCase(iq.token)) {
			IQImpl iqPacket = new IQImpl(iq.payload);
			iqPacket.fromXMPPIQ(iq);
			Iterator<IQImplFilter> iterator = interceptors.keySet().iterator();
			while (iterator.hasNext()) {
				IQImplFilter filter = iterator.next();
				if (filter != null && filter.accept(iqPacket)) {
					interceptors.get(filter).interceptPacket(iq, msg);
					process = true;
					break;
				}
			}

		}
		return process;

	}

	@SuppressWarnings("unused")
	private void sendSynchronousIQMessage(final IgrsBaseQuery iq,
			final Message msg, WblIQImpl tokentBean) {
		XMPPConnection xmpptmp = providerRemoteService.getXmppWriteWorker()
				.getXMPPConnection();
		Messenger result = msg.getData().getParcelable(
				"MSN_ACK");
		final Message msgReply = new Message();
		msgReply.what = 61;
		msgReply.arg1 = 48;
		try {
			if (xmpptmp != null && xmpptmp.isConnected()) {
				tokentBean.setFrom(xmpptmp.getUser());
				xmpptmp.sendPacket(tokentBean);
			} else {
				msgReply.arg1 = 36;
			}
		} finally {
			if (result != null) {
				try {
					result.send(msgReply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendSynchronousIQ(final IgrsBaseQuery iq,
			final Message msg, IQImpl tokentBean) {
		XMPPConnection xmpptmp = providerRemoteService.getXmppWriteWorker()
				.getXMPPConnection();
		Messenger result = msg.getData().getParcelable(
				"MSN_ACK");
		final Message msgReply = new Message();
		msgReply.what = 61;
		msgReply.arg1 = 48;
		try {
			if (xmpptmp != null && xmpptmp.isConnected()) {
				tokentBean.setFrom(xmpptmp.getUser());
				xmpptmp.sendPacket(tokentBean);
			} else {
				msgReply.arg1 = 36;
			}
		} finally {
			if (result != null) {
				try {
					result.send(msgReply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replies what 61 to the client: arg1 48 when the connection is up and the packet was handed
	 * to it, 36 when there is no connection. The reply is sent from finally, so it is attempted on
	 * every path.
	 */
	private void sendSynchronousMessage(final IgrsBaseQuery iq,
			final Message msg,
			org.jivesoftware.smack.packet.Message messageTemp) {
		XMPPConnection xmpptmp = providerRemoteService.getXmppWriteWorker()
				.getXMPPConnection();
		Messenger result = msg.getData().getParcelable(
				"MSN_ACK");
		final Message msgReply = new Message();
		msgReply.what = 61;
		msgReply.arg1 = 48;
		try {
			if (xmpptmp != null && xmpptmp.isConnected()) {
				xmpptmp.sendPacket(messageTemp);
			} else {
				msgReply.arg1 = 36;
			}
		} finally {
			if (result != null) {
				try {
					result.send(msgReply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendIQMessageWithTo(final IgrsBaseQuery iq,
			final Message msg, WblIQImpl tokentBean) {

		XMPPConnection xmpptmp = providerRemoteService.getXmppWriteWorker()
				.getXMPPConnection();

		final Messenger result = msg.getData().getParcelable(
				"MSN_ACK");
		final Message msgReply = new Message();
		msgReply.what = 61;
		msgReply.arg1 = 48;
		try {

			if (xmpptmp != null && xmpptmp.isConnected()) {
				String who = StringUtils.parseName(iq.to);
				String host = mPreferences.getString("pref_host","xmpp.host.example");
				if (host == null) {
					msgReply.arg1 = 24;
				} else {
					String fullJid = CommonModelUtil.getFullDeviceName(who,
							host);

					if (fullJid != null && fullJid.length() >= 1) {
						tokentBean.setTo(fullJid);
					} else {
						msgReply.arg1 = 36;
					}
					tokentBean.setFrom(xmpptmp.getUser());

					AsynchFeedback asynchFeedback = new AsynchFeedback(
							xmpptmp);
					asynchFeedback
							.sendIQWaitForcallBack(
									tokentBean,
									new IgrsResultListener() {

										@Override
										public void result(int ret) {
											msgReply.arg1 = ret;

										}
									});
				}

			} else {
				msgReply.arg1 = 36;
			}
		} finally {
			if (result != null) {
				try {
					result.send(msgReply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Resolves the device's full address before sending. The name is taken from iq.to, and the
	 * host comes from the comma-separated "device" preference list. arg1 is 24 when no entry
	 * matches and 36 when there is no connection or the full name is empty; only then is the IQ
	 * not sent.
	 */
	private void sendIQMessageNotResp(final IgrsBaseQuery iq,
			final Message msg, IQImpl tokentBean) {

		XMPPConnection xmpptmp = providerRemoteService.getXmppWriteWorker()
				.getXMPPConnection();
		final Messenger result = msg.getData().getParcelable(
				"MSN_ACK");
		final Message msgReply = new Message();
		msgReply.what = 61;
		msgReply.arg1 = 48;
		try {
			if (xmpptmp != null && xmpptmp.isConnected()) {
				// An '@' must come after at least one character to split off the local part;
				// otherwise iq.to is used whole.
				String who = iq.to.indexOf('@') > 0 ? StringUtils.parseName(iq.to) : iq.to;
				String host = null;
				SharedPreferences sp=providerRemoteService.getSharedPreferences("device", 0);
				String deviceGet=sp.getString("device", "");
				Log.i("DF","sendIQMessageNotResp----->"+deviceGet);
				if(!deviceGet.equals("")){
					String[] deviceArr=deviceGet.split(",");
					// Matching is by substring containment, and every entry is checked without
					// stopping, so the last matching entry decides the host. Example: "box1,box2$"
					// with who "box2" selects pref_host_old.
					for (String temName : deviceArr) {
						if(temName.contains(who)){
							// a "$" in the stored device entry marks a device on the old server
							if(temName.contains("$")){
								host = mPreferences.getString("pref_host_old", "xmpp.host.example");
							}else{
								host = mPreferences.getString("pref_host", "xmpp.host.example");
							}
						}
					}
				}
				// Still null only when the preference is empty or no entry contains the name;
				// nothing is sent then.
				if (host == null) {
					msgReply.arg1 = 24;
				} else {
					String fullJid = CommonModelUtil.getFullDeviceName(who,host);
					if (fullJid != null && fullJid.length() >= 1) {
						tokentBean.setTo(fullJid);
						tokentBean.setFrom(xmpptmp.getUser());
						xmpptmp.sendPacket(tokentBean);
					} else {
						msgReply.arg1 = 36;
					}
				}
			} else {
				msgReply.arg1 = 36;
			}
		} finally {
			if (result != null) {
				try {
					result.send(msgReply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
