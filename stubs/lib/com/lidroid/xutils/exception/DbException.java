/*
 * Stand-in for xUtils 2.x's DbException (com.lidroid.xutils, not served by any registry): what
 * DbUtils throws when SQLite or an entity's fields fail.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
