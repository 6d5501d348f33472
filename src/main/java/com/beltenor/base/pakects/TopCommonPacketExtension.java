/*
 * Base for packet extensions that are written as one named element with an xmlns attribute around
 * the subclass's payload. Subclasses build their payload with addSingleItem, and toXML wraps it in
 * the element.
 */
package com.beltenor.base.pakects;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Extension written as &lt;element xmlns="namespace"&gt;payloadToXML()&lt;/element&gt;.
 */
public abstract class TopCommonPacketExtension implements PacketExtension {

	private String elementName;
	private String namespace;

	public TopCommonPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public abstract String payloadToXML();

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	/**
	 * Changes only what later toXML calls write. Instances that were already serialized keep the
	 * old namespace.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(elementName).append(" xmlns=\"").append(namespace).append("\">");
		String payload = payloadToXML();
		// A null payload still produces the matching closing tag, so the element is always well
		// formed.
		if (payload != null) {
			sb.append(payload);
		}
		sb.append("</").append(elementName).append('>');
		return sb.toString();
	}

	/** Writes name with its XML-escaped value; null is written as an empty element. */
	protected void addSingleItem(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>');
		if (value != null) {
			sb.append(StringUtils.escapeForXML(value));
		}
		sb.append("</").append(name).append('>');
	}
}
