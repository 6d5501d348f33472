/*
 * Request or reply for a file list, exchanged as a query element under a video namespace with
 * data, type and deviceid children. fromXML maps the type element onto requestType and the other
 * two onto like-named fields, stopping at the closing query tag and rethrowing parse or I/O errors
 * after printing them. payloadToXML writes the same three elements in the order data, type,
 * deviceid.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取文件列表
 */
public class GetListVideoBean extends IgrsBaseBean {
    private static final long serialVersionUID = -5751105386058032L;

    private String data;
    /**
     * Named requestType in Java but read from and written to an element called type.
     */
    private String requestType;
    private String deviceid;// 设备

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void fromXML(XmlPullParser parser) throws Exception {
        boolean done = false;
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("data")) {
                        data = parser.nextText();
                    } else if ("type".equals(tagName)) {
                        requestType = parser.nextText();
                    } else if ("deviceid".equals(tagName)) {
                        deviceid = parser.nextText();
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
        return "http://midea.com.cn/get_video";
    }

    @Override
    public String payloadToXML() {
        // Only deviceid is replaced with an empty string when null; data and requestType are
        // passed to addSingleItem as they are.
        StringBuilder buf = new StringBuilder();
        addSingleItem(buf, "data", data);
        addSingleItem(buf, "type", requestType);
        addSingleItem(buf, "deviceid", deviceid == null ? "" : deviceid);
        return buf.toString();
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

}
