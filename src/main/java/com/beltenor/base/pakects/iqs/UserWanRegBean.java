/*
 * Carries a cloud account registration in the user/register namespace. fromXML reads the user and
 * password elements into the public fields, and payloadToXML writes them back under the same
 * names.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Register a cloud account; handled inside the service by the user/register interceptor.
 */
public class UserWanRegBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	public String userName;
	public String password;

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		Map<String, String> items = readItems(parser);
		// Map.get gives null for any element readItems did not return, and the field is then null.
		userName = items.get("user");
		password = items.get("password");
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/user/register";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "user", userName);
		addSingleItem(sb, "password", password);
		return sb.toString();
	}
}
