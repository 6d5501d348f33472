/*
 * Routes intents to handlers picked by the string extra "requestNamespaces". initialize only
 * stores the service, and start must follow it: start fetches the LAN service, binds it to get an
 * exporter stub, and registers two handlers. One handler passes a parcelled recommend bean and an
 * ack Messenger to the stub. The other replies on the ack Messenger with the stub's friends list.
 * stop empties the map, so requests match nothing until start runs again.
 */
package com.beltenor.base.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;

import java.util.HashMap;
import java.util.Map;

public class ParserIntentApp extends BaseModule {

	/**
	 * Keyed by namespace string, so a second put under the same key replaces the first handler.
	 */
	private Map<String, PacketIntentInterceptor> interceptors = new HashMap<String, PacketIntentInterceptor>();

	private IgrsBaseService providerRemoteService;
	private IgrsBaseExporterLanService lanStub;
	private IgrsBaseLanService igrsLanBaseSerives;

	@Override
	public void initialize(IgrsBaseService server) {
		this.providerRemoteService = server;
	}

	@Override
	public void start() throws IllegalStateException {
		igrsLanBaseSerives = providerRemoteService.getIgrsBaseLanService();
		// The stub is cast from onBind(null), and both handlers below reach the LAN service only
		// through it.
		lanStub = (IgrsBaseExporterLanService) igrsLanBaseSerives.onBind(null);
		this.interceptors.put("http://www.igrs.org/multiMediaPush",
				new PacketIntentInterceptor() {

					@Override
					public void interceptPacket(Intent intent) {
						Bundle bundle = intent.getBundleExtra("data");
						Messenger ack = (Messenger) bundle.getParcelable("msg_ack");
						CommonInfoRecommendBean obj = (CommonInfoRecommendBean) bundle.getParcelable("bean");
						// If there is no bean, nothing is sent and the ack Messenger gets no
						// reply.
						if (null != obj) {
							try {
								lanStub.sendLanDevicePlayerMessage(obj, ack);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});

		this.interceptors.put("http://www.igrs.org/lan_currentDevicesList",
				new PacketIntentInterceptor() {

					@Override
					public void interceptPacket(Intent intent) {
						Bundle bundle = intent.getBundleExtra("data");
						Messenger ack = (Messenger) bundle.getParcelable("msg_ack");
						// Without an ack Messenger the friends list is not fetched, because there
						// is nowhere to return it.
						if (null != ack) {
							Message msg = new Message();
							try {
								msg.obj = lanStub.getFriendsList();
								ack.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void stop() {
		this.interceptors.clear();
	}

	public void processRequestStrategy(Intent intent) {
		String requestNamespaces = intent.getStringExtra("requestNamespaces");
		// Each key is compared with equals instead of using a map lookup. A null or unknown
		// namespace matches no key, and the intent is dropped without notice.
		for (String str : this.interceptors.keySet()) {
			if (str.equals(requestNamespaces)) {
				this.interceptors.get(str).interceptPacket(intent);
			}
		}
	}
}
