/*
 * Stand-in for LLService of the forked Smack's link-local part (not served by any registry): serverless
 * (XEP-0174 style) messaging. It listens on the presence's port, keeps one TCP stream per peer (opened
 * to the host:port of the peer's presence, or accepted), writes stanzas as Packet.toXML() and reads them
 * with smack's PacketParserUtils. Each side opens its stream with
 * <stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='ME' to='PEER' version='1.0'>
 * (the connecting side first; the accepting side learns the peer's name from 'from') and ends it with
 * </stream:stream>. Discovery is left to subclasses (JmDNSService), which feed presenceDiscoverer.
 */
package org.jivesoftware.smack;

import com.beltenor.base.services.lantransfer.NetWorkConnectingException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.AsynchronousResultListener;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public abstract class LLService {
	protected LLPresence presence;
	protected LLPresenceDiscoverer presenceDiscoverer;
	protected AsynchronousResultListener asynchronousResultListener;

	private ServerSocket serverSocket;
	private volatile boolean closed;
	private final Object connectLock = new Object();
	private final Map<String, Peer> peers = new ConcurrentHashMap<String, Peer>();
	private final Map<String, LLChat> chats = new ConcurrentHashMap<String, LLChat>();
	private final Map<String, BlockingQueue<Packet>> collectors = new ConcurrentHashMap<String, BlockingQueue<Packet>>();
	private final Collection<PacketListener> packetListeners = new CopyOnWriteArraySet<PacketListener>();
	private final Collection<LLChatListener> chatListeners = new CopyOnWriteArraySet<LLChatListener>();

	protected LLService(LLPresence presence, LLPresenceDiscoverer presenceDiscoverer) {
		this.presence = presence;
		this.presenceDiscoverer = presenceDiscoverer;
	}

	/** Announces this presence and finds the others (registerService). */
	protected abstract void registerService() throws XMPPException;

	/** Announces this presence again under a new service name. */
	public abstract void reannounceService(String serviceName) throws Exception;

	/** Looks a peer up again (after a failed send); drops it when it is gone. */
	public abstract void reannounceExitsPresence(String serviceName);

	/** Looks up again a peer whose data (host) is missing. */
	public abstract void refreshPresenceData(LLPresence presence);

	/** Withdraws this presence from the LAN. */
	public abstract void makeUnavailable();

	/** Publishes this presence's changed data (nick, type, node). */
	protected abstract void updateText();

	/**
	 * Listens on the presence's port (any free port when 0, written back to the presence) at address,
	 * then registers the service.
	 */
	public void init(InetAddress address, AsynchronousResultListener listener) throws XMPPException {
		asynchronousResultListener = listener;
		closed = false;
		try {
			serverSocket = new ServerSocket(presence.getPort(), 50, address);
		} catch (IOException e) {
			throw new XMPPException("Cannot listen on " + address + ":" + presence.getPort(), e);
		}
		presence.setPort(serverSocket.getLocalPort());
		if (presence.getHost() == null) {
			presence.setHost(address.getHostAddress());
		}
		final ServerSocket ss = serverSocket;
		Thread acceptor = new Thread("LLService accept " + presence.getServiceName()) {
			public void run() {
				while (!ss.isClosed()) {
					try {
						new Peer(ss.accept(), null).start();
					} catch (IOException e) {
						if (!ss.isClosed()) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		try {
			registerService();
		} catch (XMPPException e) {
			close();
			throw e;
		}
	}

	public boolean isServiceCheck() {
		return !closed && serverSocket != null && !serverSocket.isClosed();
	}

	public void addLLPacketListener(PacketListener listener) {
		packetListeners.add(listener);
	}

	public void addLLChatListener(LLChatListener listener) {
		chatListeners.add(listener);
	}

	public void addPresenceListener(LLPresenceListener listener) {
		presenceDiscoverer.addPresenceListener(listener);
	}

	public Collection<LLPresence> getPresences() {
		return presenceDiscoverer.getPresences();
	}

	/** Service names of the peers this host has an open stream with. */
	public List<String> getConnectingDevices() {
		List<String> list = new ArrayList<String>();
		for (Peer p : peers.values()) {
			if (!p.done) {
				list.add(p.name);
			}
		}
		return list;
	}

	public LLChat getChat(String serviceName) {
		LLChat chat = chats.get(serviceName);
		if (chat == null) {
			LLChat created = new LLChat(this, serviceName);
			chat = chats.putIfAbsent(serviceName, created);
			if (chat == null) {
				chat = created;
				for (LLChatListener l : chatListeners) {
					l.newChat(chat);
				}
			}
		}
		return chat;
	}

	/**
	 * Sends to the peer named by packet's "to" (a service name), opening the stream when none is open.
	 * XMPPException: unknown peer or lost stream; NetWorkConnectingException: the peer cannot be reached.
	 */
	public void sendPacket(Packet packet) throws XMPPException, NetWorkConnectingException {
		String to = packet.getTo();
		if (to == null) {
			throw new XMPPException("Packet without recipient");
		}
		if (packet.getFrom() == null) {
			packet.setFrom(presence.getServiceName());
		}
		Peer peer = getPeer(to);
		try {
			peer.write(packet.toXML());
		} catch (IOException e) {
			peer.shutdown();
			throw new XMPPException("Lost stream to " + to, e);
		}
	}

	/** Sends packet and waits (smack's packet reply timeout) for the packet with the same id. */
	public Packet waitReplyPacket(Packet packet) throws XMPPException, NetWorkConnectingException {
		return waitReplyPacketForFixTime(packet, SmackConfiguration.getPacketReplyTimeout());
	}

	/** Sends packet and waits up to time ms for the packet with the same id; an error reply throws. */
	public Packet waitReplyPacketForFixTime(Packet packet, long time) throws XMPPException, NetWorkConnectingException {
		String id = packet.getPacketID();
		BlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
		collectors.put(id, queue);
		try {
			sendPacket(packet);
			Packet reply = queue.poll(time, TimeUnit.MILLISECONDS);
			if (reply == null) {
				throw new XMPPException("No reply from " + packet.getTo());
			}
			if (reply.getError() != null) {
				throw new XMPPException(reply.getError());
			}
			return reply;
		} catch (InterruptedException e) {
			throw new XMPPException(e);
		} finally {
			collectors.remove(id);
		}
	}

	/** Writes a space on every open stream; streams that fail are closed. */
	public void startSendKeepLivePacket() {
		for (Peer p : peers.values()) {
			try {
				p.write(" ");
			} catch (IOException e) {
				p.shutdown();
			}
		}
	}

	public void removeAndShutDownConnection(String serviceName) {
		Peer p = serviceName == null ? null : peers.get(serviceName);
		if (p != null) {
			p.shutdown();
		}
	}

	public void close() {
		closed = true;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}
		for (Peer p : peers.values()) {
			p.shutdown();
		}
	}

	private Peer getPeer(String name) throws XMPPException, NetWorkConnectingException {
		synchronized (connectLock) {
			Peer p = peers.get(name);
			if (p != null && !p.done) {
				return p;
			}
			LLPresence rp = presenceDiscoverer.getPresence(name);
			if (rp == null || rp.getHost() == null || rp.getPort() <= 0) {
				throw new XMPPException("No presence for " + name);
			}
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(rp.getHost(), rp.getPort()), 5000);
				p = new Peer(s, name);
			} catch (IOException e) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
				throw new NetWorkConnectingException("Cannot connect to " + name + " at " + rp.getHost() + ":" + rp.getPort() + ": " + e.getMessage());
			}
			p.start();
			addPeer(p);
			return p;
		}
	}

	private void addPeer(Peer p) {
		Peer old = peers.get(p.name);
		if (old == null || old.done) {
			peers.put(p.name, p);
			presenceDiscoverer.connectionsChanged(getConnectingDevices(), true, p.name);
		}
	}

	private void deliver(Packet packet) {
		String id = packet.getPacketID();
		BlockingQueue<Packet> queue = id == null ? null : collectors.get(id);
		if (queue != null) {
			queue.offer(packet);
		}
		for (PacketListener l : packetListeners) {
			try {
				l.processPacket(packet);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (packet instanceof Message && ((Message) packet).getType() == Message.Type.chat && packet.getFrom() != null) {
			getChat(packet.getFrom()).deliver((Message) packet);
		}
	}

	/** One stream with a peer; its thread reads the peer's stanzas. */
	private class Peer extends Thread {
		private final Socket socket;
		private final Writer writer;
		volatile String name;
		volatile boolean done;

		/** name null: accepted, the peer's header names it. */
		Peer(Socket socket, String name) throws IOException {
			super("LLService stream");
			setDaemon(true);
			this.socket = socket;
			this.name = name;
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			if (name != null) {
				openStream();
			}
		}

		private void openStream() throws IOException {
			write("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
					+ StringUtils.escapeForXML(presence.getServiceName()) + "' to='" + StringUtils.escapeForXML(name)
					+ "' version='1.0'>");
		}

		synchronized void write(String text) throws IOException {
			writer.write(text);
			writer.flush();
		}

		public void run() {
			try {
				XmlPullParser parser = new MXParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
					if (ev == XmlPullParser.END_TAG && parser.getDepth() == 1) {
						break;
					}
					if (ev != XmlPullParser.START_TAG) {
						continue;
					}
					if (parser.getDepth() == 1 && name == null) {
						name = parser.getAttributeValue("", "from");
						if (name == null) {
							break;
						}
						openStream();
						addPeer(this);
					} else if (parser.getDepth() == 2) {
						Packet packet = parse(parser);
						if (packet != null) {
							if (packet.getFrom() == null) {
								packet.setFrom(name);
							}
							deliver(packet);
						}
					}
				}
			} catch (Exception e) {
				if (!done) {
					e.printStackTrace();
				}
			} finally {
				shutdown();
			}
		}

		private Packet parse(XmlPullParser parser) throws Exception {
			String element = parser.getName();
			if ("message".equals(element)) {
				return PacketParserUtils.parseMessage(parser);
			} else if ("presence".equals(element)) {
				return PacketParserUtils.parsePresence(parser);
			} else if ("iq".equals(element)) {
				String id = parser.getAttributeValue("", "id");
				try {
					return PacketParserUtils.parseIQ(parser, null);
				} catch (NullPointerException e) {
					// a get/set IQ no provider knows: smack answers it through a Connection, there is none here
					IQ error = new IQ() {
						public String getChildElementXML() {
							return null;
						}
					};
					error.setPacketID(id);
					error.setTo(name);
					error.setFrom(presence.getServiceName());
					error.setType(IQ.Type.ERROR);
					error.setError(new XMPPError(XMPPError.Condition.feature_not_implemented));
					write(error.toXML());
				}
			}
			return null;
		}

		synchronized void shutdown() {
			if (done) {
				return;
			}
			done = true;
			try {
				write("</stream:stream>");
			} catch (IOException e) {
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
			if (name != null && peers.remove(name, this)) {
				presenceDiscoverer.connectionsChanged(getConnectingDevices(), false, name);
			}
		}
	}
}
