/*
 * Walks a resource reply extension and builds one ResourceInfo for each resource child, from its
 * title, url, size and type children, then hands the list to a ResourceReplyExt. Any other child
 * is skipped whole.
 */
package com.beltenor.base.providers.resources;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.packet.ResourceReplyExt;
import com.beltenor.base.protocol.PayloadXml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A LAN peer's shared resources (av/resources), one resource element each.
 */
public class ResourceReplyExtProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			// Stops on the extension's own end tag. parseItems and readInnerXML each leave the
			// parser on the end tag of the child they read, so nested end tags never reach this
			// test.
			if (event == XmlPullParser.END_DOCUMENT
					|| (event == XmlPullParser.END_TAG && parser.getDepth() <= depth)) {
				break;
			} else if (event == XmlPullParser.START_TAG) {
				if ("resource".equals(parser.getName())) {
					Map<String, String> items = PayloadXml.parseItems(parser);
					long size = 0;
					// A missing or non-numeric size leaves 0, and a missing or non-numeric type
					// skips setType; either way the resource is still added.
					try {
						size = Long.parseLong(items.get("size").trim());
					} catch (Exception e) {
					}
					ResourceInfo info = new ResourceInfo(items.get("title"), null, items.get("url"), size, false);
					try {
						info.setType(IgrsType.FileType.getFileTypeByValue(Integer.parseInt(items.get("type").trim())));
					} catch (Exception e) {
					}
					list.add(info);
				} else {
					PayloadXml.readInnerXML(parser);
				}
			}
		}
		ResourceReplyExt ext = new ResourceReplyExt();
		ext.addResourceAllInfo(list);
		return ext;
	}
}
