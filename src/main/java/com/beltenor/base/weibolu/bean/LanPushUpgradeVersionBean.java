/*
 * Pushes a firmware upgrade offer over the local network: firmware id, main and minor version and
 * a file URL, carried in an upgrade element rather than a query. fromXML reads the four children
 * by name and stops at the closing upgrade tag, the same name getChildElement returns, so the two
 * must change together. payloadToXML writes all four, with empty strings for unset values. Parse
 * and I/O errors are printed and rethrown.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 局域网推送版本信息
 *
 */
public class LanPushUpgradeVersionBean extends IgrsBaseBean {

    private static final long serialVersionUID = -5587608951835603715L;

    private String firmwareId;

    private String mainVersion;

    private String minorVersion;

    private String fileUrl;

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
    public void fromXML(XmlPullParser parser) throws Exception {
        boolean done = false;
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("firmwareId")) {
                        firmwareId = parser.nextText();
                    } else if ("mainVersion".equals(tagName)) {
                        mainVersion = parser.nextText();
                    } else if ("minorVersion".equals(tagName)) {
                        minorVersion = parser.nextText();
                    } else if ("fileUrl".equals(tagName)) {
                        fileUrl = parser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Ending on upgrade rather than query matters: a query end tag is ignored
                    // here, so the loop would keep reading past this element if the names
                    // disagreed.
                    if (tagName.equals("upgrade")) {
                        done = true;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public String getChildElement() {
        return "upgrade";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/lan-upgrade";
    }

    @Override
    public String payloadToXML() {
        // Example: with only firmwareId and fileUrl set, the output still has four elements,
        // mainVersion and minorVersion being empty.
        StringBuilder buf = new StringBuilder();
        addSingleItem(buf, "firmwareId", firmwareId == null ? "" : firmwareId);
        addSingleItem(buf, "mainVersion", mainVersion == null ? "" : mainVersion);
        addSingleItem(buf, "minorVersion", minorVersion == null ? "" : minorVersion);
        addSingleItem(buf, "fileUrl", fileUrl == null ? "" : fileUrl);
        return buf.toString();
    }

}
