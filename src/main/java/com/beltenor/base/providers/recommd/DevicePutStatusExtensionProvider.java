/*
 * Parses a packet extension into a LanDevicePutStatus, keeping the text of each "data" element.
 * Parsing stops when the parser reaches any event whose name is "query".
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.extensions.LanDevicePutStatus;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设备状态变化的parser
 * 
 */
public class DevicePutStatusExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

		LanDevicePutStatus lanPutStatus = new LanDevicePutStatus();
		try {

			int eventType = parser.next();
			String tagName = parser.getName();

			// The loop condition ends on a "query" start tag as well as on its end tag, so
			// elements after such a tag are not read.
			while (!"query".equals(tagName)) {
				if (eventType == XmlPullParser.START_TAG && tagName.equals("data")) {
					String data = parser.nextText();
					// If there is more than one "data" element, each one replaces the value stored
					// before it, so the last one wins.
					lanPutStatus.setData(data);
				} else if (eventType == XmlPullParser.END_TAG && tagName.equals("query")) {
					break;
				}

				eventType = parser.next();
				tagName = parser.getName();
			}
		} catch (XmlPullParserException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}

		return lanPutStatus;
	}
}
