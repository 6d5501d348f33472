/*
 * Keeps an IQ's child element as a name, a namespace and unparsed inner XML. toXMPPIQ turns it
 * into an IgrsBaseQuery for the binder, fromXMPPIQ turns one back, and getChildElementXML writes
 * it to the wire. toType and toCode translate between the int type codes and smack's IQ.Type.
 */
package com.beltenor.base.protocol;

import com.beltenor.base.parcelable.IgrsBaseQuery;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ whose child element is kept as element name, namespace and raw inner XML (payload); the
 * form in which queries cross the binder as IgrsBaseQuery.
 */
public class IQImpl extends IQ {

	protected String childElementName;
	protected String childNamespace;
	private String payload;

	public IQImpl() {
	}

	public IQImpl(String payload) {
		this.payload = payload;
	}

	public IQImpl(String childElementName, String childNamespace, String payload) {
		this.childElementName = childElementName;
		this.childNamespace = childNamespace;
		this.payload = payload;
	}

	/** Takes element, namespace, payload, addresses, id and type (0 get, 1 set, 2 result, 3 error). */
	public void fromXMPPIQ(IgrsBaseQuery iq) {
		childElementName = iq.element;
		childNamespace = iq.namespace;
		payload = iq.payload;
		setTo(iq.to);
		setFrom(iq.from);
		if (iq.packetID != null) {
			setPacketID(iq.packetID);
		}
		setType(toType(iq.type));
	}

	public IgrsBaseQuery toXMPPIQ() {
		IgrsBaseQuery iq = new IgrsBaseQuery(getFrom(), getTo(), toCode(getType()),
				childNamespace, childElementName, payload);
		iq.packetID = getPacketID();
		return iq;
	}

	/**
	 * Any code other than 1, 2 or 3, negative ones included, maps to GET. A zero-initialised type
	 * field therefore reads as a get.
	 */
	public static IQ.Type toType(int code) {
		switch (code) {
		case 1:
			return IQ.Type.SET;
		case 2:
			return IQ.Type.RESULT;
		case 3:
			return IQ.Type.ERROR;
		default:
			return IQ.Type.GET;
		}
	}

	/**
	 * GET, and null as well, map to 0. For the four types, toType(toCode(t)) gives t back.
	 */
	public static int toCode(IQ.Type type) {
		if (type == IQ.Type.SET) {
			return 1;
		} else if (type == IQ.Type.RESULT) {
			return 2;
		} else if (type == IQ.Type.ERROR) {
			return 3;
		}
		return 0;
	}

	public String getChildElementName() {
		return childElementName;
	}

	public String getChildNamespace() {
		return childNamespace;
	}

	public String getPayload() {
		return payload;
	}

	@Override
	public String getChildElementXML() {
		// With a name, the payload is wrapped: for example, name query, namespace n and payload
		// <a/> give <query xmlns="n"><a/></query>. With no name, the payload, or "" if null, is
		// returned bare.
		String body = payload == null ? "" : payload;
		if (childElementName == null) {
			return body;
		}
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(childElementName);
		if (childNamespace != null) {
			buf.append(" xmlns=\"").append(childNamespace).append('"');
		}
		buf.append('>').append(body).append("</").append(childElementName).append('>');
		return buf.toString();
	}
}
