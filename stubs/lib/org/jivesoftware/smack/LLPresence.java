/*
 * Stand-in for LLPresence of the forked Smack's link-local part (not served by any registry): one
 * peer's link-local presence. The service name is the peer's id ("#au0301#abc"); host and port are
 * where its stream listens; nick, type and node travel in the mDNS TXT record (see JmDNSService).
 */
package org.jivesoftware.smack;

public class LLPresence {
	private String serviceName, host, nick, type, node;
	private int port;

	public LLPresence(String serviceName) {
		this.serviceName = serviceName;
	}

	public LLPresence(String serviceName, String host, String port) {
		this.serviceName = serviceName;
		this.host = host;
		this.port = port == null ? 0 : Integer.parseInt(port.trim());
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	@Override
	public String toString() {
		return serviceName + "@" + host + ":" + port + " [" + nick + ", " + type + "]";
	}
}
