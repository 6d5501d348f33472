/*
 * Carries a device's service name and its new name as two items under a "query" element in the
 * lan/rename namespace. fromXML and payloadToXML read and write the same two keys.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * New LAN name of a device.
 */
public class RenameDevicesBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private String serviceName;
	private String name;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		Map<String, String> items = readItems(parser);
		// Each value is whatever readItems holds for its key, or null when the key is absent. No
		// check is made that either value is present.
		serviceName = items.get("serviceName");
		name = items.get("name");
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/lan/rename";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "serviceName", serviceName);
		addSingleItem(sb, "name", name);
		return sb.toString();
	}
}
