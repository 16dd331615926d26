/*
 * Holds a map point with its primary and full location texts and passes them between components as
 * a Parcelable. The LatLng is written first, then primaryTxt, then locationTxt, and the private
 * constructor reads them back in that order. Only getPrimaryTxt passes through
 * AppUtils.trimOrEmpty.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.welneto.utils.AppUtils;

public class LocationObj implements Parcelable {

    public static final Creator<LocationObj> CREATOR = new Creator<LocationObj>() {
        @Override
        public LocationObj createFromParcel(Parcel in) {
            return new LocationObj(in);
        }

        @Override
        public LocationObj[] newArray(int size) {
            return new LocationObj[size];
        }
    };
    private String locationTxt;
    private String primaryTxt;
    private LatLng latLng;

    public LocationObj() {
    }

    private LocationObj(Parcel in) {
        // LatLng's class loader is supplied so the nested Parcelable can be found; a null latLng
        // reads back as null.
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        primaryTxt = in.readString();
        locationTxt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getLocationTxt() {
        return locationTxt;
    }

    public String getPrimaryTxt() {
        return AppUtils.trimOrEmpty(primaryTxt);
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setLocationTxt(String locationTxt) {
        this.locationTxt = locationTxt;
    }

    public void setPrimaryTxt(String primaryTxt) {
        this.primaryTxt = primaryTxt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are forwarded to the nested LatLng write.
        dest.writeParcelable(latLng, flags);
        dest.writeString(primaryTxt);
        dest.writeString(locationTxt);
    }
}
