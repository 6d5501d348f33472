package com.beltenor.base.services.lantransfer;

/**
 * No connection to the LAN peer could be made.
 */
public class NetWorkConnectingException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetWorkConnectingException() {
	}

	public NetWorkConnectingException(String message) {
		super(message);
	}
}
