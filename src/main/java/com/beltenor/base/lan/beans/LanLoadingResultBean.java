/*
 * Carries whether the LAN service is running, as a single isRunning item under a "query" element
 * in the service_status_running namespace.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * Whether the LAN service is running after a start.
 */
public class LanLoadingResultBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private boolean lanSerivceRunning;

	public boolean isLanSerivceRunning() {
		return lanSerivceRunning;
	}

	public void setLanSerivceRunning(boolean lanSerivceRunning) {
		this.lanSerivceRunning = lanSerivceRunning;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		// Exact lowercase "true" only, so a missing or misspelled item reads as not running.
		lanSerivceRunning = "true".equals(readItems(parser).get("isRunning"));
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/service_status_running";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// String.valueOf writes "true" or "false", which fromXML reads back unchanged.
		addSingleItem(sb, "isRunning", String.valueOf(lanSerivceRunning));
		return sb.toString();
	}
}
