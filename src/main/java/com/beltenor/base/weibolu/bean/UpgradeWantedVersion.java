/*
 * Describes one firmware release: an id, main and minor version strings, and a file location, read
 * from or written to an upgrade element. fromXML fills the four fields from a pull parser until
 * the closing upgrade tag. payloadToXML writes all four back, and the getters and setters give
 * direct access in between. Unlike the query-based beans, both the parse stop and getChildElement
 * use the upgrade element name.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 固件版本信息
 */
public class UpgradeWantedVersion extends IgrsBaseBean {

	/**
	 * Each of the four fields stays null until fromXML finds its tag or its setter is called.
	 */
	private String firmwareId;
	private String mainVersion;
	private String minorVersion;
	private String fileUrl;
	
	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		boolean done = false;
		int eventType;
		String name = null;
		while (!done) {	
			try {
				eventType = parser.next();
				// name is null for text events, but it is only compared in the two tag cases,
				// where it holds the tag name.
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The four tags may arrive in any order. A tag that appears twice keeps its
					// last value, and unknown tags are ignored.
					if (name.equals("firmwareId")) {
						firmwareId = parser.nextText();
					}else if ("mainVersion".equals(name)) {
						mainVersion = parser.nextText();
					}else if ("minorVersion".equals(name)) {
						minorVersion = parser.nextText();
					}else if("fileUrl".equals(name)){
						fileUrl = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// Parsing stops at the first closing upgrade tag, the same name
					// getChildElement returns. A closing query tag does not end this loop.
					if (name.equals("upgrade")) {
						done = true;
					}
					break;
				}
			} catch (XmlPullParserException e) {
				// The error is printed and rethrown, so the caller does not take a partly read
				// reply for a complete one.
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	public String getFirmwareId() {
	    return firmwareId;
	}

	public void setFirmwareId(String firmwareId) {
	    this.firmwareId = firmwareId;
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
    
	public String getFileUrl() {
	    return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
	    this.fileUrl = fileUrl;
	}
    
	@Override
	public String getChildElement() {
		return "upgrade";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/spec2.0/basic#ota#upgrade";
	}

	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
        // Every field is written, with null turned into an empty string, in the order firmwareId,
        // mainVersion, minorVersion, fileUrl.
        addSingleItem(bld, "firmwareId", (firmwareId == null) ? "" : firmwareId);
        addSingleItem(bld, "mainVersion", (mainVersion == null) ? "" : mainVersion);
        addSingleItem(bld, "minorVersion", (minorVersion == null) ? "" : minorVersion);
        addSingleItem(bld, "fileUrl", (fileUrl == null) ? "" : fileUrl);
        return bld.toString();
	}

}
