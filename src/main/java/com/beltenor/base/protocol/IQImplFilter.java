/*
 * Matches IQImpl packets on child element name and namespace, both compared with null equal to
 * null. equals and hashCode use the same two values, so a newly built filter finds an equal one
 * already used as a map key.
 */
package com.beltenor.base.protocol;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Accepts IQImpl packets whose child element and namespace are the given ones. Equal filters
 * are interchangeable as map keys and in register/unregister.
 */
public class IQImplFilter implements PacketFilter {

	private final String element;
	private final String namespace;

	public IQImplFilter(String element, String namespace) {
		this.element = element;
		this.namespace = namespace;
	}

	@Override
	public boolean accept(Packet packet) {
		if (!(packet instanceof IQImpl)) {
			return false;
		}
		IQImpl iq = (IQImpl) packet;
		return same(element, iq.getChildElementName()) && same(namespace, iq.getChildNamespace());
	}

	/**
	 * Null-aware string equality, also used by IgrsBaseIdentFilter.
	 */
	static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IQImplFilter)) {
			return false;
		}
		IQImplFilter f = (IQImplFilter) o;
		return same(element, f.element) && same(namespace, f.namespace);
	}

	@Override
	public int hashCode() {
		// Combines the two hashes as element*31 + namespace, with 0 for null, consistent with
		// equals.
		return (element == null ? 0 : element.hashCode()) * 31
				+ (namespace == null ? 0 : namespace.hashCode());
	}

	@Override
	public String toString() {
		return "IQImplFilter[" + element + ", " + namespace + "]";
	}
}
