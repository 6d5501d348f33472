/*
 * Carries a cloud login or logout request in the user/want_login namespace. fromXML reads the
 * user, password and login elements into the public fields, and payloadToXML writes them back
 * under the same names.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Log in (isLoginOrDisconnect true) or log out of the cloud; handled inside the service by the
 * want_login interceptor.
 */
public class UserWanLoginBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	public String userName;
	public String userPassword;
	public boolean isLoginOrDisconnect;

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		Map<String, String> items = readItems(parser);
		userName = items.get("user");
		userPassword = items.get("password");
		// Only the exact text "true" sets the flag. A missing, empty or differently cased login
		// element reads as false, which means log out.
		isLoginOrDisconnect = "true".equals(items.get("login"));
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/user/want_login";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "user", userName);
		addSingleItem(sb, "password", userPassword);
		addSingleItem(sb, "login", String.valueOf(isLoginOrDisconnect));
		return sb.toString();
	}
}
