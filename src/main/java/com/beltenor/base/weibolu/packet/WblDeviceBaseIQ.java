/*
 * IQ in the device-server namespace with one data item, sent as the Base64 of the text.
 * WblDeviceProvider builds this type from incoming XML and stores the data text without decoding
 * it.
 */
package com.beltenor.base.weibolu.packet;

import com.beltenor.base.pakects.TopBaseIQ;

import org.jivesoftware.smack.util.StringUtils;

public class WblDeviceBaseIQ extends TopBaseIQ {

	private String data;

	public WblDeviceBaseIQ() {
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
		// A null value is encoded as an empty string, so the data item is always present.
		addSingleItemOut(sb, "data", StringUtils.encodeBase64(data == null ? "" : data));

		return sb.toString();

	}

}
