/*
 * Stand-in for LLChatListener of the forked Smack's link-local part (not served by any registry):
 * told of each chat LLService opens, by getChat or by an incoming chat message.
 */
package org.jivesoftware.smack;

public interface LLChatListener {
	void newChat(LLChat chat);
}
