/*
 * Names the eight shared-media fields for ElementsPayload, which holds their values by index and
 * writes the non-null ones as elements. It adds a receiving device id, which is parcelled after
 * the inherited data.
 */
package com.beltenor.base.services.commend;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.parcelable.ElementsPayload;

/**
 * Media recommended to another terminal (namespace http://www.igrs.org/av/playto). It goes to
 * receiveDeviceId, or to "to" when that is null.
 */
public class CommonInfoRecommendBean extends ElementsPayload {
	/**
	 * values[i] belongs to FIELDS[i]; for example, values[3] is type. payloadToXML writes the
	 * elements in this order.
	 */
	public static final String[] FIELDS = { "cid", "gid", "title", "type", "imgurl", "filesize", "offset", "playNow" };

	private String receiveDeviceId;

	public CommonInfoRecommendBean() {
		super(FIELDS);
	}

	public String getReceiveDeviceId() {
		return receiveDeviceId;
	}

	public void setReceiveDeviceId(String receiveDeviceId) {
		this.receiveDeviceId = receiveDeviceId;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(receiveDeviceId);
	}

	public static final Parcelable.Creator<CommonInfoRecommendBean> CREATOR = new Parcelable.Creator<CommonInfoRecommendBean>() {
		public CommonInfoRecommendBean createFromParcel(Parcel in) {
			CommonInfoRecommendBean bean = new CommonInfoRecommendBean();
			bean.readFromParcel(in);
			// Read after readFromParcel because writeToParcel writes it after the inherited to and
			// values; the two orders must match.
			bean.receiveDeviceId = in.readString();
			return bean;
		}

		public CommonInfoRecommendBean[] newArray(int size) {
			return new CommonInfoRecommendBean[size];
		}
	};
}
