package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A TV command for another terminal (namespace http://www.igrs.org/av/control): each field is an
 * element of the payload, in the order of FIELDS; a null field is left out.
 */
public class ReferenceCmdInfoBean implements Parcelable {
	public static final String[] FIELDS = { "cmdClass", "cmdType", "cmdParam", "cmdCtrl", "cmdValue" };

	private String to;
	/** Values of FIELDS, by index. */
	public final String[] values = new String[FIELDS.length];

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < FIELDS.length; i++) {
			if (values[i] != null) {
				sb.append('<').append(FIELDS[i]).append('>').append(StringUtils.escapeForXML(values[i]))
						.append("</").append(FIELDS[i]).append('>');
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

	public static final Parcelable.Creator<ReferenceCmdInfoBean> CREATOR = new Parcelable.Creator<ReferenceCmdInfoBean>() {
		public ReferenceCmdInfoBean createFromParcel(Parcel in) {
			ReferenceCmdInfoBean bean = new ReferenceCmdInfoBean();
			bean.to = in.readString();
			in.readStringArray(bean.values);
			return bean;
		}

		public ReferenceCmdInfoBean[] newArray(int size) {
			return new ReferenceCmdInfoBean[size];
		}
	};
}
