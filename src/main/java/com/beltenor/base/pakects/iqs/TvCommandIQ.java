/*
 * Holds a TV command of five string fields as an IQ in the av/control namespace. CommandIQProvider
 * fills it through the setters from parsed child elements, and payloadToXML writes the fields back
 * out as elements of the query.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.pakects.TopBaseIQ;

/**
 * TV command received over the cloud (av/control); cmdType "track" goes to the application.
 */
public class TvCommandIQ extends TopBaseIQ {

	private String cmdClass;
	private String cmdType;
	private String cmdParam;
	private String cmdCtrl;
	private String cmdValue;

	public TvCommandIQ() {
		super("query", "http://www.igrs.org/av/control");
	}

	public String getCmdClass() {
		return cmdClass;
	}

	public void setCmdClass(String cmdClass) {
		this.cmdClass = cmdClass;
	}

	public String getCmdType() {
		return cmdType;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}

	public String getCmdParam() {
		return cmdParam;
	}

	public void setCmdParam(String cmdParam) {
		this.cmdParam = cmdParam;
	}

	public String getCmdCtrl() {
		return cmdCtrl;
	}

	public void setCmdCtrl(String cmdCtrl) {
		this.cmdCtrl = cmdCtrl;
	}

	public String getCmdValue() {
		return cmdValue;
	}

	public void setCmdValue(String cmdValue) {
		this.cmdValue = cmdValue;
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// A null field becomes "", so all five elements are always handed to addSingleItemOut in
		// this order. A command read with a child missing is therefore written with that element
		// empty rather than absent.
		addSingleItemOut(sb, "cmdClass", cmdClass == null ? "" : cmdClass);
		addSingleItemOut(sb, "cmdType", cmdType == null ? "" : cmdType);
		addSingleItemOut(sb, "cmdParam", cmdParam == null ? "" : cmdParam);
		addSingleItemOut(sb, "cmdCtrl", cmdCtrl == null ? "" : cmdCtrl);
		addSingleItemOut(sb, "cmdValue", cmdValue == null ? "" : cmdValue);
		return sb.toString();
	}
}
