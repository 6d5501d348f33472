/*
 * Carries a request to change a verification code: command type, command ID, new code and old
 * code, in the control-request namespace. fromXML reads the new_verify_code, old_verify_code,
 * command_type and command_id elements in whatever order they arrive, ignores other elements, and
 * stops at the closing query tag. payloadToXML always writes all four elements, in the order
 * command_type, command_id, new_verify_code, old_verify_code, with empty strings for nulls. Parser
 * and I/O errors are printed and rethrown.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeVerificationCodeBean extends IgrsBaseBean {

    private static final long serialVersionUID = 1689301146525686273L;

    public String getOldCode() {
        return oldCode;
    }

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public String getNewVeriCode() {
        return newVeriCode;
    }

    public void setNewVeriCode(String newVeriCode) {
        this.newVeriCode = newVeriCode;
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

    private String newVeriCode;

    private String oldCode;

    private String commandType;

    private String commandID;

    @Override
    public void fromXML(XmlPullParser xmlParser) throws Exception {
        boolean done = false;

        while (!done) {
            try {

                // Calling next() first means the parser must start at or inside the opening query
                // element.
                int eventType = xmlParser.next();

                String elementName = xmlParser.getName();

                if (eventType == XmlPullParser.START_TAG) {

                    // Each match reads its text with nextText, which ends on that element's end
                    // tag. An element missing from the input leaves its field null, and
                    // payloadToXML then writes it empty.
                    if (elementName.equals("new_verify_code")) {
                        newVeriCode = xmlParser.nextText();
                    } else if (elementName.equals("old_verify_code")) {
                        oldCode = xmlParser.nextText();
                    } else if (elementName.equals("command_type")) {
                        commandType = xmlParser.nextText();
                    } else if (elementName.equals("command_id")) {
                        commandID = xmlParser.nextText();
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    // Only the closing query tag ends parsing. Field end tags are consumed by
                    // nextText and never reach this branch.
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
        // The 100-character starting capacity only sizes the buffer; longer payloads make it grow.
        StringBuilder bf = new StringBuilder(100);
        addSingleItem(bf, "command_type", commandType == null ? "" : commandType);
        addSingleItem(bf, "command_id", commandID == null ? "" : commandID);
        addSingleItem(bf, "new_verify_code", newVeriCode == null ? "" : newVeriCode);
        addSingleItem(bf, "old_verify_code", oldCode == null ? "" : oldCode);
        return bf.toString();
    }
}
