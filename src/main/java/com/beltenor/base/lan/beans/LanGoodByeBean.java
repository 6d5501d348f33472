package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * Tells a LAN peer this side goes offline; the lan_notify_offline interceptor sends it and
 * drops the connection a second later.
 */
public class LanGoodByeBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		readItems(parser);
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/lan_notify_offline";
	}

	@Override
	public String payloadToXML() {
		return "";
	}
}
