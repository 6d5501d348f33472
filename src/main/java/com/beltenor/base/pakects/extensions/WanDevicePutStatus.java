/*
 * Wraps one data string as a query extension in the status.wangs namespace. payloadToXML escapes
 * it into a single data element.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.util.StringUtils;

public class WanDevicePutStatus extends TopCommonPacketExtension {

    @Override
    public String payloadToXML() {
        return "<data>" + StringUtils.escapeForXML(this.data) + "</data>";
    }

    private String data;

    public WanDevicePutStatus() {
        super("query", "http://www.igrs.org/spec2.0/basic#status.wangs");
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
