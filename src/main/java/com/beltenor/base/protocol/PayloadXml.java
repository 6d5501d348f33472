package com.beltenor.base.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the element the parser stands on up to its own end tag, so that whitespace and unknown
 * children never make a provider fail (smack 3.2.1 drops the connection on a provider error).
 */
public class PayloadXml {

	/** Inner XML of the current element; the parser ends on its end tag. */
	public static String readInnerXML(XmlPullParser parser) throws XmlPullParserException, IOException {
		StringBuilder sb = new StringBuilder();
		List<String> nss = new ArrayList<String>();
		nss.add(parser.getNamespace());
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_DOCUMENT) {
				break;
			} else if (event == XmlPullParser.START_TAG) {
				String ns = parser.getNamespace();
				sb.append('<').append(parser.getName());
				if (ns != null && ns.length() > 0 && !ns.equals(nss.get(nss.size() - 1))) {
					sb.append(" xmlns=\"").append(StringUtils.escapeForXML(ns)).append('"');
				}
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					String prefix = parser.getAttributePrefix(i);
					sb.append(' ');
					if (prefix != null && prefix.length() > 0) {
						sb.append(prefix).append(':');
					}
					sb.append(parser.getAttributeName(i)).append("=\"")
							.append(StringUtils.escapeForXML(parser.getAttributeValue(i))).append('"');
				}
				sb.append('>');
				nss.add(ns);
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getDepth() <= depth) {
					break;
				}
				sb.append("</").append(parser.getName()).append('>');
				nss.remove(nss.size() - 1);
			} else if (event == XmlPullParser.TEXT) {
				sb.append(StringUtils.escapeForXML(parser.getText()));
			}
		}
		return sb.toString();
	}

	/**
	 * Text of each direct child of the current element, by child name (the text of nested
	 * elements is joined); the parser ends on the element's end tag.
	 */
	public static Map<String, String> parseItems(XmlPullParser parser) throws XmlPullParserException, IOException {
		Map<String, String> items = new HashMap<String, String>();
		int depth = parser.getDepth();
		String name = null;
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_DOCUMENT) {
				break;
			} else if (event == XmlPullParser.START_TAG) {
				if (parser.getDepth() == depth + 1) {
					name = parser.getName();
					text.setLength(0);
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getDepth() <= depth) {
					break;
				}
				if (parser.getDepth() == depth + 1 && name != null) {
					items.put(name, text.toString());
					name = null;
				}
			} else if (event == XmlPullParser.TEXT && name != null) {
				text.append(parser.getText());
			}
		}
		return items;
	}
}
