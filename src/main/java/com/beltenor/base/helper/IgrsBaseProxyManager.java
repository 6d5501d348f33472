/*
 * Acts as a single shared bridge between the app and a bound IProviderExporterService.
 * connectBindService asks BaseServiceController to bind. onServiceConnected then stores the
 * service, registers one query callback for a fixed set of namespaces and reports the outcome to
 * the connect handler. Each incoming query is turned back into XML, parsed into a bean chosen by
 * its namespace, and posted with a numeric what code to resultHandler, which
 * registerCallbackHandler sets along with LAN and WAN friends callbacks that post to the same
 * handler. Outgoing commands are wrapped in beans, converted to IgrsBaseQuery and handed to the
 * service, while WAN account calls report back asynchronously through Handlers supplied by
 * callers.
 */
package com.beltenor.base.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.IgrsBaseConnectListener;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.beans.CloseLanServiceBean;
import com.beltenor.base.lan.beans.LanCommonBean;
import com.beltenor.base.lan.beans.LanGoodByeBean;
import com.beltenor.base.lan.beans.LanLoadingResultBean;
import com.beltenor.base.lan.beans.RenameDevicesBean;
import com.beltenor.base.pakects.iqs.UserWanLoginBean;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.callbacks.IFriendsCallback;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.wan.beans.WanCommonBean;
import com.beltenor.base.weibolu.bean.LanErrorNotifyBean;

import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This object is passed to connectBaseService as its IgrsBaseConnectListener, and
 * onServiceConnected then reads the service from the controller.
 */
public class IgrsBaseProxyManager implements IgrsBaseConnectListener{
	
	private String TAG = IgrsBaseProxyManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance, so every caller shares one service reference, one
	 * resultHandler and one set of registered callbacks.
	 */
	private static IgrsBaseProxyManager instance;
	/** 跟IgrsBase底层通信的对象*/
	private IProviderExporterService igrsBasePService;
	/**
	 * 服务控制器
	 */
	private BaseServiceController independecServiceController;
	/** 接收服务连接成功的Handler*/
	private Handler serviConnecthandler;
	/** 公共结果回调*/
	private Handler resultHandler;
	
