package com.sylaria.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer at a pickup or drop point, filled by Gson from the "customer" key and carried in
 * the Pickup and Drop parcels.
 */
public class Customer implements Parcelable {

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    private String name;
    private String phone;

    /**
     * For Gson.
     */
    Customer() {
    }

    /**
     * Reads name, then phone, the order writeToParcel uses.
     */
    private Customer(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
