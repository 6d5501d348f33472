/*
 * Eagerly created singleton that owns one DefaultJP2PProxy. It logs the proxy into the fixed
 * signalling and STUN host, then either registers a listener for a peer or opens a connection to a
 * peer's resource. setContext must be called before startStunerProxy or resetProxy, because those
 * build the proxy with that context. registerP2pProxy assumes the proxy already exists, and it
 * treats getState() == 2 as the ready state it waits for.
 */
package com.beltenor.base.jingle;

import android.net.Uri;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.p2pproxy.DefaultJP2PProxy;
import com.beltenor.p2pproxy.JP2PConnectionListener;
import com.beltenor.p2pproxy.JP2PSettings;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class JingleP2pProxyManager {

	private DefaultJP2PProxy defaultJP2PProxy = null;

	private static JingleP2pProxyManager jingleP2pProxyManager = new JingleP2pProxyManager();

	private IgrsBaseService context;

	private final static String TAG = JingleP2pProxyManager.class
			.getSimpleName();

	private JingleP2pProxyManager() {

	}

	public DefaultJP2PProxy getDefaultJP2PProxy() {
		return defaultJP2PProxy;
	}

	public static enum TransferType {
		IN_COMMING, OUT_COMMIN;
	}

	public static JingleP2pProxyManager getInstance() {

		return jingleP2pProxyManager;
	}

	public void setContext(IgrsBaseService providerRemoteService) {

		this.context = providerRemoteService;
	}

	public void registerP2pProxy(String peerJid, String resource,
			TransferType inoutWay, JP2PConnectionListener connectionListener) {

		// Waiting for the stun server certified, loop to detect login states
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				// Keep the interrupt status and stop polling.
				Thread.currentThread().interrupt();
				e.printStackTrace();
				break;
			}

			// The proxy must already exist, built by startStunerProxy or resetProxy, or this
			// dereference fails.
			if (defaultJP2PProxy.getState() == 2)
				break;
		}

		// If the proxy never became ready, the method returns without calling the listener.
		if (defaultJP2PProxy.getState() == 2) {
			// OUT_COMMIN only registers the listener under peerJid; any other value parses the
			// resource and actively connects.
			if (TransferType.OUT_COMMIN == inoutWay) {
				defaultJP2PProxy.registerConnectionListener(peerJid,
						connectionListener);
			} else {

				Uri uri = Uri.parse(resource);
				String targetIp = uri.getHost();
				int targetPort = uri.getPort();
				String resourcePath = uri.getPath();

				Map<String, String> dicontion = new HashMap<String, String>();
				dicontion.put("peerJid",
						peerJid.replace("p2p-host.example", "stun.p2p-host.example"));
				dicontion.put("targetIp", targetIp);
				dicontion.put("targetPort", String.valueOf(targetPort));
				dicontion.put("path", resourcePath);
				defaultJP2PProxy.connectCounterpart(dicontion,
						connectionListener);

			}
		}

	}

	public void startStunerProxy(String localJID, String password) {

		// The proxy is created once and reused by later calls to this method and to resetProxy.
		if (defaultJP2PProxy == null) {
			defaultJP2PProxy = new DefaultJP2PProxy(context) {
				@Override
				public void onSignallingServerDisconnect(int err, int subcode) {
					Log.d(TAG, "LOGIN STUN FAILED");
				}

				@Override
				public void onSignallingServerConnect(String p2pJid) {
					Log.d(TAG, "LOGIN STUN SUCCESS");
				}
			};
		} 

		// A proxy that is already ready is left as it is, with no new settings and no reconnect.
		if (defaultJP2PProxy.getState() != 2) {
			JP2PSettings settings = new JP2PSettings();
			settings.setSignallingServer("stun.p2p-host.example", 5001);
			settings.setStunServer("stun.p2p-host.example", 3478);
			// The bare JID is the local part of localJID placed under the STUN host, and the
			// resource is parsed from localJID itself.
			String bareJid = CommonModelUtil.getBareJIDName(
					StringUtils.parseName(localJID), "stun.p2p-host.example");
			settings.setUser(bareJid, password,
					StringUtils.parseResource(localJID));
			defaultJP2PProxy.setSettings(settings);
			defaultJP2PProxy.connect();
		}

	}

	/**
	 * Same login steps as startStunerProxy, except the resource comes from the argument instead of
	 * being parsed from localJID; an already-ready proxy is left untouched.
	 */
	public void resetProxy(String localJID, String password,String resource) {

		if (defaultJP2PProxy == null) {
			defaultJP2PProxy = new DefaultJP2PProxy(context) {
				@Override
				public void onSignallingServerDisconnect(int err, int subcode) {
					Log.d(TAG, "LOGIN STUN FAILED");
				}

				@Override
				public void onSignallingServerConnect(String p2pJid) {
					Log.d(TAG, "LOGIN STUN SUCCESS");
				}
			};
		}

		if (defaultJP2PProxy.getState() != 2) {
			JP2PSettings settings = new JP2PSettings();
			settings.setSignallingServer("stun.p2p-host.example", 5001);
			settings.setStunServer("stun.p2p-host.example", 3478);
			String bareJid = CommonModelUtil.getBareJIDName(
					StringUtils.parseName(localJID), "stun.p2p-host.example");
			settings.setUser(bareJid, password,resource);
			defaultJP2PProxy.setSettings(settings);
			defaultJP2PProxy.connect();
		}
	}

}
