/*
 * Carries a reply to a friend request across the binder: the requester's address and a reply code,
 * written to the parcel and read back in the same order.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A presence to send: the answer to a friend request from "from", 5 accept or 6 reject.
 */
public class IgrsBasePresence implements Parcelable {
	public String from;
	public int friendsJoinQuestionReply;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(from);
		out.writeInt(friendsJoinQuestionReply);
	}

	public static final Parcelable.Creator<IgrsBasePresence> CREATOR = new Parcelable.Creator<IgrsBasePresence>() {
		// Fields are read in the order writeToParcel writes them, string first and then int.
		// Changing one side without the other would misread the parcel.
		public IgrsBasePresence createFromParcel(Parcel in) {
			IgrsBasePresence p = new IgrsBasePresence();
			p.from = in.readString();
			p.friendsJoinQuestionReply = in.readInt();
			return p;
		}

		public IgrsBasePresence[] newArray(int size) {
			return new IgrsBasePresence[size];
		}
	};
}
