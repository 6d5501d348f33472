/*
 * Reads the children of an av/playto IQ into a ResourceMutltiMediaIQ, parsing the type child as an
 * int.
 */
package com.beltenor.base.providers.recommd;

import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.protocol.PayloadXml;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Media shared over the cloud (av/playto); an unreadable type gives player type -1.
 */
public class MultiMeadiIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		Map<String, String> items = PayloadXml.parseItems(parser);
		ResourceMutltiMediaIQ iq = new ResourceMutltiMediaIQ();
		iq.setCid(items.get("cid"));
		iq.setGid(items.get("gid"));
		iq.setTitle(items.get("title"));
		iq.setImgurl(items.get("imgurl"));
		iq.setFilesize(items.get("filesize"));
		iq.setOffset(items.get("offset"));
		iq.setPlayNow(items.get("playNow"));
		// A missing type child makes get return null and trim throw, and text such as "abc" makes
		// parseInt throw. Both cases fall to -1, while " 2 " parses to 2.
		try {
			iq.setPlayerType(Integer.parseInt(items.get("type").trim()));
		} catch (Exception e) {
			iq.setPlayerType(-1);
		}
		return iq;
	}
}
