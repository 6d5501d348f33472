/*
 * Carries whether the LAN service is closing as a single "closing" item under a "query" element in
 * the lan_closing_state namespace.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * Whether the LAN service is closing.
 */
public class CloseLanServiceBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private boolean lanSerivceClosing;

	public boolean isLanSerivceClosing() {
		return lanSerivceClosing;
	}

	public void setLanSerivceClosing(boolean lanSerivceClosing) {
		this.lanSerivceClosing = lanSerivceClosing;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		// Only the exact lowercase text "true" sets the flag. A missing item, "TRUE" or "1" gives
		// false.
		lanSerivceClosing = "true".equals(readItems(parser).get("closing"));
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/lan_closing_state";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// Written as "true" or "false" from String.valueOf, which fromXML reads back to the same
		// value.
		addSingleItem(sb, "closing", String.valueOf(lanSerivceClosing));
		return sb.toString();
	}
}
