/*
 * Extension in the push namespace that carries one data string. PushMessageExp builds it from
 * incoming XML.
 */
package com.beltenor.base.weibolu.provider;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public class PushMessageEx extends TopCommonPacketExtension {

	private String data;

	public PushMessageEx() {
		super("query", "http://www.igrs.org/spec2.0/basic#push");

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
		// A null value becomes an empty string, so the data element is always written.
		addSingleItem(sb, "data", (data == null ? "" : data));

		return sb.toString();
	}
}
