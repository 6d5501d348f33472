/*
 * Carries a data string, a request type and a device id for one request, and reads the same three
 * values back from a reply. fromXML walks a pull parser until the closing query tag and fills
 * data, type and deviceid in whatever order they arrive. payloadToXML writes them out as data,
 * type, deviceid. The getters and setters let callers set the fields before sending or read them
 * after parsing.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取菜单类型的bean
 * 请求
 */
public class MenSetMenu extends IgrsBaseBean{
	
	private static final long serialVersionUID = -57510105386058032L;
	/**
	 * 发送的数据
	 */
	private String data;
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		boolean done = false;
		int eventType;
		String name = null;
		while (!done) {
			try {
				eventType = parser.next();
				// getName is null for text events, but name is dereferenced only in the START_TAG
				// and END_TAG branches, where the parser gives a tag name.
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals("data")) {
						data = parser.nextText();
					}else if ("type".equals(name)) {
						requestType = parser.nextText();
					}else if ("deviceid".equals(name)) {
						deviceid = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// The first closing query tag at any depth ends the loop. After nextText the
					// parser already sits on the field's own end tag, so the next call moves past
					// it.
					if (name.equals("query")) {
						done = true;
					}
					break;
				}
			} catch (XmlPullParserException e) {
				// Errors are printed and passed on to the caller.
				e.printStackTrace();
				// A parse error breaks out of the loop and the method returns with the fields read
				// so far. Only an IOException is rethrown.
				break;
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
		return "http://midea.com.cn/getmenutype";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
		// Only deviceid is replaced with an empty string when null. data and type go to
		// addSingleItem as they are, null included.
		addSingleItem(bld, "data", data);addSingleItem(bld, "type", requestType);addSingleItem(bld, "deviceid", (deviceid == null)?"":deviceid);
		
		return bld.toString();
	}

	
	/**
	 * 请求类型
	 */
	private String requestType;
	
	/**
	 * 节点id
	 */
	private String deviceid;
	
	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

}
