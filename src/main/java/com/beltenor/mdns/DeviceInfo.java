/*
 * Carries one found service's name, address, port and type as a Parcelable, written and read as
 * four strings.
 */
package com.beltenor.mdns;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device the external mDNS service found: its service name, address, port (as text) and type.
 */
public class DeviceInfo implements Parcelable {
	public String serviceName;
	public String ip;
	public String port;
	public String type;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(serviceName);
		out.writeString(ip);
		out.writeString(port);
		out.writeString(type);
	}

	public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
		// Reads the fields in the same order writeToParcel writes them; changing one order without
		// the other would swap values between fields.
		public DeviceInfo createFromParcel(Parcel in) {
			DeviceInfo d = new DeviceInfo();
			d.serviceName = in.readString();
			d.ip = in.readString();
			d.port = in.readString();
			d.type = in.readString();
			return d;
		}

		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};
}
