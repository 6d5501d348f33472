/*
 * Stand-in for JmDNSService of the forked Smack's link-local part (not served by any registry): an
 * LLService that announces this peer and finds the others with jmdns, as _presence._tcp.local. services.
 * Instance name = the presence's service name ("#au0301#abc"), SRV port = its stream port, A record = the
 * address given to create; TXT: txtvers=1, port.p2pj, nick, type, node. Peers found (this one too) go to
 * the LLPresenceDiscoverer with the host of their A record.
 */
package org.jivesoftware.smack;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class JmDNSService extends LLService implements ServiceListener {
	static final String SERVICE_TYPE = "_presence._tcp.local.";

	private final JmDNS jmdns;
	private volatile ServiceInfo serviceInfo;
	private boolean listening;
	private final ExecutorService resolver = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "JmDNSService resolver");
			t.setDaemon(true);
			return t;
		}
	});

	private JmDNSService(LLPresence presence, JmDNS jmdns) {
		super(presence, new LLPresenceDiscoverer());
		this.jmdns = jmdns;
	}

	/** host names the mDNS host (host.local.) whose A record carries address. */
	public static LLService create(LLPresence presence, InetAddress address, String host) throws Exception {
		return new JmDNSService(presence, JmDNS.create(address, host));
	}

	@Override
	protected void registerService() throws XMPPException {
		ServiceInfo info = ServiceInfo.create(SERVICE_TYPE, presence.getServiceName(), presence.getPort(), 0, 0, text());
		if (!listening) {
			listening = true;
			jmdns.addServiceListener(SERVICE_TYPE, this);
		}
		try {
			jmdns.registerService(info);
		} catch (IOException e) {
			throw new XMPPException("mDNS registration failed", e);
		}
		serviceInfo = info;
		// jmdns renames on a name conflict
		presence.setServiceName(info.getName());
	}

	private Map<String, String> text() {
		Map<String, String> txt = new HashMap<String, String>();
		txt.put("txtvers", "1");
		txt.put("port.p2pj", String.valueOf(presence.getPort()));
		if (presence.getNick() != null) {
			txt.put("nick", presence.getNick());
		}
		if (presence.getType() != null) {
			txt.put("type", presence.getType());
		}
		if (presence.getNode() != null) {
			txt.put("node", presence.getNode());
		}
		return txt;
	}

	@Override
	protected void updateText() {
		ServiceInfo info = serviceInfo;
		if (info != null) {
			info.setText(text());
		}
	}

	@Override
	public void reannounceService(String serviceName) throws Exception {
		makeUnavailable();
		presence.setServiceName(serviceName);
		registerService();
	}

	@Override
	public void reannounceExitsPresence(final String serviceName) {
		if (serviceName == null || resolver.isShutdown()) {
			return;
		}
		resolver.submit(new Runnable() {
			public void run() {
				ServiceInfo info = jmdns.getServiceInfo(SERVICE_TYPE, serviceName, 3000);
				if (info == null) {
					presenceDiscoverer.presenceRemoved(serviceName, false);
				} else {
					update(info);
				}
			}
		});
	}

	@Override
	public void refreshPresenceData(LLPresence presence) {
		reannounceExitsPresence(presence.getServiceName());
	}

	@Override
	public void makeUnavailable() {
		ServiceInfo info = serviceInfo;
		serviceInfo = null;
		if (info != null) {
			jmdns.unregisterService(info);
		}
	}

	@Override
	public boolean isServiceCheck() {
		return super.isServiceCheck() && serviceInfo != null;
	}

	@Override
	public void close() {
		super.close();
		resolver.shutdownNow();
		jmdns.removeServiceListener(SERVICE_TYPE, this);
		try {
			jmdns.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		jmdns.requestServiceInfo(event.getType(), event.getName(), 1);
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {
		presenceDiscoverer.presenceRemoved(event.getName(), false);
	}

	@Override
	public void serviceResolved(ServiceEvent event) {
		update(event.getInfo());
	}

	private synchronized void update(ServiceInfo info) {
		String name = info.getName();
		Inet4Address[] v4 = info.getInet4Addresses();
		String[] hosts = info.getHostAddresses();
		LLPresence p = presenceDiscoverer.getPresence(name);
		boolean added = p == null;
		if (added && (v4.length + hosts.length == 0 || info.getPropertyString("txtvers") == null)) {
			return; // a new peer is told once its address and TXT are known
		}
		if (added) {
			p = new LLPresence(name);
		}
		String before = p.toString() + p.getNode();
		// an event may carry part of the records: what it lacks is kept
		if (v4.length > 0 || hosts.length > 0) {
			p.setHost(v4.length > 0 ? v4[0].getHostAddress() : hosts[0]);
		}
		if (info.getPort() > 0) {
			p.setPort(info.getPort());
		}
		if (info.getPropertyString("txtvers") != null) {
			p.setNick(info.getPropertyString("nick"));
			p.setType(info.getPropertyString("type"));
			p.setNode(info.getPropertyString("node"));
		}
		if (added) {
			presenceDiscoverer.presenceInfoAdded(name, p);
		} else if (!before.equals(p.toString() + p.getNode())) {
			presenceDiscoverer.presenceInfoNotify(p);
		}
	}
}
