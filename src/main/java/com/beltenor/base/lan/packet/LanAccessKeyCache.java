package com.beltenor.base.lan.packet;

/**
 * A pending resource request to a LAN peer; it expires when no answer came within the timeout.
 */
public class LanAccessKeyCache {

	private static final long TIMEOUT = 15000L;

	private String to;
	private long remainingTime;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** Time the request was sent, in ms. */
	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() - remainingTime > TIMEOUT;
	}
}
