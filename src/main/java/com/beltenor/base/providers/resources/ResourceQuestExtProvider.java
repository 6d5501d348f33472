/*
 * Reads the paging, type, filter and sqlSelect children of a resource request into a
 * ResourceRequestExt, turning the three paging values into ints.
 */
package com.beltenor.base.providers.resources;

import com.beltenor.base.lan.packet.ResourceRequestExt;
import com.beltenor.base.protocol.PayloadXml;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A LAN peer's request for our shared resources (av/browse).
 */
public class ResourceQuestExtProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		Map<String, String> items = PayloadXml.parseItems(parser);
		ResourceRequestExt ext = new ResourceRequestExt();
		ext.setCurrentPage(toInt(items.get("currentPage")));
		ext.setStartIndex(toInt(items.get("startIndex")));
		ext.setPageSize(toInt(items.get("pageSize")));
		ext.setType(items.get("type"));
		ext.setFilter(items.get("filter"));
		ext.setSqlSelect(items.get("sqlSelect"));
		return ext;
	}

	/**
	 * Returns 0 for a null, blank or non-numeric value. For example, " 20 " gives 20 and "x" gives
	 * 0, so a request missing its paging fields reads as zeros.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
