package com.beltenor.base.pakects.iqs;

import com.beltenor.base.pakects.TopBaseIQ;

public class AireCommandRespIQ extends TopBaseIQ {
	
	public AireCommandRespIQ() {
		super("query", "http://www.igrs.org/ac/command");
	}
	
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Always writes exactly one data element, empty when data is null.
	 */
	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItemOut(sb, "data", data == null ? "" : data);
		return sb.toString();
	}

}
