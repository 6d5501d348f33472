/*
 * Carries a device's firmware id, main and minor version and an optional device id inside a query
 * element under a version-response namespace. fromXML reads each of the four child elements by
 * name until the closing query tag, leaving fields for absent elements untouched, and rethrows
 * parse or I/O errors after printing them. payloadToXML writes the three version fields every time
 * and the device id only once it has been set, so a bean built for a plain version reply
 * serializes without it.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设备信息
 *
 */
public class DeviceVersionBean extends IgrsBaseBean {

    private static final long serialVersionUID = -6815968838051459609L;
    /*
     * <query
     * xmlns='http://www.igrs.org/spec2.0/basic#version#response'> <firmwareId
     * firmwareId>01</firmwareId> <mainVersion>01</mainVersion>
     * <minorVersion>01</minorVersion> </query>
     */

    private String firmwareId;

    private String mainVersion;

    private String minorVersion;

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void fromXML(XmlPullParser parser) throws Exception {
        boolean done = false;
        // Elements may arrive in any order; a repeated element overwrites the value read earlier,
        // and unknown elements are skipped.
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
                    } else if ("deviceId".equals(tagName)) {
                        deviceId = parser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals("query")) {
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

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/spec2.0/basic#version#response";
    }

    @Override
    public String payloadToXML() {
        // Example: firmwareId 01, mainVersion 01, minorVersion 01 and no deviceId yield exactly
        // three child elements; setting deviceId appends a fourth after minorVersion. Null version
        // fields are handed to addSingleItem unchanged rather than replaced by empty strings.
        StringBuilder buf = new StringBuilder();
        addSingleItem(buf, "firmwareId", this.firmwareId);
        addSingleItem(buf, "mainVersion", this.mainVersion);
        addSingleItem(buf, "minorVersion", this.minorVersion);
        if (this.deviceId != null) {
            addSingleItem(buf, "deviceId", this.deviceId);
        }
        return buf.toString();
    }

}
