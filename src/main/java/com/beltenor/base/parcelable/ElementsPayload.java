package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A payload of plain elements, one for each field name, in order (a null value is left out), and
 * the JID it goes to.
 */
public abstract class ElementsPayload implements Parcelable {
	private final String[] fields;
	private String to;
	/** Values of the fields, by index. */
	public final String[] values;

	protected ElementsPayload(String[] fields) {
		this.fields = fields;
		this.values = new String[fields.length];
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (values[i] != null) {
				sb.append('<').append(fields[i]).append('>').append(StringUtils.escapeForXML(values[i]))
						.append("</").append(fields[i]).append('>');
			}
		}
		return sb.toString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(to);
		out.writeStringArray(values);
	}

	protected void readFromParcel(Parcel in) {
		to = in.readString();
		in.readStringArray(values);
	}
}
