/*
 * Extension in the device-server namespace that carries one data string and XML-escapes it when
 * serialized. MsgDeviceWblExtProvider builds it from incoming XML.
 */
package com.beltenor.base.weibolu.provider;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.util.StringUtils;

public class DeviceServerExt extends TopCommonPacketExtension {

	private String data;

	public DeviceServerExt() {
		super("query", "http://www.igrs.org/deviceserver/weibolu");
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String payloadToXML() {

		StringBuilder sb = new StringBuilder();
		// A null value is written as an empty data element; other values are escaped before
		// output.
		addSingleItem(sb, "data", (data == null ? "" : StringUtils.escapeForXML(data)));

		return sb.toString();

	}

}
