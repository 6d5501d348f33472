package com.beltenor.base.pakects.iqs;

import com.beltenor.base.pakects.TopBaseIQ;

/**
 * Asks the server for the device id of a serial number: the request carries sn, the answer
 * device_id.
 */
public class DsnIQ extends TopBaseIQ {

	private boolean request;
	private String sn;
	private String device_id;

	public DsnIQ() {
		super("query", "http://www.igrs.org/get_device_id/sn");
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		if (request) {
			addSingleItemOut(sb, "sn", sn == null ? "" : sn);
		} else {
			addSingleItemOut(sb, "device_id", device_id == null ? "" : device_id);
		}
		return sb.toString();
	}
}
