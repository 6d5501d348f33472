/*
 * Stand-in for xUtils 2.x's ResponseInfo (com.lidroid.xutils, not served by any registry): the
 * result of a successful request (the body as a String, or the downloaded File).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
