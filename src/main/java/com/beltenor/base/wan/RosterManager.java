/*
 * Keeps an in-memory cache of XMPP roster contacts, keyed by bare JID, and holds only entries
 * whose subscription type is "to" or "both". It pushes changes to registered IFriendsCallback
 * listeners. init must run first: it stores the connection, attaches the roster listener, switches
 * subscription handling to manual, and replays existing entries through the same path used for
 * added entries. Presence events track each friend's online resources, and a friend counts as
 * available while at least one resource remains. Adding, renaming and removing contacts need a
 * connected connection, and binding a device needs an authenticated one.
 */
package com.beltenor.base.wan;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.parcelable.IgrsFriend;
import com.beltenor.base.services.callbacks.IFriendsCallback;
import com.beltenor.base.wan.binds.UserBindDeviceExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

public class RosterManager {
	private static RosterManager instance;
	private XMPPConnection mConn;

	/**
	 * Checks again inside the class lock so that concurrent first calls build only one instance.
	 */
	public static RosterManager getInstance() {
		if (instance == null) {
			synchronized (RosterManager.class) {
				if (instance == null) {
					instance = new RosterManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The copy-on-write set lets listeners be added or removed while a broadcast iterates, and a
	 * listener added twice is kept once.
	 */
	private final Set<IFriendsCallback> callbacks = new CopyOnWriteArraySet<IFriendsCallback>();
	/**
	 * getNetFriends returns a live view of these values, so callers see later changes.
	 */
	private final Map<String, IgrsFriend> friends = new ConcurrentHashMap<String, IgrsFriend>();
	private final RosterListener rosterListenre = new RosterListener() {
		@Override
		public void entriesAdded(Collection<String> addresses) {
			handleEntries(addresses);
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
			handleEntries(addresses);

		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
			// Addresses that were never cached are removed harmlessly, and listeners are notified
			// once for the whole batch.
			for (String addr : addresses) {
				friends.remove(addr);
			}
			broastcastRosterChange();

		}

		@Override
		public void presenceChanged(Presence presence) {
			// The bare part finds the cached friend and the resource names the session; presences
			// from uncached users are ignored.
			String userBare = StringUtils.parseBareAddress(presence.getFrom());
			String resource = StringUtils.parseResource(presence.getFrom());
			IgrsFriend f = friends.get(userBare);
			if (f != null) {
				if (presence.isAvailable()) {
					// The contains check keeps each resource listed once, even when one resource
					// repeats an available presence.
					if (!f.getResources().contains(resource)) {
						f.getResources().add(resource);
					}
				} else {
					f.getResources().remove(resource);
				}
				// Availability follows the resource count: with resources phone and pad, an
				// unavailable presence from phone leaves pad, so the friend stays available.
				if (f.getResources().size() > 0) {
					f.setAvailable(true);
				} else {
					f.setAvailable(false);
				}

				for (IFriendsCallback cb : callbacks) {
					try {
						cb.processFriendProcessChanged(f.getUserId(),
								f.isAvailable());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	private RosterManager() {
	}

	/**
	 * Must run before any roster event arrives, because handleEntry reads mConn.
	 */
	public void init(XMPPConnection connection) {
		this.mConn = connection;
		connection.getRoster().addRosterListener(rosterListenre);
		connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
		Collection<RosterEntry> res = connection.getRoster().getEntries();
		ArrayList<String> lRe = new ArrayList<String>(res.size());
		for (RosterEntry re : res) {
			lRe.add(re.getUser());
		}
		// Existing entries are fed through the added-entries path, so the cache is filled and
		// listeners are notified once.
		rosterListenre.entriesAdded(lRe);

	}

	/**
	 * 添加一个好友,它必须是网络中的好友
	 * 
	 * @param userBare
	 *            user
	 * @param nickName
	 *            nickname
	 */
	public boolean addNetFriend(String userBare, String nickName)
			throws XMPPException {
		// Returns false without sending anything when there is no connected connection; true only
		// means the requests were sent.
		if (mConn != null && mConn.isConnected()) {
			Roster roster = mConn.getRoster();
			roster.createEntry(userBare, nickName, null);
			Presence presence = new Presence(Presence.Type.subscribe);
			presence.setTo(userBare);
			mConn.sendPacket(presence);
			return true;
		}
		return false;
	}

	/**
	 * 更新好友的nickName
	 */
	public boolean updateFriendNickName(String userBare, String nickName)
			throws XMPPException {
		// Returns true whenever connected, even if the JID is neither in the roster nor cached.
		if (mConn != null && mConn.isConnected()) {
			Roster roster = mConn.getRoster();
			RosterEntry re = roster.getEntry(userBare);
			if (re != null) {
				re.setName(nickName);
			}
			IgrsFriend f = friends.get(userBare);
			if (f != null) {
				f.setName(nickName);
				for (IFriendsCallback cb : callbacks) {
					try {
						cb.processFriendsChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 删除好友
	 */
	public boolean removeNetFriend(String userBare) throws XMPPException {
		// The cache is not touched here; the entry leaves it when the roster reports the deletion
		// through entriesDeleted.
		if (mConn != null && mConn.isConnected()) {
			Roster roster = mConn.getRoster();
			RosterEntry re = roster.getEntry(userBare);
			if (re != null) {
				roster.removeEntry(re);
			}
			return true;
		}
		return false;
	}

	/**
	 * The listener stays attached, so later roster events refill the cache.
	 */
	public void destroyCache() {
		friends.clear();
	}

	/**
	 * 绑定智能设备
	 * @param deviceBare 需要绑定的设备 jid
	 * @param verifyCode 设备上生成的验证码
	 * @param acknowledgement 用于返回设备绑定结果
	 */
	public void bindDevice(String deviceBare, String verifyCode,
			Messenger acknowledgement) {
		Message msgReply = new Message();
		msgReply.what = 34;
		// arg1 keeps this fallback unless a case below replaces it; a null code, no connection, or
		// a JID not starting with "#" leaves it unchanged.
		msgReply.arg1 = 2001;
		// A device that is already cached is rejected before any packet is sent.
		if (deviceBare != null && friends.containsKey(deviceBare)) {
			msgReply.arg1 = 2008;
		}else if (mConn != null && verifyCode != null && deviceBare != null && deviceBare.startsWith("#")) {
			if(!mConn.isAuthenticated()) {
				msgReply.arg1 = 2002;
			} else {
				try {
					// the roster item only, as the fork's createIgrsEntry: smack's createEntry also sends a plain
					// subscribe, and the server then holds it so the one with the code never reaches the device
					RosterPacket item = new RosterPacket();
					item.setType(IQ.Type.SET);
					item.addRosterItem(new RosterPacket.Item(deviceBare, null));
					mConn.sendPacket(item);
					Presence subscribePresence = new Presence(
							Presence.Type.subscribe);
					subscribePresence.setTo(deviceBare);
					UserBindDeviceExtension extension = new UserBindDeviceExtension();
					extension.setVerifyCode(verifyCode);

					subscribePresence.addExtension(extension);

					mConn.sendPacket(subscribePresence);
					// Set only after both packets are sent, so an exception while sending keeps
					// the fallback code.
					msgReply.arg1 = 2000;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// When a Messenger is given, exactly one reply is sent on every path.
		if(acknowledgement != null) {
			try {
				acknowledgement.send(msgReply);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取所有的网络好友
	 */
	public Collection<IgrsFriend> getNetFriends() {
		return this.friends.values();
	}

	public IgrsFriend getFriendByBareJid(String bareJid) {
		return this.friends.get(bareJid);
	}

	public void addCallback(IFriendsCallback cb) {
		callbacks.add(cb);
	}

	public void removeCallback(IFriendsCallback cb) {
		callbacks.remove(cb);
	}

	private void broastcastRosterChange() {
		// A RemoteException from one listener is logged, and the remaining listeners are still
		// notified.
		for (IFriendsCallback cb : callbacks) {
			try {
				cb.processFriendsChanged();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleEntries(Collection<String> addresses) {
		for (String addr : addresses) {
			handleEntry(addr);
		}
		broastcastRosterChange();
	}

	/**
	 * Keeps only entries where the contact's presence is received ("to" or "both"); any other type
	 * drops the address from the cache.
	 */
	private void handleEntry(String addr) {
		Roster roster = mConn.getRoster();
		RosterEntry re = roster.getEntry(addr);
		RosterPacket.ItemType it = re.getType();
		if (it == RosterPacket.ItemType.to || it == RosterPacket.ItemType.both) {
			IgrsFriend f = friends.get(addr);

			if (f == null) {
				f = new IgrsFriend(addr);
			}

			f.setName(re.getName());
			// Only this presence's resource is added here; other online resources join later
			// through presenceChanged, and resources already held by an updated friend are kept.
			Presence p = roster.getPresence(addr);
			f.setAvailable(p.isAvailable());
			if (p.isAvailable()) {
				String resource = StringUtils.parseResource(p.getFrom());
				if (resource != null && resource.length() > 0) {
					f.getResources().add(resource);
				}
			}
			// Stored only after its fields are set, so a new friend appears in the cache already
			// filled in.
			friends.put(addr, f);

		} else {
			friends.remove(addr);

		}

	}

}
