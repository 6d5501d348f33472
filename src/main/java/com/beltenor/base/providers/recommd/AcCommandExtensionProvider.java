/*
 * Reads the command_type, command_id and data children of a control response extension into a
 * LanAcCommandPacketExtension.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.LanAcCommandPacketExtension;
import com.beltenor.base.protocol.PayloadXml;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Device answer to a control request (basic#control#response).
 */
public class AcCommandExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		// One pass collects the text of every direct child. An absent child gives its setter null,
		// and a repeated child keeps its last text.
		Map<String, String> items = PayloadXml.parseItems(parser);
		LanAcCommandPacketExtension ext = new LanAcCommandPacketExtension();
		ext.setCommandType(items.get("command_type"));
		ext.setCommandID(items.get("command_id"));
		ext.setData(items.get("data"));
		return ext;
	}
}
