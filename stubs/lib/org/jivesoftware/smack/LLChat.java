/*
 * Stand-in for LLChat of the forked Smack's link-local part (not served by any registry): a chat with
 * one peer over LLService; sends and receives <message type='chat'> with a body.
 */
package org.jivesoftware.smack;

import com.beltenor.base.services.lantransfer.NetWorkConnectingException;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.packet.Message;

public class LLChat {
	private final LLService service;
	private final String serviceName;
	private final Collection<LLMessageListener> listeners = new CopyOnWriteArraySet<LLMessageListener>();

	LLChat(LLService service, String serviceName) {
		this.service = service;
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void addMessageListener(LLMessageListener listener) {
		listeners.add(listener);
	}

	public void sendMessage(String text) throws XMPPException {
		Message message = new Message(serviceName, Message.Type.chat);
		message.setBody(text);
		try {
			service.sendPacket(message);
		} catch (NetWorkConnectingException e) {
			throw new XMPPException(e);
		}
	}

	void deliver(Message message) {
		for (LLMessageListener l : listeners) {
			l.processMessage(this, message);
		}
	}
}
