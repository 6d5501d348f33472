/*
 * Packet extension in the control-request namespace that carries a command type, a command id and
 * a data string. LanMenushareCommandExtProvider fills these fields from incoming XML, and
 * payloadToXML writes them back out.
 */
package com.beltenor.base.weibolu.packet;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public class LanMenuShareCommandExt extends TopCommonPacketExtension {


	private String commandType;
	private String commandID;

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
	private String data;

	public LanMenuShareCommandExt() {
		super("query", "http://www.igrs.org/spec2.0/basic#control#request");

	}

	@Override
	public String payloadToXML() {

		StringBuilder sb = new StringBuilder();
		// Null fields become empty strings, so all three elements are written each time, in the
		// order command_type, command_id, data.
		addSingleItem(sb, "command_type", (commandType == null ? "" : commandType));
		addSingleItem(sb, "command_id", (commandID == null ? "" : commandID));
		addSingleItem(sb, "data", (data == null ? "" : data));

		return sb.toString();

	}
}
