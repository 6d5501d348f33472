/*
 * IQ provider that returns null without reading from the parser.
 */
package com.beltenor.base.weibolu.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeviceversionNotifyProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		return null;
	}

}
