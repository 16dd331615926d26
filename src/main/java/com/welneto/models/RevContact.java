/*
 * Holds a name and a contact number. It can be built locally with the public constructor and
 * setters, or restored from a Parcel.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.welneto.utils.AppUtils;

public class RevContact implements Parcelable {

    private String contactNo;
    private String name;

    /**
     * The setters store values as given and trimming happens only in the getters, so a parcelled
     * instance carries the untrimmed strings.
     */
    public RevContact() {
    }

    /**
     * The name is read before contactNo to match writeToParcel; swapping one side alone would
     * exchange the two values.
     */
    private RevContact(Parcel source) {
        name = source.readString();
        contactNo = source.readString();
    }

    public static final Creator<RevContact> CREATOR = new Creator<RevContact>() {
        @Override
        public RevContact createFromParcel(Parcel source) {
            return new RevContact(source);
        }

        @Override
        public RevContact[] newArray(int size) {
            return new RevContact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContactNo() {
        return AppUtils.trimOrEmpty(contactNo);
    }

    public String getName() {
        return AppUtils.trimOrEmpty(name);
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(contactNo);
    }
}
