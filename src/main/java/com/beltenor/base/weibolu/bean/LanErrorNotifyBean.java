/*
 * Notice that a device's connection slots are full, listing connected clients by IP and device
 * name inside a query under an error namespace. fromXML collects one ClientConnectionInfo per
 * connection element into dataList, and payloadToXML writes the list back as connection elements.
 * The list is created once with the bean and only ever appended to, so parsing twice into the same
 * bean accumulates entries.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.weibolu.provider.ClientConnectionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 终端已满
 *
 */
public class LanErrorNotifyBean extends IgrsBaseBean {

    private static final long serialVersionUID = -7596470161673970497L;
    private List<ClientConnectionInfo> dataList = new ArrayList<ClientConnectionInfo>();

    @Override
    public void fromXML(XmlPullParser parser) throws Exception {
        boolean done = false;
        // The current entry is created at a connection start tag, or lazily if ip or devicename
        // arrives before one, and joins the list only at a connection end tag.
        ClientConnectionInfo connection = null;
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("connection")) {
                        connection = new ClientConnectionInfo();
                    } else if (tagName.equals("ip")) {
                        if (connection == null) {
                            connection = new ClientConnectionInfo();
                        }
                        connection.setIp(parser.nextText());
                    } else if (tagName.equals("devicename")) {
                        if (connection == null) {
                            connection = new ClientConnectionInfo();
                        }
                        connection.setDevicename(parser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals("query")) {
                        done = true;
                    }
                    if (tagName.equals("connection")) {
                        if (connection != null) {
                            // Example: two connection elements, each with its own ip and
                            // devicename, produce two list entries, each begun at its own start
                            // tag.
                            dataList.add(connection);
                        }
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

    /**
     * Returns the list itself, not a copy, so entries a caller adds are written by payloadToXML.
     */
    public List<ClientConnectionInfo> getDataList() {
        return dataList;
    }

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/spec2.0/basic#error#connfull";
    }

    @Override
    public String payloadToXML() {
        StringBuilder buf = new StringBuilder();
        // Null fields become empty strings and devicename is written before ip; an empty list
        // yields an empty payload.
        for (ClientConnectionInfo connection : dataList) {
            addIgrsItemStart(buf, "connection");
            addSingleItem(buf, "devicename", connection.getDevicename() == null ? "" : connection.getDevicename());
            addSingleItem(buf, "ip", connection.getIp() == null ? "" : connection.getIp());
            addIgrsItemEnd(buf, "connection");
        }
        return buf.toString();
    }

}
