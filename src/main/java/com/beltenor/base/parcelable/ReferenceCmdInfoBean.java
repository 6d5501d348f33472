/*
 * Names the five TV command fields for ElementsPayload, which holds their values by index, writes
 * them as elements and parcels them. CREATOR rebuilds a bean and lets readFromParcel fill it.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV command for another terminal (namespace http://www.igrs.org/av/control).
 */
public class ReferenceCmdInfoBean extends ElementsPayload {
	/**
	 * The index in this array is the index into values; for example, values[1] holds cmdType.
	 */
	public static final String[] FIELDS = { "cmdClass", "cmdType", "cmdParam", "cmdCtrl", "cmdValue" };

	public ReferenceCmdInfoBean() {
		super(FIELDS);
	}

	public static final Parcelable.Creator<ReferenceCmdInfoBean> CREATOR = new Parcelable.Creator<ReferenceCmdInfoBean>() {
		public ReferenceCmdInfoBean createFromParcel(Parcel in) {
			ReferenceCmdInfoBean bean = new ReferenceCmdInfoBean();
			bean.readFromParcel(in);
			return bean;
		}

		public ReferenceCmdInfoBean[] newArray(int size) {
			return new ReferenceCmdInfoBean[size];
		}
	};
}
