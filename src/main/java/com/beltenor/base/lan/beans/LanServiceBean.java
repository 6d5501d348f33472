/*
 * Carries one LAN-service request or answer with four items: a start flag, an operation code, a
 * running query and a status code. fromXML reads all four through readItems, turning the numbers
 * to int with toInt. payloadToXML always writes all four, whatever their values.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Start (operterAction 47) or stop (48) the LAN service, or ask its state (requestLanRunning);
 * the answer is 200 starting, 201 running, 202 stopped.
 */
public class LanServiceBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	private boolean startLanService;
	/**
	 * Operation code read from lanServiceOperator. It is 0 when the item is missing or not a
	 * number.
	 */
	private int operterAction;
	private boolean requestLanRunning;
	/**
	 * Status code read from lanServiceStatus. It is 0 when that item is missing or unreadable.
	 */
	private int replyPreBeginLanService;

	public boolean isStartLanService() {
		return startLanService;
	}

	public void setStartLanService(boolean startLanService) {
		this.startLanService = startLanService;
	}

	public int getOperterAction() {
		return operterAction;
	}

	public void setOperterAction(int operterAction) {
		this.operterAction = operterAction;
	}

	public boolean isRequestLanRunning() {
		return requestLanRunning;
	}

	public void setRequestLanRunning(boolean requestLanRunning) {
		this.requestLanRunning = requestLanRunning;
	}

	public int getReplyPreBeginLanService() {
		return replyPreBeginLanService;
	}

	public void setReplyPreBeginLanService(int replyPreBeginLanService) {
		this.replyPreBeginLanService = replyPreBeginLanService;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		Map<String, String> items = readItems(parser);
		startLanService = "true".equals(items.get("openLanService"));
		// A missing item gives null, which toInt turns into 0 rather than failing the whole parse.
		operterAction = toInt(items.get("lanServiceOperator"));
		requestLanRunning = "true".equals(items.get("isRunning"));
		replyPreBeginLanService = toInt(items.get("lanServiceStatus"));
	}

	/**
	 * Parses a trimmed decimal int, so " 47 " gives 47. Any failure gives 0: null throws
	 * NullPointerException and "abc" throws NumberFormatException, and both are caught. A real 0
	 * therefore cannot be told apart from a bad value.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/lan_running_state";
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// All four items are always written, so a reader gets defaults such as false and 0 rather
		// than missing items.
		addSingleItem(sb, "openLanService", String.valueOf(startLanService));
		addSingleItem(sb, "lanServiceOperator", String.valueOf(operterAction));
		addSingleItem(sb, "isRunning", String.valueOf(requestLanRunning));
		addSingleItem(sb, "lanServiceStatus", String.valueOf(replyPreBeginLanService));
		return sb.toString();
	}
}
