/*
 * Carries the sharing status of a media store on the local network as a command type, command id
 * and status data inside a query under a status namespace. fromXML maps the command_type,
 * command_id and data elements onto the fields until the closing query tag, rethrowing parse or
 * I/O errors after printing them. payloadToXML writes the same three elements in that order, each
 * as an empty string when unset, so the output always has all three.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 局域网媒体仓库共享状态
 *
 */
public class LanMenuShareBean extends IgrsBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * 命令类型
     */
    private String commandType;

    /**
     * 命令ID
     */
    private String commandID;

    /**
     * 状态信息
     */
    private String data;

    @Override
    public void fromXML(XmlPullParser parser) throws Exception {
        boolean done = false;
        // Unknown elements are skipped, a repeated element overwrites the earlier value, and an
        // element missing from the input leaves its field unchanged.
        while (!done) {
            try {
                int eventType = parser.next();
                String tagName = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("command_type")) {
                        commandType = parser.nextText();
                    } else if (tagName.equals("command_id")) {
                        commandID = parser.nextText();
                    } else if (tagName.equals("data")) {
                        data = parser.nextText();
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

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getCommandID() {
        return commandID;
    }

    public void setCommandID(String commandID) {
        this.commandID = commandID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://midea.com.cn/showStatus";
    }

    @Override
    public String payloadToXML() {
        StringBuilder buf = new StringBuilder();
        addSingleItem(buf, "command_type", commandType == null ? "" : commandType);
        addSingleItem(buf, "command_id", commandID == null ? "" : commandID);
        addSingleItem(buf, "data", data == null ? "" : data);
        return buf.toString();
    }

}
