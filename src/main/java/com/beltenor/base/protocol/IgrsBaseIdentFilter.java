package com.beltenor.base.protocol;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Matches packets carrying an extension of the given namespace and element; compared by value
 * when message callbacks are looked up.
 */
public class IgrsBaseIdentFilter implements PacketFilter {

	private final String namespace;
	private final String element;

	public IgrsBaseIdentFilter(String namespace, String element) {
		this.namespace = namespace;
		this.element = element;
	}

	@Override
	public boolean accept(Packet packet) {
		return packet != null && element != null && packet.getExtension(element, namespace) != null;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IgrsBaseIdentFilter)) {
			return false;
		}
		IgrsBaseIdentFilter f = (IgrsBaseIdentFilter) o;
		return IQImplFilter.same(namespace, f.namespace) && IQImplFilter.same(element, f.element);
	}

	@Override
	public int hashCode() {
		return (namespace == null ? 0 : namespace.hashCode()) * 31
				+ (element == null ? 0 : element.hashCode());
	}
}
