package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message as it crosses the binder. type is the ordinal of smack's Message.Type for received
 * messages; to send, 0 is a chat body and 4 an extension (elements, namespace) whose XML is body.
 * payload holds the XML of a received extension.
 */
public class IgrsBaseMessage implements Parcelable {
	public String from;
	public String to;
	public String body;
	public int type;
	public String elements;
	public String namespace;
	public String payload;

	public IgrsBaseMessage(String from, String to, String body, int type) {
		this.from = from;
		this.to = to;
		this.body = body;
		this.type = type;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(from);
		out.writeString(to);
		out.writeString(body);
		out.writeInt(type);
		out.writeString(elements);
		out.writeString(namespace);
		out.writeString(payload);
	}

	public static final Parcelable.Creator<IgrsBaseMessage> CREATOR = new Parcelable.Creator<IgrsBaseMessage>() {
		public IgrsBaseMessage createFromParcel(Parcel in) {
			IgrsBaseMessage m = new IgrsBaseMessage(in.readString(), in.readString(), in.readString(), in.readInt());
			m.elements = in.readString();
			m.namespace = in.readString();
			m.payload = in.readString();
			return m;
		}

		public IgrsBaseMessage[] newArray(int size) {
			return new IgrsBaseMessage[size];
		}
	};
}
