/*
 * Turns any IQ child element into an IQImpl, keeping its inner XML unparsed and leaving the parser
 * on the element's end tag.
 */
package com.beltenor.base.protocol;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses any child element into an IQImpl holding its inner XML as payload.
 */
public class IQImplProvider implements IQProvider {

	private final String namespace;
	private final String element;

	public IQImplProvider(String namespace, String element) {
		this.namespace = namespace;
		this.element = element;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		// The name and namespace read from the element win. The constructor values are used only
		// when the parser reports no name or an empty namespace.
		String name = parser.getName() != null ? parser.getName() : element;
		String ns = parser.getNamespace();
		if (ns == null || ns.length() == 0) {
			ns = namespace;
		}
		return new IQImpl(name, ns, PayloadXml.readInnerXML(parser));
	}
}
