/*
 * Request for a device's version info with an empty query element under a version-request
 * namespace; its fromXML reads nothing, leaving the parser where it was, and payloadToXML returns
 * null.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * 局域网请求设备版本信息
 *
 */
public class LanDeviceRequestVersion extends IgrsBaseBean {

    private static final long serialVersionUID = 1L;

    @Override
    public void fromXML(XmlPullParser parser) throws Exception {
    }

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/spec2.0/basic#version#request";
    }

    @Override
    public String payloadToXML() {
        return null;
    }

}
