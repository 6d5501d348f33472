/*
 * Extension in the connection-full error namespace that carries one data string.
 * DeviceErrorExtProvider fills it from incoming XML.
 */
package com.beltenor.base.weibolu.provider;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public class DeviceErrorExt extends  TopCommonPacketExtension {
	
	
	private String data;

	public DeviceErrorExt() {
		super("query", "http://www.igrs.org/spec2.0/basic#error#connfull");
		
	}

	@Override
	public String payloadToXML() {
		// Writes data verbatim between data tags, with no escaping or null check.
		return "<data>"+data+"</data>";
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
