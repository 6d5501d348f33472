/*
 * Packet extension for binding a user to a device, built by default as an igrs element in a
 * relationship namespace, carrying a verification code.
 */
package com.beltenor.base.wan.binds;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

public class UserBindDeviceExtension extends DefaultPacketExtension {

	public static String NAME = "igrs";
	public static String XMLNS = "http://www.igrs.org/spec2.0/basic#relationship";

	public UserBindDeviceExtension() {
		this(NAME, XMLNS);
	}

	public UserBindDeviceExtension(String elementName, String namespace) {
		super(elementName, namespace);
	}

	private String verifyCode;

	public String getVerifyCode() {
		return verifyCode;
	}

	/**
	 * Stores the code both in the field behind the getter and as the extension's verifycode value,
	 * which is what gets serialized, so the two stay in step.
	 */
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
		setValue("verifycode", verifyCode);
	}

}
