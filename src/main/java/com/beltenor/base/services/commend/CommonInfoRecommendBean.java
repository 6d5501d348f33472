package com.beltenor.base.services.commend;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Media recommended to another terminal (namespace http://www.igrs.org/av/playto): each field is
 * an element of the payload, in the order of FIELDS; a null field is left out. It goes to
 * receiveDeviceId, or to "to" when that is null.
 */
public class CommonInfoRecommendBean implements Parcelable {
	public static final String[] FIELDS = { "cid", "gid", "title", "type", "imgurl", "filesize", "offset", "playNow" };

	private String to;
	private String receiveDeviceId;
	/** Values of FIELDS, by index. */
	public final String[] values = new String[FIELDS.length];

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getReceiveDeviceId() {
		return receiveDeviceId;
	}

	public void setReceiveDeviceId(String receiveDeviceId) {
		this.receiveDeviceId = receiveDeviceId;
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
		out.writeString(receiveDeviceId);
		out.writeStringArray(values);
	}

	public static final Parcelable.Creator<CommonInfoRecommendBean> CREATOR = new Parcelable.Creator<CommonInfoRecommendBean>() {
		public CommonInfoRecommendBean createFromParcel(Parcel in) {
			CommonInfoRecommendBean bean = new CommonInfoRecommendBean();
			bean.to = in.readString();
			bean.receiveDeviceId = in.readString();
			in.readStringArray(bean.values);
			return bean;
		}

		public CommonInfoRecommendBean[] newArray(int size) {
			return new CommonInfoRecommendBean[size];
		}
	};
}
