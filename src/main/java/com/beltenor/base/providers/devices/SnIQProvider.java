/*
 * Parses an IQ payload into a DsnIQ by pulling events forward from the parser, copying the text of
 * each "sn" and "device_id" start tag into the result. It stops at the closing "query" tag or at
 * the end of the document.
 */
package com.beltenor.base.providers.devices;

import com.beltenor.base.pakects.iqs.DsnIQ;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SN码解析
 * 
 */
public class SnIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {

		DsnIQ dsnIQ = new DsnIQ();
		try {

			int eventType = parser.next();

			String tagName = parser.getName();

			// The tag name is re-read after every event, so each branch tests the name of the
			// current event, not the name of the one before it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& tagName.equals("sn")) {
					// nextText() consumes the element's text and its end tag, so the next call to
					// next() moves past this element.
					String sn = parser.nextText();
					dsnIQ.setSn(sn);
				} else if (eventType == XmlPullParser.START_TAG
						&& tagName.equals("device_id")) {
					String device_id = parser.nextText();
					dsnIQ.setDevice_id(device_id);
				} else if (eventType == XmlPullParser.END_TAG
						&& tagName.equals("query")) {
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

		return dsnIQ;
	}

}
