/*
 * Stand-in for xUtils 2.x's HttpRequest (com.lidroid.xutils, not served by any registry): only its
 * HttpMethod enum is used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public static enum HttpMethod {
		GET, POST
	}
}
