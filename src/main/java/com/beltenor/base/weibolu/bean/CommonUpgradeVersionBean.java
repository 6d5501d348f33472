/*
 * Holds upgrade information for a firmware image and an app, each with an id, main and minor
 * version and a file URL, exchanged as a query under an upgrade namespace. fromXML scans the query
 * and hands each firmware or app element to its own sub-parser, which fills a freshly created
 * holder and returns after that element's end tag. payloadToXML writes both sections every time,
 * firmware first, substituting empty strings when a holder is missing. Unlike the sibling beans,
 * parse errors here are printed and end the loop rather than being rethrown, so callers can get a
 * partly filled bean.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommonUpgradeVersionBean extends IgrsBaseBean {

    private static final long serialVersionUID = 1L;

    /*
     * 1. firmware版本信息 2. app版本信息
     */

    private FirmwareVersion firmwareVersion;
    private AppVersion appVersion;

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public FirmwareVersion getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(FirmwareVersion firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void fromXML(XmlPullParser parser) throws Exception {
        boolean done = false;
        // The sub-parsers are needed because mainVersion, minorVersion and fileUrl occur in both
        // sections; a flat scan could not tell which section a value belongs to.
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if ("app".equals(tagName)) {
                        // The holder is created before parseApp runs because parseApp writes
                        // straight into appVersion; a second app element replaces the first
                        // holder.
                        appVersion = new AppVersion();
                        parseApp(parser);
                    } else if ("firmware".equals(tagName)) {
                        firmwareVersion = new FirmwareVersion();
                        parsefirmware(parser);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals("query")) {
                        done = true;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Consumes events up to and including the closing app tag, so control returns to fromXML
     * positioned after the section. On an error it stops early and returns quietly, and the outer
     * loop resumes from wherever the parser was left.
     */
    private void parseApp(XmlPullParser parser) {
        boolean done = false;
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("appId")) {
                        appVersion.appId = parser.nextText();
                    } else if ("mainVersion".equals(tagName)) {
                        appVersion.mainVersion = parser.nextText();
                    } else if ("minorVersion".equals(tagName)) {
                        appVersion.minorVersion = parser.nextText();
                    } else if ("fileUrl".equals(tagName)) {
                        appVersion.fileUrl = parser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals("app")) {
                        done = true;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Same pattern as parseApp for the firmware section: firmwareVersion must be non-null on
     * entry, and reading ends at the closing firmware tag.
     */
    private void parsefirmware(XmlPullParser parser) {
        boolean done = false;
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("firmwareId")) {
                        firmwareVersion.firmwareId = parser.nextText();
                    } else if ("mainVersion".equals(tagName)) {
                        firmwareVersion.mainVersion = parser.nextText();
                    } else if ("minorVersion".equals(tagName)) {
                        firmwareVersion.minorVersion = parser.nextText();
                    } else if ("fileUrl".equals(tagName)) {
                        firmwareVersion.fileUrl = parser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals("firmware")) {
                        done = true;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/upgrade/newversion";
    }

    @Override
    public String payloadToXML() {
        // Example: with only appVersion set, the output still holds a firmware element whose four
        // children are empty, followed by the filled app element.
        StringBuilder buf = new StringBuilder();

        addIgrsItemStart(buf, "firmware");
        addSingleItem(buf, "firmwareId", firmwareVersion == null ? "" : firmwareVersion.firmwareId);
        addSingleItem(buf, "mainVersion", firmwareVersion == null ? "" : firmwareVersion.mainVersion);
        addSingleItem(buf, "minorVersion", firmwareVersion == null ? "" : firmwareVersion.minorVersion);
        addSingleItem(buf, "fileUrl", firmwareVersion == null ? "" : firmwareVersion.fileUrl);
        addIgrsItemEnd(buf, "firmware");

        addIgrsItemStart(buf, "app");
        addSingleItem(buf, "appId", appVersion == null ? "" : appVersion.appId);
        addSingleItem(buf, "mainVersion", appVersion == null ? "" : appVersion.mainVersion);
        addSingleItem(buf, "minorVersion", appVersion == null ? "" : appVersion.minorVersion);
        addSingleItem(buf, "fileUrl", appVersion == null ? "" : appVersion.fileUrl);
        addIgrsItemEnd(buf, "app");

        return buf.toString();
    }

    /**
     * Plain holder for the app section; a field stays null when its child element is absent from
     * the parsed XML.
     */
    public static class AppVersion {
        public String appId;
        public String mainVersion;
        public String minorVersion;
        public String fileUrl;
    }

    /**
     * Holder for the firmware section, filled by parsefirmware and read by payloadToXML.
     */
    public static class FirmwareVersion {
        public String firmwareId;
        public String mainVersion;
        public String minorVersion;
        public String fileUrl;
    }
}
