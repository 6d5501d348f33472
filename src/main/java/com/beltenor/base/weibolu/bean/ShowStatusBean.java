/*
 * Holds data, a request type and a device id for a status display exchange that is both sent and
 * received. fromXML fills the three fields from a query element in any order until its closing
 * tag. payloadToXML writes them out as data, type, deviceid. Setters prepare an outgoing request,
 * and getters expose a parsed reply.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 状态展示bean
 * 发送请求和返回结果
 */
public class ShowStatusBean extends IgrsBaseBean {

	private static final long serialVersionUID = -57511053860532L;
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
				// Text and other events give a null name, which is safe because only the START_TAG
				// and END_TAG cases call equals on it.
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals("data")) {
						data = parser.nextText();
					}else if ("type".equals(name)) {
						requestType = parser.nextText();
					}else if ("deviceid".equals(name)) {
						// A repeated tag overwrites the earlier value, so the last deviceid in the
						// element wins.
						deviceid = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// The first closing query tag ends parsing, matching the name from
					// getChildElement.
					if (name.equals("query")) {
						done = true;
					}
					break;
				}
			} catch (XmlPullParserException e) {
				// Printed and passed on to the caller.
				e.printStackTrace();
				// The break ends parsing quietly on a parse error. The method returns as if
				// finished, with the fields read so far.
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
		return "http://midea.com.cn/showStatus";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
		// Only a null deviceid is turned into an empty string. data and type are passed unchanged,
		// even when null.
		addSingleItem(bld, "data", data);addSingleItem(bld, "type", requestType);addSingleItem(bld, "deviceid", (deviceid == null)?"":deviceid );
		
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
