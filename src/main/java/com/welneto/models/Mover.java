/*
 * Pairs a mover location with a time string and carries both through a Parcel. The location is
 * written first and the time second, and the constructor reads them back in that same order.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.welneto.utils.AppUtils;

public class Mover implements Parcelable {

    private MoverLoc location;

    private String time;

    private Mover(Parcel source) {
        // The class loader lets readParcelable find MoverLoc's CREATOR, and a null location
        // written by writeParcelable reads back as null.
        location = source.readParcelable(MoverLoc.class.getClassLoader());
        time = source.readString();
    }

    public static final Creator<Mover> CREATOR = new Creator<Mover>() {
        @Override
        public Mover createFromParcel(Parcel source) {
            return new Mover(source);
        }

        @Override
        public Mover[] newArray(int size) {
            return new Mover[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public MoverLoc getLocation() {
        return location;
    }

    public String getTime() {
        return AppUtils.trimOrEmpty(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        dest.writeString(time);
    }
}
