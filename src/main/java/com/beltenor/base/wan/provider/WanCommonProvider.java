/*
 * Parses an incoming IQ into a WanCommonIQ bound to the namespace given at construction, so one
 * provider class can serve several namespaces. It walks parser events until the closing query tag
 * or the end of the document, decoding the Base64 text of a data element into the IQ's data as
 * ISO-8859-1. Any parse or decode exception is printed and swallowed, so callers receive the bean
 * with whatever was read so far, possibly with null data.
 */
package com.beltenor.base.wan.provider;

import com.beltenor.base.wan.packet.WanCommonIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class WanCommonProvider implements IQProvider {
	private final String xmlns;

	public WanCommonProvider(String xmlns) {
		this.xmlns = xmlns;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.jivesoftware.smack.provider.IQProvider#parseIQ(org.xmlpull.v1.XmlPullParser
	 * )
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		WanCommonIQ bean = new WanCommonIQ(xmlns);
		try {
			// Starts from the event after the opening query tag, where Smack leaves the parser
			// when it calls parseIQ.
			int evetType = parser.next();
			String elementName = parser.getName();
			while (evetType != XmlPullParser.END_DOCUMENT
					&& !(evetType == XmlPullParser.END_TAG && "query".equals(elementName))) {

				if (evetType == XmlPullParser.START_TAG) {
					if (elementName.equals("data")) {
						// nextText leaves the parser on the data end tag, so the following next()
						// moves past it.
						String content = parser.nextText();
						// payloadToXML writes data Base64-encoded (ISO-8859-1 bytes)
						bean.setData(new String(StringUtils.decodeBase64(content), "ISO-8859-1"));
					} else if (evetType == XmlPullParser.END_TAG) {
						if (elementName.equals("query")) {
							return bean;
						}
					}
				}
				evetType = parser.next();
				elementName = parser.getName();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}
}
