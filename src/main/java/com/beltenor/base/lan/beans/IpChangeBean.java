/*
 * Carries a local address update as two items, ipchange and ipAddress, under a "query" element.
 * fromXML reads them through the base bean's readItems, and payloadToXML writes both back.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Local address update: ipchange is false for the first address, ipAddress is "" when none.
 */
public class IpChangeBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private boolean ipchange;
	private String ipAddressChange;

	public boolean isIpchange() {
		return ipchange;
	}

	public void setIpchange(boolean ipchange) {
		this.ipchange = ipchange;
	}

	public String getIpAddressChange() {
		return ipAddressChange;
	}

	public void setIpAddressChange(String ipAddressChange) {
		this.ipAddressChange = ipAddressChange;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		Map<String, String> items = readItems(parser);
		// Exact lowercase "true" only. A missing item means false, which is the first-address
		// case.
		ipchange = "true".equals(items.get("ipchange"));
		// Whatever text readItems gives for ipAddress, or null when it has no such key.
		ipAddressChange = items.get("ipAddress");
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/ip_changed";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "ipchange", String.valueOf(ipchange));
		// The address is written even when it is null or empty, so the element is always present
		// for the reader.
		addSingleItem(sb, "ipAddress", ipAddressChange);
		return sb.toString();
	}
}