	/**接受底层服务的消息*/
	private IgrsBaseIgrsQueryCallback igrsBaseIgrsQueryCallback = new IgrsBaseIgrsQueryCallback.Stub() {

		// Runs for every namespace registered in registerHisenseExtensions and picks a branch by
		// exact string match on the namespace. A namespace with no matching branch is ignored.
		@Override
		public void processIgrsQuery(IgrsBaseQuery igrsBaseQuery)
				throws RemoteException {
			// Queries of type 3 are only logged and are never parsed or dispatched.
			if (igrsBaseQuery.type == 3) {
				Log.e(TAG, "From: " + igrsBaseQuery.from);
				Log.e(TAG, "PacketID: " + igrsBaseQuery.packetID);
				Log.e(TAG, "Payload: " + igrsBaseQuery.payload);
			} else {
				Log.i(
						TAG,
						"playload: " + igrsBaseQuery.payload);
				Log.i(
						TAG,
						"namesapce: " + igrsBaseQuery.namespace);
				// The query is rebuilt as an IQ and serialized back to XML so that each bean's
				// fromXML can read it with a pull parser. If the factory throws, xpp stays null
				// and each branch's fromXML call, which runs inside its own try, only prints the
				// exception.
				IQImpl impl = new IQImpl();
				impl.fromXMPPIQ(igrsBaseQuery);
				XmlPullParser xpp = null;
				try {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					xpp = factory.newPullParser();
					xpp.setInput( new StringReader(impl.toXML()));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// The post to resultHandler sits outside the parse try, so code 7 is sent even
				// when parsing failed, carrying whatever the bean holds at that point.
				if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#error#connfull")) {
					LanErrorNotifyBean lanErrorNotifyBean = new LanErrorNotifyBean();
					try {
						lanErrorNotifyBean.fromXML(xpp);
						lanErrorNotifyBean.setFrom(igrsBaseQuery.from);
						lanErrorNotifyBean.setId(igrsBaseQuery.packetID);
						lanErrorNotifyBean.setTo(igrsBaseQuery.to);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (resultHandler != null) {
						Message message = new Message();
						message.what = 7;
						message.obj = lanErrorNotifyBean;
						resultHandler.sendMessage(message);
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#version#response")) {
					LanCommonBean versionResponseBean  = new LanCommonBean("http://www.igrs.org/spec2.0/basic#version#response");
					try {
						versionResponseBean.fromXML(xpp);
						versionResponseBean.setFrom(igrsBaseQuery.from);
						versionResponseBean.setId(igrsBaseQuery.packetID);
						versionResponseBean.setTo(igrsBaseQuery.to);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (resultHandler != null) {
						Message message = new Message();
						message.what = 4;
						message.obj = versionResponseBean;
						resultHandler.sendMessage(message);
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/lan/rename")) {
					RenameDevicesBean renameDeviceBean = new RenameDevicesBean();
					try {
						renameDeviceBean.fromXML(xpp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/service_status_running")) {
					LanLoadingResultBean moService = new LanLoadingResultBean();
					try {
						moService.fromXML(xpp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					moService.isLanSerivceRunning();
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/lan_closing_state")) {
					CloseLanServiceBean moService = new CloseLanServiceBean();
					try {
						moService.fromXML(xpp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					moService.isLanSerivceClosing();
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/user/want_login")) {
					UserWanLoginBean userLoginBean = new UserWanLoginBean();
					try {
						userLoginBean.fromXML(xpp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#control#response")) {
					if (resultHandler != null) {
						try {
							LanCommonBean commonBean = new LanCommonBean("http://www.igrs.org/spec2.0/basic#control#request");
							commonBean.setFrom(igrsBaseQuery.from);
							commonBean.setId(igrsBaseQuery.packetID);
							commonBean.setTo(igrsBaseQuery.to);
							commonBean.fromXML(xpp);
							Message message = new Message();
							message.what = 3;
							message.obj = commonBean;
							resultHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#push")) {
					WanCommonBean commonBean = new WanCommonBean("http://www.igrs.org/spec2.0/basic#push");
					try {
						commonBean.fromXML(xpp);
						commonBean.setFrom(igrsBaseQuery.from);
						commonBean.setId(igrsBaseQuery.packetID);
						commonBean.setTo(igrsBaseQuery.to);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (resultHandler != null) {
						Message message = new Message();
						message.what = 11;
						message.obj = commonBean;
						resultHandler.sendMessage(message);
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#status")) {
					if (resultHandler != null) {
						try {
							LanCommonBean commonBean = new LanCommonBean("http://www.igrs.org/spec2.0/basic#status");
							commonBean.setFrom(igrsBaseQuery.from);
							commonBean.setId(igrsBaseQuery.packetID);
							commonBean.setTo(igrsBaseQuery.to);
							commonBean.fromXML(xpp);
							Message message = new Message();
							message.what = 5;
							message.obj = commonBean;
							resultHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#control")) {
					try {
						WanCommonBean commonBean = new WanCommonBean("http://www.igrs.org/spec2.0/basic#control");
						commonBean.setFrom(igrsBaseQuery.from);
						commonBean.setId(igrsBaseQuery.packetID);
						commonBean.setTo(igrsBaseQuery.to);
						commonBean.fromXML(xpp);
						Message message = new Message();
						message.what = 9;
						message.obj = commonBean;
						resultHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#status.wangs")) {
					try {
						WanCommonBean commonBean = new WanCommonBean("http://www.igrs.org/spec2.0/basic#status.wangs");
						commonBean.setFrom(igrsBaseQuery.from);
						commonBean.setId(igrsBaseQuery.packetID);
						commonBean.setTo(igrsBaseQuery.to);
						commonBean.fromXML(xpp);
						Message message = new Message();
						message.what = 10;
						message.obj = commonBean;
						resultHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#token")) {
					try {
						WanCommonBean commonBean = new WanCommonBean("http://www.igrs.org/spec2.0/basic#token");
						commonBean.setFrom(igrsBaseQuery.from);
						commonBean.setId(igrsBaseQuery.packetID);
						commonBean.setTo(igrsBaseQuery.to);
						commonBean.fromXML(xpp);
						Message message = new Message();
						message.what = 12;
						message.obj = commonBean;
						resultHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}  else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic/private#subscribed")) {
						try {
							Message message = new Message();
							message.what = 13;
							message.obj = igrsBaseQuery.from;
							resultHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}  else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic/private#unsubscribed")) {
						try {
							Message message = new Message();
							message.what = 14;
							message.obj = igrsBaseQuery.from;
							resultHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}  else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic/private#subscribe")) {
						try {
							Message message = new Message();
							message.what = 15;
							message.obj = igrsBaseQuery.from;
							resultHandler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}  else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic/private#unsubscribe")) {
					     try {
						     Message message = new Message();
						     message.what = 16;
						     message.obj = igrsBaseQuery.from;
						     resultHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}  else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#device#version")) {
				try {
					WanCommonBean commonBean = new WanCommonBean(
							igrsBaseQuery.namespace);
					commonBean.setFrom(igrsBaseQuery.from);
					commonBean.setId(igrsBaseQuery.packetID);
					commonBean.setTo(igrsBaseQuery.to);
					commonBean.fromXML(xpp);
					Message message = new Message();
					message.what = 18;
					message.obj = commonBean;
					resultHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}  else if (igrsBaseQuery.namespace.equals("http://www.igrs.org/spec2.0/basic#qav_user_sign")) {
				try {
					WanCommonBean commonBean = new WanCommonBean(
							igrsBaseQuery.namespace);
					commonBean.setFrom(igrsBaseQuery.from);
					commonBean.setId(igrsBaseQuery.packetID);
					commonBean.setTo(igrsBaseQuery.to);
					commonBean.fromXML(xpp);
					Message message = new Message();
					message.what = 21;
					message.obj = commonBean;
					resultHandler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}
		}
	};
	
	/**获取朋友更新回调*/
	private IFetchLanFriendsListCallback ifetchFriendsCallBacks;
	
	/**WAN朋友更新通知*/
	private IFriendsCallback wanFriendsCallback;
	
	/** Singleton styl*/
	private IgrsBaseProxyManager(){}
	
	/**
	 * Double-checked creation: the outer test skips locking once the instance exists, and the
	 * inner test stops two threads that both passed the outer test from each building a manager.
	 */
	public static IgrsBaseProxyManager getInstance(){
		if (instance == null) {
			synchronized (IgrsBaseProxyManager.class) {
				if (instance == null) {
					instance = new IgrsBaseProxyManager();
				}
			}
		}
		return instance;
	}
	
	
	
	/**
	 * 注册需要的回调
	 */
	private void registerHisenseExtensions(){
		// Every registration uses the same callback object, so all dispatch goes through
		// processIgrsQuery. Most use the query type, while subscribed and unsubscribed use result.
		// A RemoteException stops the remaining registrations, but the earlier ones stay in place.
		// Any namespace added here needs a matching branch in processIgrsQuery and an unregister
		// call in unBindOndestry.
		try {
			// SERVICE CHECK
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/service_status_running");
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/lan_running_state");
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/lan_closing_state");
			// RESPONSE,CONTROLACCEPT,CONTROLREJECT
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#control#response");
			//ERROR
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#error#connfull");
			// STATUSRESPONSE
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#status");
			// VERSIONRESPONSE
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#version#response");
			// WAN CONTROL
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#control");
			// WAN STATUS
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#status.wangs");
			// WAN PUSH
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#push");
			// WAN TOKEN
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#token");
			// WAN LOGIN
			igrsBasePService.registerIgrsBaseQueryCallback(
					igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#qav_user_sign");
			//WAN PRESENCE PUSH
			igrsBasePService.registerIgrsBaseQueryCallback(
					 igrsBaseIgrsQueryCallback, "result",
					"http://www.igrs.org/spec2.0/basic/private#subscribed");
			igrsBasePService.registerIgrsBaseQueryCallback(
					 igrsBaseIgrsQueryCallback, "result",
					"http://www.igrs.org/spec2.0/basic/private#unsubscribed");
			igrsBasePService.registerIgrsBaseQueryCallback(
					 igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic/private#subscribe");
			igrsBasePService.registerIgrsBaseQueryCallback(
					 igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic/private#unsubscribe");
			//Wan VERSION
			igrsBasePService.registerIgrsBaseQueryCallback(
					 igrsBaseIgrsQueryCallback, "query",
					"http://www.igrs.org/spec2.0/basic#device#version");
	} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 连接服务
	 * @throws RemoteException
	 */
	public void connectBindService(Context ctx, Handler handlerConnect) throws RemoteException {
		// The handler is stored first because onServiceConnected posts to it, whether the binding
		// completes later or it is called directly below.
		this.serviConnecthandler = handlerConnect;
		if (igrsBasePService == null) {
			// The controller is kept in a field because onServiceConnected reads the service from
			// it and unBindOndestry unbinds through it.
			independecServiceController = BaseServiceController.get();
			independecServiceController.connectBaseService(ctx, this);
		} else {
			// With a service already held, the connected path is replayed at once, so each caller
			// still gets a connect message and the callbacks are registered again.
			onServiceConnected();
		}
	}
	
	/**
	 * 在注销Application的时候调用
	 * @param ctx
	 */
	public void unBindOndestry(Context ctx) {
		// Does nothing unless a controller exists and a service is held. Unregistration runs in a
		// different order from registration but covers the same namespaces, and
		// unregisterCallbackHandler should run before this while the service is still set.
		if (independecServiceController != null) {
			if (igrsBasePService != null) {
				try {
					// SERVICE CHECK
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/service_status_running");
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/lan_running_state");
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/lan_closing_state");
					// RESPONSE,CONTROLACCEPT,CONTROLREJECT
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#control#response");
					//ERROR
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#error#connfull");
					// STATUSRESPONSE
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#status");
					// WAN PUSH
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#push");
					// VERSIONRESPONSE
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#version#response");
					// WAN STATUS
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#status.wangs");
					// WAN TOKEN
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#token");
					// WAN LOGIN
					igrsBasePService.unregisterIgrsBaseQueryCallback(
							igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#qav_user_sign");
					//WAN PRESENCE PUSH
					igrsBasePService.unregisterIgrsBaseQueryCallback(
							 igrsBaseIgrsQueryCallback, "result",
							"http://www.igrs.org/spec2.0/basic/private#subscribed");
					igrsBasePService.unregisterIgrsBaseQueryCallback(
							 igrsBaseIgrsQueryCallback, "result",
							"http://www.igrs.org/spec2.0/basic/private#unsubscribed");
					igrsBasePService.unregisterIgrsBaseQueryCallback(
							 igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic/private#subscribe");
					igrsBasePService.unregisterIgrsBaseQueryCallback(
							 igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic/private#unsubscribe");
					// WAN CONTROL
					igrsBasePService.unregisterIgrsBaseQueryCallback(igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#control");
					//Wan VERSION
					igrsBasePService.unregisterIgrsBaseQueryCallback(
							 igrsBaseIgrsQueryCallback, "query",
							"http://www.igrs.org/spec2.0/basic#device#version");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// This call sits outside the try, so unbinding and clearing still happen even if
				// an unregister call throws RemoteException.
				independecServiceController.unbindService(ctx);
				// Clearing the field makes connectBindService bind afresh next time and makes
				// checkServiceConn throw until then.
				igrsBasePService = null;
			}
		}
	}
	
	/**
	 * 服务连接成功
	 */
	
	@Override
	public void onServiceConnected() {
		// The connect message always has arg1 set to 1. arg2 is 1 when the controller returned a
		// service and the callbacks were registered, and 2 when it returned null.
		igrsBasePService = independecServiceController.getIgrsBaseService();
		Log.e("Tag", String.valueOf(igrsBasePService));
		Message msg = new Message();
		if (igrsBasePService != null) {
			msg.arg1 = 1;
			// 注册回调信息
			registerHisenseExtensions();
			msg.arg2 = 1;
		} else {
			msg.arg1 = 1;
			msg.arg2 = 2;
		}
		// Relies on serviConnecthandler having been set by connectBindService before this callback
		// runs.
		serviConnecthandler.sendMessage(msg);
	}
	
	
	@Override
	public void onServiceDisconnected() {
		
	}

	/**
	 * 获取局域网Servic
	 * @return
	 * @throws RemoteException
	 */
	public IgrsBaseExporterLanService getLanNetWorkService()
			throws RemoteException {
		// Calls the service without checkServiceConn, so before a connection it fails with a
		// NullPointerException rather than the RuntimeException the other methods throw.
		return igrsBasePService.getLanService();
	}
	
	/**
	 * 获取连接Igrs的服务
	 * @return
	 */
	public IProviderExporterService getConnectService() {
		return igrsBasePService;
	}
	
	/**
	 * 开启局域网服务
	 */
	public void startLan() {
		// Because of this check and the isLanNetWorkConnecting guard, calling startLan while the
		// LAN service is already connecting does not start it again.
		checkServiceConn();
		try {
			if (!igrsBasePService.isLanNetWorkConnecting()) {
				igrsBasePService.startLanService();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止局域网服务
	 */
	public void stopLan() {
		checkServiceConn();
		try {
			igrsBasePService.disLanService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断局域网服务是否开启
	 * @return
	 */
	public boolean isLanStart() {
		checkServiceConn();
		// Defaults to false, so a RemoteException reads the same as the LAN service not running.
		boolean lanConnectting = false;
		try {
			lanConnectting = igrsBasePService.isLanNetWorkConnecting();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return lanConnectting;
	}
	
	/**
	 * 获取局域网朋友列表
	 * @return
	 */
	public List<IgrsLanInfo> getLanFriendsList() {
		checkServiceConn();
		// Returns null when the remote call throws, so callers must handle both a null list and an
		// empty one.
		List<IgrsLanInfo> friendsList = null;
		try {
			friendsList = igrsBasePService.getLanService().getFriendsList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return friendsList;
	}
	
	
	// ==========================Controller start===========================================

	private void checkServiceConn() {
		// Throws an unchecked RuntimeException when no service is held. The public send and LAN
		// methods call this first instead of checking for null themselves.
		if (igrsBasePService == null) 
			throw new RuntimeException("");
	}
	
	
	// ==============================Send Query Base========================================================
	
	/** 发送Bean process*/
	private void sendQueryBaseBean(IgrsBaseBean igrsBasicBean, Handler callBackHandler, String notifyAction){
		// The three-argument form always sends unordered, with isOrderSend set to false.
		sendQueryBaseBean(igrsBasicBean, callBackHandler, notifyAction, false);
	}
	
	/** 发送Bean process*/
	private void sendQueryBaseBean(IgrsBaseBean igrsBasicBean, Handler callBackHandler, String notifyAction,boolean isOrderSend){
		// A null bean is ignored without error. Otherwise the bean's header fields and
		// payloadToXML output are copied into a fresh IgrsBaseQuery.
		if (igrsBasicBean != null) {
			IgrsBaseQuery igrsBaseQuery = new IgrsBaseQuery();
			igrsBaseQuery.namespace = igrsBasicBean.getNamespace();
			igrsBaseQuery.element = igrsBasicBean.getChildElement();
			igrsBaseQuery.payload = igrsBasicBean.payloadToXML();
			igrsBaseQuery.to = igrsBasicBean.getTo();
			igrsBaseQuery.from = igrsBasicBean.getFrom();
			igrsBaseQuery.packetID = igrsBasicBean.getId();
			igrsBaseQuery.type = igrsBasicBean.getType();
			//LanQuery token is lancmd
			igrsBaseQuery.token = "lancmd";
			//Write Data in order
			igrsBaseQuery.isSerial = isOrderSend;
			sendIgrsBaseQuery(igrsBaseQuery);
		} 
	}
	
	/**
	 * 发送到ProviderExporterService处理 result query result
	 */
	private void sendQueryCommonBaseBean(IgrsBaseBean igrsBasicBean, Messenger callBackMessenger) {
		// Used by wanLogin and wanLogout. Unlike sendQueryBaseBean it sets no token or isSerial
		// and passes the caller's Messenger, which may be null, as the first reply target in place
		// of the shared one.
		if (igrsBasicBean != null) {
			IgrsBaseQuery igrsBaseQuery = new IgrsBaseQuery();
			igrsBaseQuery.namespace = igrsBasicBean.getNamespace();
			igrsBaseQuery.element = igrsBasicBean.getChildElement();
			igrsBaseQuery.payload = igrsBasicBean.payloadToXML();
			igrsBaseQuery.to = igrsBasicBean.getTo();
			igrsBaseQuery.from = igrsBasicBean.getFrom();
			igrsBaseQuery.packetID = igrsBasicBean.getId();
			igrsBaseQuery.type = igrsBasicBean.getType();
			try {
				igrsBasePService.sendIgrsBaseQuery(
						callBackMessenger,
						sendIgrsBaseQueryResMessenger, 0, igrsBaseQuery);
			} catch (RemoteException e) {
				Log.e(TAG,
						"ERROR while sending IgrsBaseQuery : "
								+ igrsBaseQuery.payload);
			}
		} 
	}
	
	/**
	 * 发送到ProviderExporterService处理 result query result
	 */
	private void sendIgrsBaseQuery(IgrsBaseQuery igrsBasicBean) {
		
		// Uses the two shared Messengers as reply targets. A RemoteException is only logged
		// together with the payload, and the caller is not told about it.
		if (igrsBasicBean != null) {
			try {
				igrsBasePService.sendIgrsBaseQuery(
						sendIgrsBaseQueryAckMessenger,
						sendIgrsBaseQueryResMessenger, 0, igrsBasicBean);
			} catch (RemoteException e) {
				Log.e(TAG,
						"ERROR while sending IgrsBaseQuery : "
								+ igrsBasicBean.payload);
			}
		} 
	}
	/**
	 * Both handlers discard every message. They are built when the singleton is constructed, with
	 * Handler() bound to the constructing thread's Looper, so getInstance must first run on a
	 * thread that has a Looper, such as the main thread.
	 */
	private Handler sendIgrsBaseQueryAckHandler = new Handler() {
		public void handleMessage(Message msg) {
			
		}
	};

	private Handler sendIgrsBaseQueryResHandler = new Handler() {
		public void handleMessage(Message msg) {
			
		}
	};
	/**
	 * Field initializers run in the order they appear, so the handlers above are assigned before
	 * these Messengers wrap them. Moving these lines above the handlers would hand Messenger a
	 * null handler.
	 */
	private Messenger sendIgrsBaseQueryAckMessenger = new Messenger(
	sendIgrsBaseQueryAckHandler);
	private Messenger sendIgrsBaseQueryResMessenger = new Messenger(
	sendIgrsBaseQueryResHandler);

	/**
	 * 发送Bye断开同域内部连接.
	 */
	public void lanDisconnectToDevice(String jid) {
		// Only the target JID is set on the goodbye bean before it is sent unordered.
		checkServiceConn();
		LanGoodByeBean lanGoodByeBean = new LanGoodByeBean();
		lanGoodByeBean.setTo(jid);
		sendQueryBaseBean(lanGoodByeBean, null, null);
	}
	
	/**
	 * 发送Query
	 */
	public void sendLanQueryOrControlToDeviceBySerial(String to, String command) {
		// The String overloads encode with String.getBytes(), which uses the platform default
		// charset, then delegate to the private byte[] sender. The BySerial names pass true and
		// the others pass false.
		byte[] cmdBytes = command.getBytes();
		sendLanQueryOrControlToDevice(to, cmdBytes,true);
	}
	
	/**
	 * 发送Query
	 */
	public void sendLanQueryOrControlToDevice(String to, String command) {
		byte[] cmdBytes = command.getBytes();
		sendLanQueryOrControlToDevice(to, cmdBytes,false);
	}

	/**
	 * 发送Query
	 */
	public void sendLanQueryOrControlToDeviceBySerial(String to, byte[] cmdBytes) {
		sendLanQueryOrControlToDevice(to, cmdBytes,true);
	}
	/**
	 * 发送Controllanguage Query！
	 */
	public void sendLanQueryOrControlToDevice(String to, byte[] cmdBytes) {
		sendLanQueryOrControlToDevice(to, cmdBytes,false);
	}

	/**
	 * The WAN overloads mirror the LAN ones: String input is encoded with getBytes() and the
	 * BySerial variants request ordered sending.
	 */
	public void sendWanQueryOrControlToDeviceBySerial(String to, String command) {
		byte[] cmdBytes = command.getBytes();
		sendWanQueryOrControlToDevice(to, cmdBytes,true);
	}

	public void sendWanQueryOrControlToDevice(String to, String command) {
		byte[] cmdBytes = command.getBytes();
		sendWanQueryOrControlToDevice(to, cmdBytes,false);
	}

	public void sendWanQueryOrControlToDeviceBySerial(String to, byte[] cmdBytes) {
		sendWanQueryOrControlToDevice(to, cmdBytes,true);
	}

	public void sendWanQueryOrControlToDevice(String to, byte[] cmdBytes) {
		sendWanQueryOrControlToDevice(to, cmdBytes,false);
	}

	/**
	 * LAN control uses a LanCommonBean with the control#request namespace and the raw bytes set
	 * through setData.
	 */
	private void sendLanQueryOrControlToDevice(String to, byte[] cmdBytes, boolean isOrderSend) {
		checkServiceConn();
		LanCommonBean lanCommonBean = new LanCommonBean("http://www.igrs.org/spec2.0/basic#control#request");
		lanCommonBean.setData(cmdBytes);
		lanCommonBean.setTo(to);
		sendQueryBaseBean(lanCommonBean, null, null,isOrderSend);
	}

	/**
	 * WAN control passes the bytes to the WanCommonBean constructor under the control namespace,
	 * which is the same namespace processIgrsQuery posts as code 9.
	 */
	private void sendWanQueryOrControlToDevice(String to, byte[] cmdBytes, boolean isOrderSend) {
		checkServiceConn();
		WanCommonBean wanCommonBean = new WanCommonBean("http://www.igrs.org/spec2.0/basic#control", cmdBytes);
		wanCommonBean.setTo(to);
		sendQueryBaseBean(wanCommonBean, null, null,isOrderSend);
	}
	
	public void sendWanVersionRequestToDevice(String to) {
		checkServiceConn();
		// Incoming queries in this device#version namespace are posted as code 18 by
		// processIgrsQuery.
		WanCommonBean wanCommonBean = new WanCommonBean("http://www.igrs.org/spec2.0/basic#device#version");
		wanCommonBean.setTo(to);
		sendQueryBaseBean(wanCommonBean, null, null);
	}
	
	public void sendLanVersionRequestToDevice(String to) {
		checkServiceConn();
		// The LAN request goes out under version#request, and incoming version#response queries
		// are posted as code 4.
		LanCommonBean lanCommonBean = new LanCommonBean("http://www.igrs.org/spec2.0/basic#version#request");
		lanCommonBean.setTo(to);
		sendQueryBaseBean(lanCommonBean, null, null);
	}
	
	public void sendOtaUpgradeToDevice(String to, String data) {
		checkServiceConn();
		LanCommonBean lanCommonBean = new LanCommonBean("http://www.igrs.org/spec2.0/basic#ota#upgrade");
		// data is encoded with the default charset. A null data string throws a
		// NullPointerException here, after checkServiceConn has already passed.
		lanCommonBean.setData(data.getBytes());
		lanCommonBean.setTo(to);
		sendQueryBaseBean(lanCommonBean, null, null);
	}
	
	//===========================User Account Mange================================
	
	/**
	 *  
	 *  添加好友处理
	 *  异步结果返回
	 */
	public void wanSendFriendRequest(final String username, final String nickName, final Handler handler) {
		// addFriends is a blocking remote call, so it runs on a new thread. The handler gets 10001
		// when it returns true and 10002 when it returns false. A RemoteException posts nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (igrsBasePService.addFriends(username, nickName, null, null)) {
			   			   handler.sendEmptyMessage(10001);
			   		   } else {
			   			  handler.sendEmptyMessage(10002);
			   		   }
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 更新好友名称
	 * @param username
	 * @param newName
	 * @return
	 */
	public boolean wanSetFriendNickName(String username,String newName) {
		boolean result = false;
		try {
			// Returns false both when the service reports failure and when the remote call throws,
			// so callers cannot tell the two apart.
			result = igrsBasePService.updateFriendsNickName(username, newName);
		} catch (RemoteException e) {
			//result is false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 接收好友邀请
	 */
	public void wanSendFriendAccept(final String userBare, final String nickName, final Handler handler) {
		//Async Return
		final Handler messageHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				// An acknowledgement with arg1 equal to 22 continues with wanSendFriendRequest,
				// using the part before the last at sign. For example, tv01@host becomes tv01. A
				// bare name with no at sign gives lastIndexOf -1, so substring throws. Any other
				// arg1 yields 10002.
				if (msg.arg1 == 22) {
					int lastIndex = userBare.lastIndexOf("@");
					String userName = userBare.substring(0, lastIndex);
					wanSendFriendRequest(userName, nickName, handler);
				} else {
					if (handler != null) {
						handler.sendEmptyMessage(10002);
					}
				}
			};
		};
		// The Handler and Messenger are built on the calling thread, so that thread needs a Looper
		// for the acknowledgement to be delivered.
		Messenger acknowledgement = new Messenger(messageHandler);
		//ID SETTING
		IgrsBasePresence presence = new IgrsBasePresence();
		presence.from = userBare;
		// Accept sends the reply value 5, while wanSendFriendReject sends 6. Otherwise the two
		// presences are built the same way.
		presence.friendsJoinQuestionReply = 5;
		try {
			igrsBasePService.sendPresence(acknowledgement, 1, presence);
		} catch (RemoteException e) {
			e.printStackTrace();
			// Send Error
			handler.sendEmptyMessage(10002);
		}
	}
	
	/**
	 * 拒绝好友邀请
	 * @param userBare
	 * @param handler
	 */
	public void wanSendFriendReject(final String userBare, final Handler handler) {
		//Async Return
		final Handler messageHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				                 // An acknowledgement with arg1 equal to 22 maps to 10001, and
				                 // anything else maps to 10002. This is the signal
				                 // wanSendFriendDelete waits for.
				                 if (msg.arg1 == 22) {
									if (handler != null) {
										handler.sendEmptyMessage(10001);
									}
								} else {
									if (handler != null) {
										handler.sendEmptyMessage(10002);
									}
								}
			};
		};
		 Messenger acknowledgement = new Messenger(messageHandler);
		 //ID SETTING
		 IgrsBasePresence presence = new IgrsBasePresence();
		 presence.from = userBare;
		 presence.friendsJoinQuestionReply = 6;
		 try {
				igrsBasePService.sendPresence(acknowledgement, 1, presence);
		 } catch (RemoteException e) {
			 e.printStackTrace();
			 //Send Error
			 if (handler != null) {
		    	  handler.sendEmptyMessage(10002);
			 }
		 }
	}
	
	/**
	 * 删除对方
	 * @param userBare
	 * @param handler
	 */
	public void wanSendFriendDelete(final String userBare, final Handler handler) {
		// Deleting is a two-step chain: wanSendFriendReject first sends the rejection presence,
		// and only when that reports 10001 does deleteFriends run with the user part of the JID.
		// deleteFriends runs on this handler's thread, not on a worker thread as in
		// wanSendFriendRequest.
		Handler cbHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 10001) {
					try {
						   int lastIndex = userBare.lastIndexOf("@");
						   String userName = userBare.substring(0, lastIndex);
						   if (igrsBasePService.deleteFriends(userName)) {
							    if (handler != null) {
						   			handler.sendEmptyMessage(10001);
						   		}
						   } else {
							   if (handler != null) {
								   handler.sendEmptyMessage(10002);
							   }
						   }
					} catch (RemoteException e) {
						e.printStackTrace();
						if (handler != null) {
				   			handler.sendEmptyMessage(10002);
				   		}
					}
				} else {
					if (handler != null) {
			   			handler.sendEmptyMessage(10002);
			   		}
				}
			};
		};
		//Must be called after IgrsBasePresence send onSuccess.
		wanSendFriendReject(userBare, cbHandler);
		
	}
	
	/**
	 * 解除设备绑定
	 */
	public void wanUnbindDevice(String deviceId, final Handler handler) {
		// Service result 2000 maps to code 24, and any other value maps to 25. With no service, or
		// on RemoteException, an empty message with arg1 equal to 0 is posted to this same
		// handler, so the caller receives 25.
		Handler messageHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				    if (handler != null) {
				    	if (msg.arg1 == 2000) {
							handler.sendEmptyMessage(24);
				    	} else {
							handler.sendEmptyMessage(25);
				    	}
					}
			};
		};
		if (igrsBasePService == null) {
			messageHandler.sendEmptyMessage(0);
			return;
		}
		//CallBack
		Messenger acknowledgement = new Messenger(messageHandler);
		try {
			igrsBasePService.userUnBindDevice(deviceId, acknowledgement);
		} catch (RemoteException e) {
			messageHandler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}
	
	/**
	 * binddevice
	 */
	public void wanbindDevice(String deviceId, String verifyCode, final Handler handler) {
		// Maps 2000 to 26, 2002 to 27, 2017 to 28 and anything else to 29. With no service or on a
		// remote failure, the empty message's arg1 of 0 falls through to 29.
		Handler messageHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if (handler != null) {
					if (msg.arg1 == 2000) {
						handler.sendEmptyMessage(26);
					} else if (msg.arg1 ==  2002){
						handler.sendEmptyMessage(27);
					} else if (msg.arg1 ==  2017){
						handler.sendEmptyMessage(28);
					} else {
						handler.sendEmptyMessage(29);
					}
				}
			};
      };
      // A missing service is reported through the handler instead of by throwing, unlike the
      // methods that call checkServiceConn.
      if (igrsBasePService == null) {
    	   messageHandler.sendEmptyMessage(0);
		   return;
      }
        //CallBack
		Messenger acknowledgement = new Messenger(messageHandler);
		try {
			igrsBasePService.userBindDevice(deviceId, verifyCode, acknowledgement);
		} catch (RemoteException e) {
			messageHandler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户登出
	 */
	public void wanLogout() {
		// A false flag marks the bean as a disconnect. No callback Messenger is given, so the
		// caller receives no reply.
		UserWanLoginBean wanBaseBean = new UserWanLoginBean();
		wanBaseBean.isLoginOrDisconnect = false;
		sendQueryCommonBaseBean(wanBaseBean,null);
	}
	
	/**
	 * 用户登录服务器
	 * @param userid
	 * @param password
	 */
	public void wanLogin(String userid,String password) {
		UserWanLoginBean userWanLoginBean = new UserWanLoginBean();
		userWanLoginBean.isLoginOrDisconnect = true;
		userWanLoginBean.userName = userid;
		userWanLoginBean.userPassword = password;
		
		// The service's arg1 of 21 maps to code 19. Both 24 and every other value map to 20. The
		// result goes to resultHandler, so without registerCallbackHandler the
		// NullPointerException is caught and only printed.
		Messenger callBackMessager = new Messenger(new Handler() {
			public void handleMessage(android.os.Message msg) {
				try {
					Message message = new Message();
					if (msg.arg1 == 21) {
						message.what = 19;
					} else if (msg.arg1 == 24) {
						message.what = 20;
					} else {
						message.what = 20;
					}
					resultHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
		sendQueryCommonBaseBean(userWanLoginBean, callBackMessager);
	}
	
	
	/** 
	 * LAN & WAN 
	 * 回调注册
	 * 
	 * **/
	public void registerCallbackHandler(final Handler notifyHandler) {
		// Needs a connected service. It replaces the shared resultHandler that processIgrsQuery
		// and wanLogin post to, and builds new stubs on each call.
		checkServiceConn();
		resultHandler = notifyHandler;
		//Lan IFetchLanFriendsListCallback
		ifetchFriendsCallBacks = new IFetchLanFriendsListCallback.Stub() {
			@Override
			public void processFriendsUpdate(List<IgrsLanInfo> friendsList)
					throws RemoteException {
				// LAN friends updates are posted as code 6, with the list in obj.
				Message msg = new Message();
				msg.obj = friendsList;
				msg.what = 6;
				notifyHandler.sendMessage(msg);
			}
		};
		//Wan IFriendsCallback
		wanFriendsCallback = new IFriendsCallback.Stub() {
			@Override
			public void processFriendsChanged() throws RemoteException {
				  Message msg = new Message();
				  // A general WAN friends change is posted as code 17 with no payload.
				  msg.what = 17;
				  notifyHandler.sendMessage(msg);
			}
			@Override
			public void processFriendProcessChanged(String userName,boolean isAdd) throws RemoteException {
				  Message msg = new Message();
				  msg.obj = userName;
				  msg.what = 17;
				  // A single friend change posts code 22 when the friend was added and 23 when
				  // removed, with the user name in obj.
				  if (isAdd) {
				  	msg.what = 22;
				  } else {
				  	msg.what = 23;
				  }
				  notifyHandler.sendMessage(msg);
			}
		};
		// LAN registration runs first, so if it throws RemoteException the WAN callback is never
		// registered.
		try {
			//注册局域网回调
			getLanNetWorkService().registerIFetchLanFriendsListCallback(ifetchFriendsCallBacks,"");
			//注册广域网回调
			igrsBasePService.registerIFriendsCallback(wanFriendsCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unregisters the stubs stored by the last registerCallbackHandler call. It needs the service
	 * still held, because getLanNetWorkService dereferences it. resultHandler is left in place, so
	 * processIgrsQuery keeps posting to it.
	 */
	public void unregisterCallbackHandler() {
		if (ifetchFriendsCallBacks != null) {
			try {
				getLanNetWorkService().unregisterIFetchLanFriendsListCallback(ifetchFriendsCallBacks,"");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (ifetchFriendsCallBacks != null) {
			try {
				igrsBasePService.unregisterIFriendsCallback(wanFriendsCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
}
