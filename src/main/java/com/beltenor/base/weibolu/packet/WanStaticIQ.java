/*
 * IQ in the status namespace whose single data item is the Base64 of the stored text. A null value
 * is sent as the Base64 of an empty string.
 */
package com.beltenor.base.weibolu.packet;

import com.beltenor.base.pakects.TopBaseIQ;

import org.jivesoftware.smack.util.StringUtils;

public class WanStaticIQ extends TopBaseIQ {

	private String data;

	public WanStaticIQ() {
		super("query", "http://www.igrs.org/spec2.0/basic#status.wangs");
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
		addSingleItemOut(sb, "data", StringUtils.encodeBase64(data == null ? "" : data));

		return sb.toString();

	}

}
