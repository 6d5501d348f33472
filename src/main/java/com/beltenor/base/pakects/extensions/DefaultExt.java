package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * Extension of any element and namespace carrying a ready-made payload.
 */
public class DefaultExt extends TopCommonPacketExtension {

	private String payload;

	public DefaultExt(String elementName, String namespace, String payload) {
		super(elementName, namespace);
		this.payload = payload;
	}

	@Override
	public String payloadToXML() {
		return payload == null ? "" : payload;
	}
}
