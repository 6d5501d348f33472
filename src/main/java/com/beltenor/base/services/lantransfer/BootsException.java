package com.beltenor.base.services.lantransfer;

/**
 * The LAN service could not be set up.
 */
public class BootsException extends Exception {

	private static final long serialVersionUID = 1L;

	public BootsException() {
	}

	public BootsException(String message) {
		super(message);
	}

	public BootsException(String message, Throwable cause) {
		super(message, cause);
	}
}
