package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * A device asks to be bound: carries the verify code the bind request must present.
 */
public class AutoBindReplyPacketExtentsion extends TopCommonPacketExtension {

	private String verifyCode;

	public AutoBindReplyPacketExtentsion() {
		super("query", "http://www.igrs.org/ac/autobind");
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "verifycode", verifyCode);
		return sb.toString();
	}
}
