/*
 * Stand-in for LLPresenceDiscoverer of the forked Smack's link-local part (not served by any
 * registry): keeps the peers found on the LAN by service name and tells its LLPresenceListeners.
 * Whoever discovers (JmDNSService, CmdnsLLService) feeds it through the presence* methods.
 */
package org.jivesoftware.smack;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class LLPresenceDiscoverer {
	protected final Collection<LLPresenceListener> listeners = new CopyOnWriteArraySet<LLPresenceListener>();
	private final Map<String, LLPresence> presences = new ConcurrentHashMap<String, LLPresence>();

	public void addPresenceListener(LLPresenceListener listener) {
		listeners.add(listener);
	}

	/** Live view: clearing it forgets every peer without telling the listeners. */
	public Collection<LLPresence> getPresences() {
		return presences.values();
	}

	public LLPresence getPresence(String serviceName) {
		return serviceName == null ? null : presences.get(serviceName);
	}

	/** Stores a peer of a full listing; the listeners are not told. */
	public void presenceAllDevices(String serviceName, LLPresence presence) {
		presences.put(serviceName, presence);
	}

	/** Stores a new (or again announced) peer and tells the listeners. */
	public void presenceInfoAdded(String serviceName, LLPresence presence) {
		presences.put(serviceName, presence);
		presenceInfoNotify(presence);
	}

	/** Tells the listeners that a stored peer's data changed. */
	public void presenceInfoNotify(LLPresence presence) {
		for (LLPresenceListener l : listeners) {
			l.presenceNew(presence);
		}
	}

	public void presenceRemoved(String serviceName, boolean serviceNameReplace) {
		LLPresence p = serviceName == null ? null : presences.remove(serviceName);
		if (p != null) {
			for (LLPresenceListener l : listeners) {
				l.presenceRemove(p, serviceNameReplace);
			}
		}
	}

	/** Forgets every peer, telling the listeners of each. */
	public void requestRemoveAll() {
		for (String name : presences.keySet()) {
			presenceRemoved(name, false);
		}
	}

	void connectionsChanged(List<String> devices, boolean isAdd, String serviceName) {
		for (LLPresenceListener l : listeners) {
			l.notifyCurrentHostDevice(devices, isAdd, serviceName);
		}
	}
}
