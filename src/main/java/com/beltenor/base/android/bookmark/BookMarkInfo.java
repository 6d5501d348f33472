/*
 * Bookmark record that can be passed in a Parcel. writeToParcel packs the eight strings into one
 * array, then writes count. CREATOR reads them back in the same order.
 */
package com.beltenor.base.android.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bookmarked media item of the user, kept by DefaultBookMarImpl.
 */
public class BookMarkInfo implements Parcelable {
	public String id;
	public String title;
	public String cid;
	public String gid;
	public String filesize;
	public String type;
	public String img;
	public int count;
	public String contentProvider;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The order of this array must match the indexes read in createFromParcel. A new field has
		// to be added in both places.
		out.writeStringArray(new String[] { id, title, cid, gid, filesize, type, img, contentProvider });
		out.writeInt(count);
	}

	public static final Parcelable.Creator<BookMarkInfo> CREATOR = new Parcelable.Creator<BookMarkInfo>() {
		public BookMarkInfo createFromParcel(Parcel in) {
			// Index s[7] assumes the writer put exactly eight entries in the array.
			String[] s = in.createStringArray();
			BookMarkInfo b = new BookMarkInfo();
			b.id = s[0];
			b.title = s[1];
			b.cid = s[2];
			b.gid = s[3];
			b.filesize = s[4];
			b.type = s[5];
			b.img = s[6];
			b.contentProvider = s[7];
			b.count = in.readInt();
			return b;
		}

		public BookMarkInfo[] newArray(int size) {
			return new BookMarkInfo[size];
		}
	};
}
