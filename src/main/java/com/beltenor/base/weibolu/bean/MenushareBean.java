/*
 * Holds data, a request type and a device id for a menu share exchange. fromXML fills them from an
 * incoming query element, and payloadToXML writes them out in the order data, type, deviceid.
 * Parsing and writing share the three fields, so a bean filled by fromXML can be serialized again
 * without setters.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分享菜谱
 */
public class MenushareBean extends IgrsBaseBean{
	
	private static final long serialVersionUID = -578032L;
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
				// name may be null here for text events. The switch reads it only for start and
				// end tags.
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
					// Stops at the first closing query tag, the same name getChildElement returns.
					if (name.equals("query")) {
						done = true;
					}
					break;
				}
			} catch (XmlPullParserException e) {
				// The error is printed and passed on to the caller.
				e.printStackTrace();
				// On a parse error the loop breaks and fromXML returns normally, leaving any field
				// not yet reached at its earlier value.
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
		return "http://midea.com.cn/menushare";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
		// deviceid alone falls back to an empty string. A null data or type is handed to
		// addSingleItem unchanged.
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
