/*
 * Reads the verifycode child of an autobind extension into an AutoBindReplyPacketExtentsion.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.AutoBindReplyPacketExtentsion;
import com.beltenor.base.protocol.PayloadXml;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A device's request to be bound (ac/autobind) with its verify code.
 */
public class AutobindReplyExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		AutoBindReplyPacketExtentsion ext = new AutoBindReplyPacketExtentsion();
		// Null when there is no verifycode child. An empty element gives "", because parseItems
		// stores the collected text even when none was seen.
		ext.setVerifyCode(PayloadXml.parseItems(parser).get("verifycode"));
		return ext;
	}
}
