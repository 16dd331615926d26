/*
 * Holds the mover assigned to a trip and carries it between screens as a Parcelable. The text
 * getters pass name and contact number through AppUtils.trimOrEmpty before returning them.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.welneto.utils.AppUtils;

/**
 * The mover assigned to a trip (Trip's "mover" object). Parcel order is name, contactNo, rating,
 * and must match in both methods.
 */
public class Driver implements Parcelable {

    private String name;
    private String contactNo;

    /**
     * Average rating given to the mover, shown as text on the trip detail screen (e.g. "4.5").
     */
    private float rating;

    /**
     * Only CREATOR calls this; it must read the fields in exactly the order writeToParcel writes
     * them.
     */
    private Driver(Parcel source) {
        name = source.readString();
        contactNo = source.readString();
        rating = source.readFloat();
    }

    public static final Creator<Driver> CREATOR = new Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel source) {
            return new Driver(source);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no content flags are reported.
        return 0;
    }

    public String getName() {
        return AppUtils.trimOrEmpty(name);
    }

    public String getContactNo() {
        return AppUtils.trimOrEmpty(contactNo);
    }

    public float getRating() {
        return rating;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing name or number comes back as null after the round
        // trip.
        dest.writeString(name);
        dest.writeString(contactNo);
        dest.writeFloat(rating);
    }
}
