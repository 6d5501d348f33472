/*
 * Stand-in for LLPresenceListener of the forked Smack's link-local part (not served by any registry):
 * told by LLPresenceDiscoverer of peers found, changed or gone, and by LLService of its open streams.
 */
package org.jivesoftware.smack;

import java.util.List;

public interface LLPresenceListener {
	/** A peer was found, or its data (host, port, TXT) changed. */
	void presenceNew(LLPresence presence);

	void presenceRemove(LLPresence presence, boolean serviceNameReplace);

	/** The service names this host has open streams with, after serviceName was added or removed. */
	void notifyCurrentHostDevice(List<String> devices, boolean isAdd, String serviceName);
}
