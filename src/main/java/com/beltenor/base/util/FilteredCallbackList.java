package com.beltenor.base.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.filter.PacketFilter;

/**
 * A RemoteCallbackList whose callbacks each keep the packet filters they were registered with. A
 * callback stays registered while it has a filter, and is dropped with its filters when its
 * process dies.
 */
public class FilteredCallbackList<T extends IInterface> extends RemoteCallbackList<T> {

	private final Map<IBinder, Set<PacketFilter>> filters = new ConcurrentHashMap<IBinder, Set<PacketFilter>>();

	/** Adds filter to callback's filters; false when the callback could not be registered. */
	public boolean register(T callback, PacketFilter filter) {
		synchronized (filters) {
			if (!register(callback)) {
				return false;
			}
			Set<PacketFilter> set = filters.get(callback.asBinder());
			if (set == null) {
				set = new CopyOnWriteArraySet<PacketFilter>();
				filters.put(callback.asBinder(), set);
			}
			set.add(filter);
			return true;
		}
	}

	/** Removes filter from callback's filters, and the callback once it has none left. */
	public boolean unregister(T callback, PacketFilter filter) {
		synchronized (filters) {
			Set<PacketFilter> set = filters.get(callback.asBinder());
			if (set == null || !set.remove(filter)) {
				return false;
			}
			if (set.isEmpty()) {
				filters.remove(callback.asBinder());
				unregister(callback);
			}
			return true;
		}
	}

	/** The callback's filters, empty when it has none. */
	public Collection<PacketFilter> getFilters(T callback) {
		Set<PacketFilter> set = filters.get(callback.asBinder());
		return set == null ? Collections.<PacketFilter> emptySet() : set;
	}

	@Override
	public void onCallbackDied(T callback) {
		filters.remove(callback.asBinder());
	}
}
