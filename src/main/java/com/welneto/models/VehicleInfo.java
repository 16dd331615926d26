/*
 * Wraps a vehicle's registration number, bound by Gson from the "registrationNumber" key and
 * parcelled as a single string.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welneto.utils.AppUtils;

public class VehicleInfo implements Parcelable {

    @SerializedName("registrationNumber")
    private String regNo;

    private VehicleInfo(Parcel source) {
        regNo = source.readString();
    }

    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel source) {
            return new VehicleInfo(source);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The stored value is passed through AppUtils.trimOrEmpty only on read, so writeToParcel keeps
     * the raw string.
     */
    public String getRegNo() {
        return AppUtils.trimOrEmpty(regNo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regNo);
    }
}
