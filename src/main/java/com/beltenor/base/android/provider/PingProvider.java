/*
 * Turns a ping child element into a PingIQ. The element's inner XML is read through PayloadXml and
 * then discarded.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.android.packet.PingIQ;
import com.beltenor.base.protocol.PayloadXml;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses &lt;ping xmlns="urn:xmpp:ping"/&gt; into a PingIQ.
 */
public class PingProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		PayloadXml.readInnerXML(parser);
		return new PingIQ();
	}
}
