/*
 * IQ whose child XML carries one text parameter, para, Base64-encoded inside a data element. The
 * constructor stores the child element name and namespace in inherited fields that
 * getChildElementXML uses to build the wrapper around that data element.
 */
package com.beltenor.base.weibolu;

import com.beltenor.base.protocol.IQImpl;

import org.jivesoftware.smack.util.StringUtils;

public class WblIQImpl extends IQImpl {
	private String deviceid;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public WblIQImpl(String childElementName, String childNamespace) {
		this.childElementName = childElementName;
		this.childNamespace = childNamespace;
	}

	public String para;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();

		// When childElementName is null the wrapper is left out entirely, namespace included, and
		// only the data element is produced; a null para is encoded as an empty string.
		if (childElementName != null) {
			buf.append("<").append(childElementName);
			if (childNamespace != null) {
				buf.append(" xmlns=\"").append(childNamespace).append("\"");
			}
			buf.append(">");
		}
		buf.append("<data>");
		buf.append(childElementXML());
		buf.append("</data>");
		if (childElementName != null) {
			buf.append("</").append(childElementName).append(">");
		}
		return buf.toString();
	}

	private String childElementXML() {
		return StringUtils.encodeBase64(para == null ? "" : para);
	}

	public String type;
	public String application;
}
