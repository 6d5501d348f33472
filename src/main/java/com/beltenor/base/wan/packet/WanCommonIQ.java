/*
 * IQ with a query element in a caller-chosen namespace that carries one text value in a data
 * child; WanCommonProvider reads the same layout back into this class.
 */
package com.beltenor.base.wan.packet;

import com.beltenor.base.pakects.TopBaseIQ;

import org.jivesoftware.smack.util.StringUtils;

public class WanCommonIQ extends TopBaseIQ {
	private String data;
	
	public WanCommonIQ(String xmlns) {
		super("query", xmlns);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/*
	 * (non-Javadoc)
	 * @see com.beltenor.base.pakects.TopBaseIQ#payloadToXML()
	 */
	@Override
	public String payloadToXML() {
		// A null data is sent as the encoding of an empty string, so the data element is always
		// present in the payload.
		StringBuilder buf = new StringBuilder();
		
		// data is written Base64-encoded
		addSingleItemOut(buf, "data", StringUtils.encodeBase64(this.data==null?"":this.data));
		
		return buf.toString();
	}
}
