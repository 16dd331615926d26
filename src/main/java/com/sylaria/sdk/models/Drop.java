/*
 * Holds the drop-off leg of a task (customer, address, coordinate list and completion flag). Gson
 * fills it from the JSON keys in the annotations, and it travels between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle fields in the same order, so a
 * new field has to go into both at the same position.
 */
package com.sylaria.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Drop implements Parcelable {

    public static final Creator<Drop> CREATOR = new Creator<Drop>() {
        @Override
        public Drop createFromParcel(Parcel in) {
            return new Drop(in);
        }

        @Override
        public Drop[] newArray(int size) {
            return new Drop[size];
        }
    };

    @SerializedName("customer")
    private Customer customer;

    private String address;

    @SerializedName("lnglat")
    private List<Double> latLongs;

    @SerializedName("is_complete")
    private boolean isComplete;

    /**
     * Package-private no-arg constructor, which Task.getDrop calls when no drop was parsed.
     */
    Drop() {
    }

    /**
     * Reads customer, address, completion byte, then coordinates, mirroring writeToParcel.
     * latLongs is created first because readList fills an existing list rather than returning one.
     */
    private Drop(Parcel in) {
        customer = in.readParcelable(Customer.class.getClassLoader());
        address = in.readString();
        latLongs = new ArrayList<>();
        isComplete = in.readByte() == 1;
        in.readList(latLongs, Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(customer, flags);
        dest.writeString(address);
        // The flag travels as a byte, 1 for true and 0 for false, and the constructor treats only
        // 1 as true.
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeList(latLongs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public List<Double> getLatLongs() {
        return latLongs;
    }

    public void setLatLongs(List<Double> latLongs) {
        this.latLongs = latLongs;
    }
}
