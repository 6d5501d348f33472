/*
 * Reads the eight children of a shared-media extension into a ResourceMultiMediaPacketExtension,
 * one setter per child name.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.protocol.PayloadXml;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Media shared by a LAN peer (av/playto).
 */
public class MultiMeadiExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		// Children with other names are read and ignored; an absent one gives null.
		Map<String, String> items = PayloadXml.parseItems(parser);
		ResourceMultiMediaPacketExtension ext = new ResourceMultiMediaPacketExtension();
		ext.setCid(items.get("cid"));
		ext.setGid(items.get("gid"));
		ext.setTitle(items.get("title"));
		ext.setImgurl(items.get("imgurl"));
		// The type is kept as text here, unlike in MultiMeadiIQProvider, which parses it to an
		// int.
		ext.setType(items.get("type"));
		ext.setFilesize(items.get("filesize"));
		ext.setOffset(items.get("offset"));
		ext.setPlayNow(items.get("playNow"));
		return ext;
	}
}
