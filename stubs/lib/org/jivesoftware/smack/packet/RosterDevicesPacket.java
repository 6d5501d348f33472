/*
 * Stand-in for RosterDevicesPacket of the forked Smack (not served by any registry): a roster IQ whose
 * items carry a device's type, vendor and model. No provider in this project builds one; the WAN packet
 * listener only reads its items.
 */
package org.jivesoftware.smack.packet;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class RosterDevicesPacket extends IQ {
	private final Collection<DeviceItem> items = new CopyOnWriteArrayList<DeviceItem>();

	public void addRosterItem(DeviceItem item) {
		items.add(item);
	}

	public Collection<DeviceItem> getRosterItems() {
		return items;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<query xmlns=\"jabber:iq:roster\">");
		for (DeviceItem item : items) {
			buf.append("<item deviceType=\"").append(StringUtils.escapeForXML(item.deviceType))
					.append("\" deviceVendor=\"").append(StringUtils.escapeForXML(item.deviceVendor))
					.append("\" deviceModel=\"").append(StringUtils.escapeForXML(item.deviceModel)).append("\"/>");
		}
		return buf.append("</query>").toString();
	}

	public static class DeviceItem {
		private final String deviceType, deviceVendor, deviceModel;

		public DeviceItem(String deviceType, String deviceVendor, String deviceModel) {
			this.deviceType = deviceType;
			this.deviceVendor = deviceVendor;
			this.deviceModel = deviceModel;
		}

		public String getDeviceType() {
			return deviceType;
		}

		public String getDeviceVendor() {
			return deviceVendor;
		}

		public String getDeviceModel() {
			return deviceModel;
		}
	}
}
