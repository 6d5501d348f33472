/*
 * IQ that serializes firmware id, main version and minor version as three single items inside a
 * query element in the version-response namespace.
 */
package com.beltenor.base.weibolu.packet;

import com.beltenor.base.pakects.TopBaseIQ;

public class DeviceversionIQ extends TopBaseIQ {

	private String firmwareId;
	private String mainVersion;
	private String minorVersion;


	public DeviceversionIQ() {
		super("query", "http://www.igrs.org/spec2.0/basic#version#response");
	}
	@Override
	public String payloadToXML() {

		StringBuilder sb = new StringBuilder();
		addSingleItemOut(sb, "firmwareId", firmwareId);
		addSingleItemOut(sb, "mainVersion", mainVersion);
		addSingleItemOut(sb, "minorVersion", minorVersion);

		return sb.toString();
	}

}
