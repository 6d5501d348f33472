/*
 * Carries one url item under a "query" element in the relocalAddress namespace. The request side
 * may leave url unset, and the answer fills it.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the LAN service for the local sharing address; url carries the answer.
 */
public class ResouceLocalAddressUrlBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		// null when readItems has no url key. Map.get returns null for a missing key.
		url = readItems(parser).get("url");
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/relocalAddress";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "url", url);
		return sb.toString();
	}
}
