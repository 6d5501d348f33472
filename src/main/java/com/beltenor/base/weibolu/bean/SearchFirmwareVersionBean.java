/*
 * Carries one device id for a firmware version exchange inside a query element. fromXML reads it
 * from a parser, and payloadToXML writes it back as the only child item.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索固件版本的bean
 */
public class SearchFirmwareVersionBean extends IgrsBaseBean {

private static final long serialVersionUID = -2505823778240004200L;
	
	/**
	 * 设备id
	 */
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Reads deviceId until the first closing query tag. Errors are printed and rethrown.
	 */
	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		boolean done = false;
		int eventType;
		String name = null;
		while (!done) {
			try {
				eventType = parser.next();
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The match is case-sensitive, so only a tag spelled deviceId fills the field.
					// A lowercase deviceid tag, as read by the other beans, is skipped here.
					if (name.equals("deviceId")) {
						deviceId = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// Any closing query tag ends the loop, including one nested inside another
					// element.
					if (name.equals("query")) {
						done = true;
					}
					break;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/spec2.0/basic#version#response";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
		// deviceId goes to addSingleItem unchanged, null included, and is the only item written.
		addSingleItem(bld, "deviceId", deviceId);
		
		return bld.toString();
	}
}
