/*
 * Extension in the menu-server namespace that carries one data string. ReceiveMenuEXTProvider, in
 * the same package, creates it through the protected constructor.
 */
package com.beltenor.base.weibolu.provider;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public class MsgDeviceExt extends TopCommonPacketExtension {

	private String data;

	protected MsgDeviceExt() {
		super("query", "http://www.igrs.org/menuserver/weibolu");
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
		// data is passed through without a null check, unlike the sibling extensions that turn
		// null into an empty string.
		addSingleItem(sb, "data", data);

		return sb.toString();

	}

}
