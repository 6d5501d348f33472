/*
 * Carries an app id with main and minor version strings, sent in a query element and read back
 * from one. fromXML fills the three fields from a pull parser until the closing query tag, and
 * payloadToXML writes them out in the order appId, mainVersion, minorVersion. The setters prepare
 * a request, and the getters expose a parsed reply.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取app当前版本信息的bean
 */
public class getAppAndBoundDevicesUpgradeInfoBean extends IgrsBaseBean {

	private static final long serialVersionUID = 7577054064911071253L;
	
	/**
	 * appId, mainVersion and minorVersion stay null until a setter or fromXML fills them.
	 */
	private String appId;
	
	
	private String mainVersion;
	
	private String minorVersion;

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		boolean done = false;
		int eventType;
		String name = null;
		while (!done) {
			try {
				eventType = parser.next();
				// name is null for text events, but it is only compared inside the two tag cases.
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals("appId")) {
						// nextText throws if the element has children. The catch then passes it
						// on to the caller.
						appId = parser.nextText();
					}else if ("mainVersion".equals(name)) {
						mainVersion = parser.nextText();
					}else if ("minorVersion".equals(name)) {
						// A tag that appears more than once leaves its last value, and other tags
						// are ignored.
						minorVersion = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("query")) {
						// The first closing query tag at any depth ends the loop, which matches
						// the name getChildElement returns.
						done = true;
					}
					break;
				}
			} catch (XmlPullParserException e) {
				// Nothing is printed here: both exception types are rethrown unchanged, leaving
				// any fields read before the error in place.
				throw e;
			} catch (IOException e) {
				throw e;
			}
		}
		
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/upgrade/search";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
		// All three values are passed as they are, with no empty-string substitution, so a null
		// field reaches addSingleItem as null.
		addSingleItem(bld, "appId", appId);addSingleItem(bld, "mainVersion", mainVersion);addSingleItem(bld, "minorVersion", minorVersion);
		return bld.toString();
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getMainVersion() {
		return mainVersion;
	}

	public void setMainVersion(String mainVersion) {
		this.mainVersion = mainVersion;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}

}
