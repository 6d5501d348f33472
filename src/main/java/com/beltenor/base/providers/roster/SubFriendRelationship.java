package com.beltenor.base.providers.roster;

import android.content.Context;

import org.jivesoftware.smack.packet.Presence;

/**
 * Told of subscription requests and removals from other users.
 */
public interface SubFriendRelationship {

	void notifyAddSubscribeMsg(Context context, Presence response);

	void notifyAddSubscribeMsg(Presence response);

	void notifyUnsubscribeMsg(Presence response);
}
