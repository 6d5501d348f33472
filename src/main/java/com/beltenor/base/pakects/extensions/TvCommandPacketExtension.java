/*
 * TV command extension with five string parts fixed by the five-argument constructor. Only getters
 * are offered, and payloadToXML writes all five as items under a "query" element.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * TV command sent to or received from a LAN peer (av/control).
 */
public class TvCommandPacketExtension extends TopCommonPacketExtension {

	private String cmdClass;
	private String cmdType;
	private String cmdParam;
	private String cmdCtrl;
	private String cmdValue;

	/**
	 * Leaves all five parts null, which payloadToXML writes as five empty elements.
	 */
	public TvCommandPacketExtension() {
		super("query", "http://www.igrs.org/av/control");
	}

	public TvCommandPacketExtension(String cmdClass, String cmdType, String cmdParam,
			String cmdCtrl, String cmdValue) {
		// Must run first so that the element name and namespace are set before the command parts.
		this();
		this.cmdClass = cmdClass;
		this.cmdType = cmdType;
		this.cmdParam = cmdParam;
		this.cmdCtrl = cmdCtrl;
		this.cmdValue = cmdValue;
	}

	public String getCmdClass() {
		return cmdClass;
	}

	public String getCmdType() {
		return cmdType;
	}

	public String getCmdParam() {
		return cmdParam;
	}

	public String getCmdCtrl() {
		return cmdCtrl;
	}

	public String getCmdValue() {
		return cmdValue;
	}

	@Override
	public String payloadToXML() {
		// The order is fixed as cmdClass, cmdType, cmdParam, cmdCtrl, cmdValue, and any null part
		// becomes an empty element.
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "cmdClass", cmdClass);
		addSingleItem(sb, "cmdType", cmdType);
		addSingleItem(sb, "cmdParam", cmdParam);
		addSingleItem(sb, "cmdCtrl", cmdCtrl);
		addSingleItem(sb, "cmdValue", cmdValue);
		return sb.toString();
	}
}
