/*
 * Holds the reply to a personal-info read: a data string, a request type and a device id. fromXML
 * reads them from a query element, and payloadToXML writes them in the order data, type, deviceid.
 * Because the same fields serve both directions, a parsed reply can be serialized again, or a
 * request can be built through setters.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取用户个人信息的返回信息
 */
public class UserInfoFeedBackBean extends IgrsBaseBean{

	private static final long serialVersionUID = -57511053058032L;
	/**
	 * 读取个人信息--返回值
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Reads data, type and deviceid from the reply until the first closing query tag. Errors are
	 * printed and rethrown to the caller.
	 */
	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		boolean done = false;
		int eventType;
		String name = null;
		while (!done) {
			try {
				eventType = parser.next();
				// A null name from text events is harmless, since only the START_TAG and END_TAG
				// branches compare it.
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals("data")) {
						// Tag names match exactly and case-sensitively. A start tag not listed
						// here is skipped together with its text.
						data = parser.nextText();
					}else if ("type".equals(name)) {
						requestType = parser.nextText();
					}else if ("deviceid".equals(name)) {
						deviceid = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// The first closing query tag at any depth ends parsing. Fields whose tags
					// never appeared stay as they were.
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
		return "http://midea.com.cn/get_user_info";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
		// Only deviceid has a null fallback to an empty string. data and type go to addSingleItem
		// as they are.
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
