/*
 * Builds an AireCommandRespIQ from the text of the data child of the IQ's child element.
 */
package com.beltenor.base.providers.devices;

import com.beltenor.base.pakects.iqs.AireCommandRespIQ;
import com.beltenor.base.protocol.PayloadXml;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Air conditioner answer (ac/command): the data element.
 */
public class AirCondtionRespIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		AireCommandRespIQ iq = new AireCommandRespIQ();
		// parseItems reads up to the element's end tag; a missing data child sets null.
		iq.setData(PayloadXml.parseItems(parser).get("data"));
		return iq;
	}
}
