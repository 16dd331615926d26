/*
 * One delivery stop of an estimate: id, status, drop address and coordinates, and the receiver
 * contact, passed between components as a Parcelable. Gson maps the receiver_contact key onto
 * revContact. Parcel fields go in a fixed order, two ints, two strings, two doubles, then the
 * nested contact, and the private constructor must read them back in that same order.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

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
    private int id;
    private int status;
    private String dropLocation;
    private String dropAddress;
    private double dropLat;
    private double dropLong;
    @SerializedName("receiver_contact")
    private RevContact revContact;

    public Drop() {
    }

    /**
     * status has no setter, so in the code shown it is assigned only here.
     */
    private Drop(Parcel in) {
        id = in.readInt();
        status = in.readInt();
        dropLocation = in.readString();
        dropAddress = in.readString();
        dropLat = in.readDouble();
        dropLong = in.readDouble();
        // Passing RevContact's class loader lets the parcel locate that class when unmarshalling
        // the nested contact.
        revContact = in.readParcelable(RevContact.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public double getDropLat() {
        return dropLat;
    }

    public String getDropLocation() {
        return dropLocation;
    }

    public double getDropLong() {
        return dropLong;
    }

    public int getId() {
        return id;
    }

    public RevContact getRevContact() {
        return revContact;
    }

    public int getStatus() {
        return status;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

    public void setDropLat(double dropLat) {
        this.dropLat = dropLat;
    }

    public void setDropLocation(String dropLocation) {
        this.dropLocation = dropLocation;
    }

    public void setDropLong(double dropLong) {
        this.dropLong = dropLong;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRevContact(RevContact revContact) {
        this.revContact = revContact;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(status);
        dest.writeString(dropLocation);
        dest.writeString(dropAddress);
        dest.writeDouble(dropLat);
        dest.writeDouble(dropLong);
        // writeParcelable records the class name with the contact, which readParcelable needs; a
        // null contact is written and read back as null.
        dest.writeParcelable(revContact, flags);
    }
}
