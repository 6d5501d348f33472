/*
 * Default XMPP and portal host names with their XMPP, HTTP and HTTPS ports.
 */
package com.beltenor.base;

/**
 * 默认配置
 */
public interface DefaultConfig {

	String XMPP_HOST = "msg.vendor.example";
	int XMPP_PORT = 5001;

	String PORTAL_HOST = "web.vendor.example";
	int PORTAL_HTTP_PORT = 8080;
	int PORTAL_HTTPS_PORT = 8443;

}
