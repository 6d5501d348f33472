package com.beltenor.base.beans;

import com.beltenor.base.protocol.PayloadXml;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A query in bean form: child element, namespace and payload, plus the addresses and id of the
 * IgrsBaseQuery it is sent as or read from.
 */
public abstract class IgrsBaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String to;
	private String from;
	private String id;

	/** Reads the payload from a parser standing before or on the child element. */
	public abstract void fromXML(XmlPullParser parser) throws Exception;

	public abstract String getChildElement();

	public abstract String getNamespace();

	public abstract String payloadToXML();

	/** IQ type the bean is sent as: 0 get, 1 set, 2 result, 3 error. */
	public int getType() {
		return 0;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Writes name with its XML-escaped value; null is written as an empty element. */
	protected void addSingleItem(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>');
		if (value != null) {
			sb.append(StringUtils.escapeForXML(value));
		}
		sb.append("</").append(name).append('>');
	}

	protected void addIgrsItemStart(StringBuilder sb, String name) {
		sb.append('<').append(name).append('>');
	}

	protected void addIgrsItemEnd(StringBuilder sb, String name) {
		sb.append("</").append(name).append('>');
	}

	/** Child texts of the first getChildElement() element found, by name. */
	protected Map<String, String> readItems(XmlPullParser parser) throws Exception {
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && getChildElement().equals(parser.getName())) {
				return PayloadXml.parseItems(parser);
			}
			event = parser.next();
		}
		return new HashMap<String, String>();
	}
}
