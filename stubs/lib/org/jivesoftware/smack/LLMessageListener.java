/*
 * Stand-in for LLMessageListener of the forked Smack's link-local part (not served by any registry):
 * gets the chat messages of an LLChat.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

public interface LLMessageListener {
	void processMessage(LLChat chat, Message message);
}
