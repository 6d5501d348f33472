/*
 * Wraps one data string for a push message, with the same query element used for reading and
 * writing. fromXML reads the data text, and payloadToXML writes it back as a single item.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 推送消息的bean请求
 */
public class PushMessageBean extends IgrsBaseBean{

	private static final long serialVersionUID = -5751103860532L;
	/**
	 * 发送数据
	 */
	private String data;
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Only data is read. Parsing ends at the first closing query tag, or at the first parse or
	 * read error, which is printed and rethrown.
	 */
	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		boolean done = false;
		int eventType;
		String name = null;
		while (!done) {
			try {
				eventType = parser.next();
				// name is read for every event, but it is compared only in the tag branches, where
				// it is not null.
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Any other child tag, such as type or deviceid, is not read.
					if (name.equals("data")) {
						data = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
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
		return "http://www.igrs.org/spec2.0/basic#push";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
		// data is passed as is, with no empty-string substitution, so a null field reaches
		// addSingleItem as null.
		addSingleItem(bld, "data", data);
		return bld.toString();
	}
}
