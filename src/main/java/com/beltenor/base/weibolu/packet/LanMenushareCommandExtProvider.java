/*
 * Reads the children of an incoming query element into a LanMenuShareCommandExt. It takes the text
 * of data, command_type and command_id and skips any other element. It walks pull-parser events
 * until the current event's name is query again, then returns the object. Parse and I/O errors are
 * printed, and whatever fields were read by then are kept.
 */
package com.beltenor.base.weibolu.packet;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanMenushareCommandExtProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		LanMenuShareCommandExt lanMenuShareCommandExt= new LanMenuShareCommandExt();
		

		try {

			// The parser starts on the query start tag; this moves to the first event inside it.
			int eventType = parser.next();
			String elementName;
			String text;


			// Text events have a null name, which never equals query, so the walk only stops at an
			// event named query, that is the closing tag.
			for (elementName = parser.getName(); !"query".equals(elementName); elementName = parser.getName()) {

				if (eventType == XmlPullParser.START_TAG) {

					if (elementName.equals("data")) {
						// nextText consumes the text and the element's end tag, so the next call
						// to next moves past that element.
						text = parser.nextText();
						lanMenuShareCommandExt.setData(text);
					} else if (elementName.equals("command_type")) {
						text = parser.nextText();
						lanMenuShareCommandExt.setCommandType(text);
					} else if (elementName.equals("command_id")) {
						text = parser.nextText();
						lanMenuShareCommandExt.setCommandID(text);
					} 
				} else if (eventType == XmlPullParser.END_TAG && elementName.equals("query")) {
					return lanMenuShareCommandExt;
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached after a caught parse or I/O error, returning the partly filled object.
		return lanMenuShareCommandExt;
	}
}
