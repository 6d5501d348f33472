/*
 * Carries a command type, command ID and data string as an extension whose element is query in the
 * control-response namespace. payloadToXML passes the three values to addSingleItem in a fixed
 * order, with any null replaced by an empty string, so all three elements are always written.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public class LanAcCommandPacketExtension extends TopCommonPacketExtension {

    private String commandType;

    private String commandID;

    private String data;

    public LanAcCommandPacketExtension() {
        super("query", "http://www.igrs.org/spec2.0/basic#control#response");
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
    public String payloadToXML() {
        StringBuilder sb = new StringBuilder();
        addSingleItem(sb, "command_type", commandType == null ? "" : commandType);
        addSingleItem(sb, "command_id", commandID == null ? "" : commandID);
        addSingleItem(sb, "data", data == null ? "" : data);
        return sb.toString();
    }
}
