/*
 * Friend entry (user id, availability flag, display name and a list of resource strings) that can
 * cross Android process boundaries as a Parcel. writeToParcel and CREATOR.createFromParcel must
 * stay in step: both handle userId, then the flag as an int, then name, then the resource list, in
 * that order.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class IgrsFriend implements Parcelable{
	
	/**
	 * Fixed at construction and null when built with the no-argument constructor; a parcel written
	 * from such an object reads back as null.
	 */
	private final String userId;
    private boolean available;
    private String name;
    /**
     * Reachable only through getResources, which hands out this live list, so callers add or
     * remove entries on it directly.
     */
    private final List<String> resources = new LinkedList<String>();
    
    public IgrsFriend() {
        this.userId = null;
    }

    public IgrsFriend(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getResources() {
        return resources;
    }
    
    
    


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userId);

        // The flag is stored as an int, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        out.writeInt(available ? 1 : 0);

        out.writeString(name);

        out.writeStringList(resources);
    }
    
    public static final Parcelable.Creator<IgrsFriend> CREATOR = new Parcelable.Creator<IgrsFriend>() {
        public IgrsFriend[] newArray(int size) {
        	
            return new IgrsFriend[size];
        }

        // Must read fields in the order writeToParcel writes them. A null userId returns null
        // after the remaining fields are read and discarded.
        public IgrsFriend createFromParcel(Parcel in) {
            IgrsFriend friend = null;

            String userId = in.readString();

            if (userId != null) {
                friend = new IgrsFriend(userId);

                friend.setAvailable(in.readInt() == 1 ? true : false);

                friend.setName(in.readString());

                // Fills the friend's own final list in place, since the field cannot be
                // reassigned.
                in.readStringList(friend.resources);
            } else {
                in.readInt();

                in.readString();

                in.createStringArrayList();
            }

            return friend;
        }
    };

}
