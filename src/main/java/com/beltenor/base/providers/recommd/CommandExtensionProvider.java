/*
 * Reads the five children of a TV command extension into a TvCommandPacketExtension, the LAN
 * counterpart of what CommandIQProvider builds from an IQ.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.protocol.PayloadXml;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * TV command from a LAN peer (av/control).
 */
public class CommandExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		Map<String, String> items = PayloadXml.parseItems(parser);
		// Values are passed in the order cmdClass, cmdType, cmdParam, cmdCtrl, cmdValue; an absent
		// child passes null.
		return new TvCommandPacketExtension(items.get("cmdClass"), items.get("cmdType"),
				items.get("cmdParam"), items.get("cmdCtrl"), items.get("cmdValue"));
	}
}
