/*
 * Wraps an acknowledgement extension as a DefaultExt holding its name, namespace and unparsed
 * inner XML.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.DefaultExt;
import com.beltenor.base.protocol.PayloadXml;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Acknowledgement of a command (ac/command/ack), kept as its raw payload.
 */
public class AcCommandACKProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		// Name and namespace are read before readInnerXML, which moves the parser on to the end
		// tag.
		String name = parser.getName();
		String ns = parser.getNamespace();
		return new DefaultExt(name, ns, PayloadXml.readInnerXML(parser));
	}
}
