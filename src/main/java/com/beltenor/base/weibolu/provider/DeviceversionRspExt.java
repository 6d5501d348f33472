/*
 * Extension in the version-response namespace that carries one data string.
 * DeviceversionRspExtProvider fills it from incoming XML.
 */
package com.beltenor.base.weibolu.provider;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public class DeviceversionRspExt  extends  TopCommonPacketExtension {
	
	
	private String data;

	/**
	 * <query xmlns="http://www.igrs.org/spec2.0/basic#version#response">
		<data>XXXXXX</data>
		</query>
	 */
	
	public DeviceversionRspExt() {
		super("query", "http://www.igrs.org/spec2.0/basic#version#response");
		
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
