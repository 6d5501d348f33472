package com.beltenor.base.wan.assets;

/**
 * A user account of the portal: its name in the domain, and its password (and the one it replaces
 * when changed).
 */
public class AssetUser {
	private final String domain;
	private String name;
	private String password;
	private String oldPassword;

	public AssetUser(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
