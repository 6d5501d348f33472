/*
 * Carries one legitimate flag under a "query" element in the license_check namespace. fromXML
 * reads it through readItems, and payloadToXML writes it back.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * Answer of the license_check interceptor: legitimate only when the service says so.
 */
public class LiceneCheckTimerBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private boolean legitimate;

	public boolean isLegitimate() {
		return legitimate;
	}

	public void setLegitimate(boolean legitimate) {
		this.legitimate = legitimate;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		// Only the exact text "true" counts, so a missing item reads as not legitimate.
		legitimate = "true".equals(readItems(parser).get("legitimate"));
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/license_check";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// String.valueOf writes "true" or "false", which fromXML reads back to the same flag.
		addSingleItem(sb, "legitimate", String.valueOf(legitimate));
		return sb.toString();
	}
}
