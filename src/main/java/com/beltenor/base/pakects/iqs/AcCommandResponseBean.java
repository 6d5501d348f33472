/*
 * Reads and writes a control response made of command type, command ID and data, in the
 * control-response namespace. fromXML walks parser events, stores the text of the command_type,
 * command_id and data elements, skips other elements, and stops at the first closing query tag.
 * Parser and I/O errors are printed and then rethrown, leaving partly filled fields behind.
 * payloadToXML emits the same three fields in that order, with nulls turned into empty strings.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcCommandResponseBean extends IgrsBaseBean {

    private static final long serialVersionUID = 1L;

    @Override
    public void fromXML(XmlPullParser xmlParser) throws Exception {
        boolean done = false;
        while (!done) {
            try {

                // The loop starts with next(), so the parser is expected on or within the opening
                // query element.
                int eventType = xmlParser.next();

                String elementName = xmlParser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (elementName.equals("command_type")) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag. It throws if the element contains markup.
                        this.commandType = xmlParser.nextText();
                    } else if (elementName.equals("command_id")) {
                        this.commandID = xmlParser.nextText();
                    } else if (elementName.equals("data")) {
                        this.data = xmlParser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The loop ends only at </query>, so a later duplicate field element replaces
                    // an earlier value.
                    if (xmlParser.getName().equals("query")) {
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

    private String commandType;

    public String getCommandID() {
        return commandID;
    }

    public void setCommandID(String commandID) {
        this.commandID = commandID;
    }

    private String commandID;

    private String data;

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
        return "http://www.igrs.org/spec2.0/basic#control#response";
    }

    @Override
    public String payloadToXML() {
        StringBuilder sb = new StringBuilder();
        addSingleItem(sb, "command_type", commandType == null ? "" : commandType);
        addSingleItem(sb, "command_id", commandID == null ? "" : commandID);
        addSingleItem(sb, "data", data == null ? "" : data);
        return sb.toString();
    }

}
