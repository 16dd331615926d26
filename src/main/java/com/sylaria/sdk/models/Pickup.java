/*
 * Holds the pickup leg of a task (customer, completion flag, address and coordinate list). Gson
 * fills it from the annotated JSON keys, and it is passed between components as a Parcelable. Its
 * parcel order differs from Drop's, with the completion byte before the address, so the
 * constructor and writeToParcel here must be kept in step with each other, not with Drop.
 */
package com.sylaria.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Pickup implements Parcelable {

    public static final Creator<Pickup> CREATOR = new Creator<Pickup>() {
        @Override
        public Pickup createFromParcel(Parcel in) {
            return new Pickup(in);
        }

        @Override
        public Pickup[] newArray(int size) {
            return new Pickup[size];
        }
    };

    @SerializedName("customer")
    private Customer customer;

    @SerializedName("is_complete")
    private boolean isComplete;

    private String address;

    @SerializedName("lnglat")
    private List<Double> latLongs;

    /**
     * Package-private no-arg constructor, which Task.getPickUp calls when no pickup was parsed.
     */
    Pickup() {
    }

    /**
     * Reads customer, byte flag, address, then coordinates, the same order writeToParcel writes
     * them. latLongs must exist before readList fills it.
     */
    private Pickup(Parcel in) {
        customer = in.readParcelable(Customer.class.getClassLoader());
        isComplete = in.readByte() == 1;
        address = in.readString();
        latLongs = new ArrayList<>();
        in.readList(latLongs, Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(customer, flags);
        // Written as a byte, 1 for true and 0 for false; reading compares against 1.
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeString(address);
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
