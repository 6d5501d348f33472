/*
 * IQ in the control namespace whose single data item is sent as plain text, not Base64-encoded. A
 * null value becomes an empty string.
 */
package com.beltenor.base.weibolu.packet;

import com.beltenor.base.pakects.TopBaseIQ;

public class WblTerminalBaseIQ extends TopBaseIQ {
	
	private String data;

	public WblTerminalBaseIQ() {
		super("query", "http://www.igrs.org/spec2.0/basic#control");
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
		addSingleItemOut(sb, "data", (data == null ? "" : data));

		return sb.toString();

	}

}
