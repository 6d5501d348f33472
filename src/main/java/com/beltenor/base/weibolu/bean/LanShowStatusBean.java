/*
 * Holds a command id and a data string for one status message, read from an incoming query element
 * and written back as child items. fromXML fills the fields from a pull parser, and payloadToXML
 * writes them out. getChildElement returns the same query name whose closing tag ends parsing.
 */
package com.beltenor.base.weibolu.bean;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 局域网展示状态bean
 */
public class LanShowStatusBean extends IgrsBaseBean {
	private static final long serialVersionUID = 914256833482518654L;
	/**
	 * 命令号
	 */
	private String commandID;
	/**
	 * 报文数据
	 */
	private String data;
	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		boolean done = false;
		int eventType;
		String name = null;
		while (!done) {
			try {
				eventType = parser.next();
				name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A command_type start tag is matched only so it can be skipped. Its text is
					// never read, and the later next() calls step past it and its end tag.
					if (name.equals("command_type")) {
						// command_type 不读取
					}else if (name.equals("command_id")){
						commandID = parser.nextText();
					}else if (name.equals("data")){
						data = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("query")) {
						done = true;
					}
					break;
				}
			} catch (XmlPullParserException e) {
				// A parse or read error is printed and passed on to the caller.
				e.printStackTrace();
				// A parse error leaves the loop, so the method returns normally with whatever
				// fields were read before the error. Only an IOException reaches the caller.
				break;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	@Override
	public String getChildElement() {
		return "query";
	}
	@Override
	public String getNamespace() {
		return "http://midea.com.cn/lan/lan_status_notfiy";
	}
	@Override
	public String payloadToXML() {
		final StringBuilder bld = new StringBuilder();
        // Null fields are passed as empty strings, and command_id is added before data.
        addSingleItem(bld, "command_id", (commandID == null) ? "" : commandID);
        addSingleItem(bld, "data", (data == null)?"":data);
        return bld.toString();
	}
}
