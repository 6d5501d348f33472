package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IQ as it crosses the binder: its child element and namespace, the child's inner XML as
 * payload, and type 0 get, 1 set, 2 result, 3 error. token "remote" sends it to the server without
 * trying the local interceptors; isSerial sends it after the queries queued before it.
 */
public class IgrsBaseQuery implements Parcelable {
	public String namespace;
	public String element;
	public String payload;
	public String to;
	public String from;
	public String packetID;
	public int type;
	public String token;
	public boolean isSerial;

	public IgrsBaseQuery() {
	}

	public IgrsBaseQuery(String from, String to, int type, String namespace, String element, String payload) {
		this.from = from;
		this.to = to;
		this.type = type;
		this.namespace = namespace;
		this.element = element;
		this.payload = payload;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(namespace);
		out.writeString(element);
		out.writeString(payload);
		out.writeString(to);
		out.writeString(from);
		out.writeString(packetID);
		out.writeInt(type);
		out.writeString(token);
		out.writeInt(isSerial ? 1 : 0);
	}

	public static final Parcelable.Creator<IgrsBaseQuery> CREATOR = new Parcelable.Creator<IgrsBaseQuery>() {
		public IgrsBaseQuery createFromParcel(Parcel in) {
			IgrsBaseQuery q = new IgrsBaseQuery();
			q.namespace = in.readString();
			q.element = in.readString();
			q.payload = in.readString();
			q.to = in.readString();
			q.from = in.readString();
			q.packetID = in.readString();
			q.type = in.readInt();
			q.token = in.readString();
			q.isSerial = in.readInt() == 1;
			return q;
		}

		public IgrsBaseQuery[] newArray(int size) {
			return new IgrsBaseQuery[size];
		}
	};
}
