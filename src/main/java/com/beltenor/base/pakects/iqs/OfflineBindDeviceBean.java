/*
 * Carries an offline device-binding request: command type, command ID, user ID and verification
 * code, in the control-request namespace. fromXML pulls parser events, keeps the text of the
 * user_id, verify_code, command_type and command_id elements in any order, skips others, and stops
 * at the first closing query tag. payloadToXML writes command_type, command_id, verify_code and
 * user_id in that order, with empty strings for nulls. Parser and I/O errors are printed and
 * rethrown.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineBindDeviceBean extends IgrsBaseBean {

    private static final long serialVersionUID = 3156452996510253884L;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String commandType;

    private String commandID;

    private String userId;

    @Override
    public void fromXML(XmlPullParser xmlParser) throws Exception {

        boolean done = false;
        while (!done) {
            try {

                // next() comes before any check, so the parser is expected at or inside the
                // opening query tag when fromXML begins.
                int eventType = xmlParser.next();

                String elementName = xmlParser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (elementName.equals("user_id")) {
                        // nextText returns the text and parks the parser on this element's end
                        // tag. It throws if the element contains child elements.
                        this.userId = xmlParser.nextText();
                    } else if (elementName.equals("verify_code")) {
                        this.verifyCode = xmlParser.nextText();
                    } else if (elementName.equals("command_type")) {
                        this.commandType = xmlParser.nextText();
                    } else if (elementName.equals("command_id")) {
                        this.commandID = xmlParser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Parsing ends only at </query>, so a repeated field element overwrites the
                    // earlier value.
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

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/spec2.0/basic#control#request";
    }

    @Override
    public String payloadToXML() {
        // The written order differs from the order fromXML checks, which is harmless because
        // fromXML accepts the elements in any order.
        StringBuilder bf = new StringBuilder(100);
        addSingleItem(bf, "command_type", commandType == null ? "" : commandType);
        addSingleItem(bf, "command_id", commandID == null ? "" : commandID);
        addSingleItem(bf, "verify_code", verifyCode == null ? "" : verifyCode);
        addSingleItem(bf, "user_id", userId == null ? "" : userId);
        return bf.toString();
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Filled by fromXML from verify_code and written back by payloadToXML between command_id and
     * user_id.
     */
    private String verifyCode;
}
