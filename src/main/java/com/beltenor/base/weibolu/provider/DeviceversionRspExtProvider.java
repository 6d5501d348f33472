/*
 * Parses a version-response query element into a DeviceversionRspExt by keeping the text of its
 * data child. It walks pull-parser events until one is named query, which is the closing tag, and
 * ignores any other element. Errors are printed, and the object is returned with whatever was
 * read.
 */
package com.beltenor.base.weibolu.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceversionRspExtProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		DeviceversionRspExt rspExt = new DeviceversionRspExt();
		try {
			// Moves off the query start tag to the first inner event.
			int eventType = parser.next();
			String elementName = parser.getName();
			String text;
			while(!"query".equals(elementName)){
				
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals("data")) {
						// A failure while reading the data text is printed here, and the walk goes
						// on with the next event; data then stays unset.
						try{
							text = parser.nextText();
							rspExt.setData(text);
						}catch(Exception e){
							e.printStackTrace();
						}
						
					} 
				} else if (eventType == XmlPullParser.END_TAG) {
					if (elementName.equals("query"))
						break;
				}

				eventType = parser.next();
				// Text events give a null name, which never matches query.
				elementName = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rspExt;
	}

}
