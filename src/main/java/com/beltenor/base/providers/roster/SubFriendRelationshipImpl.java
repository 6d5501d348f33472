/*
 * Implements the three subscription-notification callbacks, and each one does nothing with the
 * Context or Presence it receives.
 */
package com.beltenor.base.providers.roster;

import android.content.Context;

import org.jivesoftware.smack.packet.Presence;

public class SubFriendRelationshipImpl implements SubFriendRelationship {

	@Override
	public void notifyAddSubscribeMsg(Context context, Presence response) {
	}

	@Override
	public void notifyAddSubscribeMsg(Presence response) {
	}

	@Override
	public void notifyUnsubscribeMsg(Presence response) {
	}



}
