/*
 * Carries one device name in a query element under a close-terminal namespace. fromXML pulls
 * events until the closing query tag, taking the text of a deviceName element, and payloadToXML
 * writes it back as a single deviceName element, so the two methods mirror each other. Parser and
 * I/O errors are printed and then rethrown to the caller.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CloseTerminalBean extends IgrsBaseBean {
    private static final long serialVersionUID = -5751105308032L;
    
    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void fromXML(XmlPullParser parser) throws Exception {
        // Precondition: the parser sits inside the query element; the loop ends only on its end
        // tag or an exception, and a later deviceName element overwrites an earlier one.
        boolean done = false;
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("deviceName")) {
                        deviceName = parser.nextText();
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

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://midea.com.cn/close_terminal";
    }

    @Override
    public String payloadToXML() {
        StringBuilder buf = new StringBuilder();
        addSingleItem(buf, "deviceName", deviceName);
        return buf.toString();
    }
}
