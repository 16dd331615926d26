/*
 * Keeps a coordinate list in longitude-then-latitude order and converts it to a Google Maps LatLng
 * on demand. Only the raw list is parcelled.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MoverLoc implements Parcelable {

    private List<Double> lnglat = new ArrayList<>();

    private MoverLoc(Parcel source) {
        // readList appends into the list that the field initialiser has already created.
        source.readList(lnglat, Double.class.getClassLoader());
    }

    public static final Creator<MoverLoc> CREATOR = new Creator<MoverLoc>() {
        @Override
        public MoverLoc createFromParcel(Parcel source) {
            return new MoverLoc(source);
        }

        @Override
        public MoverLoc[] newArray(int size) {
            return new MoverLoc[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public LatLng getLnglat() {
        // Element 0 is the longitude and element 1 the latitude, so [77.6, 12.9] becomes
        // LatLng(12.9, 77.6). With fewer than two values the result is null.
        return lnglat.size() > 1 ? new LatLng(lnglat.get(1), lnglat.get(0)) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(lnglat);
    }
}
