package com.beltenor.base.lan.packet;

/**
 * Acknowledged sends to one peer: within the window after the last ack, packets go out without
 * waiting for a reply.
 */
public class SlidingWindowsReply {

	private static final long WINDOW = 5000L;

	public long beginTime;
	public long lastAckTime;

	public boolean isNotNeedAck(long now) {
		return now - lastAckTime < WINDOW;
	}
}
