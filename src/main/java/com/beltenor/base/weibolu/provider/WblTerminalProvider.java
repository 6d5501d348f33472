/*
 * Parses the children of an IQ query element into a WblTerminalBaseIQ, passing the text of each
 * data element to setData, so the last one read wins. Parsing stops at the first event whose name
 * is null or equal to query. XML and I/O errors are printed, and the partly filled IQ is still
 * returned.
 */
package com.beltenor.base.weibolu.provider;

import com.beltenor.base.weibolu.packet.WblTerminalBaseIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WblTerminalProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		String data = "";
		WblTerminalBaseIQ baseIQ = new WblTerminalBaseIQ();

		try {
			int eventType = parser.next();
			String property = parser.getName();
			while (property != null && !property.equals("query")) {
				if (eventType == XmlPullParser.START_TAG) {
					if (property.equals("data")) {
						data = parser.nextText();
						baseIQ.setData(data);
					}

				} else if (eventType == XmlPullParser.END_TAG
						&& property.equals("query")) {
					return baseIQ;
				}
				eventType = parser.next();
				property = parser.getName();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return baseIQ;
	}
}
