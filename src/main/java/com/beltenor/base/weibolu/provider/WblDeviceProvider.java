/*
 * Builds a WblDeviceBaseIQ from an incoming query element, storing the text of its data child as
 * received. The walk stops at the query end tag or at the end of the document, and other elements
 * are passed over. Parse and I/O errors are printed, and the IQ is returned with whatever it
 * holds.
 */
package com.beltenor.base.weibolu.provider;

import com.beltenor.base.weibolu.packet.WblDeviceBaseIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WblDeviceProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {

		WblDeviceBaseIQ wblDeviceBaseIQ = new WblDeviceBaseIQ();
		try {
			// Moves off the query start tag to the first inner event.
			int eventType = parser.next();
			String elementName = parser.getName();

			// Events without a name return null from getName; the walk goes on past them until
			// the query element ends.
			while (!(eventType == XmlPullParser.END_TAG && "query".equals(elementName))
					&& eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals("data")) {
						// nextText consumes the data end tag too, so the next call to next moves
						// past that element.
						String text = parser.nextText();
						wblDeviceBaseIQ.setData(text);
					}
				}

				else if (eventType == XmlPullParser.END_TAG) {
					if (elementName.equals("query")) {
						break;
					}
				}
				eventType = parser.next();
				elementName = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returned even when no data element was seen; data is then null.
		return wblDeviceBaseIQ;
	}
}
