/*
 * Reads the five command children of an av/control IQ into a TvCommandIQ through its setters.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.protocol.PayloadXml;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * TV command over the cloud (av/control).
 */
public class CommandIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		Map<String, String> items = PayloadXml.parseItems(parser);
		TvCommandIQ iq = new TvCommandIQ();
		// An absent child leaves that field null, which TvCommandIQ.payloadToXML later writes as
		// an empty element.
		iq.setCmdClass(items.get("cmdClass"));
		iq.setCmdType(items.get("cmdType"));
		iq.setCmdParam(items.get("cmdParam"));
		iq.setCmdCtrl(items.get("cmdCtrl"));
		iq.setCmdValue(items.get("cmdValue"));
		return iq;
	}
}
