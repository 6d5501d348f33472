/*
 * Carries a user, a new password and an old password as three items under a "query" element in the
 * update_user_password namespace. fromXML reads them through readItems, and payloadToXML writes
 * them back under the same keys.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Change a cloud account's password; handled inside the service by the update_user_password
 * interceptor.
 */
public class ChangeUserPasswordBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private String user;
	private String password;
	private String oldPassword;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		Map<String, String> items = readItems(parser);
		// Each value is null when readItems has no such key. Nothing checks that the old and new
		// passwords differ or are present.
		user = items.get("user");
		password = items.get("password");
		oldPassword = items.get("oldPassword");
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/av/update_user_password";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// The key names here must match the ones fromXML reads, so renaming one side breaks the
		// round trip.
		addSingleItem(sb, "user", user);
		addSingleItem(sb, "password", password);
		addSingleItem(sb, "oldPassword", oldPassword);
		return sb.toString();
	}
}
