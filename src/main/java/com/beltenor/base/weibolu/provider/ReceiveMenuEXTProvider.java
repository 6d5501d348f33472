/*
 * Builds a MsgDeviceExt from an incoming query element, keeping the text of its data child. It
 * walks pull-parser events until one is named query, which is the closing tag. Other elements are
 * ignored. Parse and I/O errors are printed, and the object is returned with whatever it read.
 */
package com.beltenor.base.weibolu.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReceiveMenuEXTProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

		MsgDeviceExt changeMenuPushBean = new MsgDeviceExt();

		try {
			// Moves off the query start tag to the first inner event.
			int eventType = parser.next();
			String elementName = parser.getName();
			String text;
			// Text events give a null name, so only the closing query tag stops the walk.
			while (!"query".equals(elementName)) {

				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals("data")) {
						// nextText consumes the data end tag as well.
						text = parser.nextText();
						changeMenuPushBean.setData(text);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (elementName.equals("query"))
						break;
				}

				eventType = parser.next();
				elementName = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return changeMenuPushBean;
	}
}
