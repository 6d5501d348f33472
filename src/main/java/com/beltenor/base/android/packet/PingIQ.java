package com.beltenor.base.android.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * XMPP ping (urn:xmpp:ping); the result answering it has no child element.
 */
public class PingIQ extends IQ {

	@Override
	public String getChildElementXML() {
		return getType() == IQ.Type.RESULT ? null : "<ping xmlns=\"urn:xmpp:ping\"/>";
	}
}
