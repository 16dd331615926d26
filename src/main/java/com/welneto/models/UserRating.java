/*
 * Holds a numeric rating and its review text, parsed by Gson and carried through a Parcel as an
 * int followed by a string.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.welneto.utils.AppUtils;

public class UserRating implements Parcelable {

    private int rating;
    private String review;

    /**
     * The only constructor is this private parcel one, so outside code gets instances through
     * CREATOR or through reflective parsing such as Gson's.
     */
    private UserRating(Parcel source) {
        rating = source.readInt();
        review = source.readString();
    }

    public static final Creator<UserRating> CREATOR = new Creator<UserRating>() {
        @Override
        public UserRating createFromParcel(Parcel source) {
            return new UserRating(source);
        }

        @Override
        public UserRating[] newArray(int size) {
            return new UserRating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A rating missing from the JSON stays 0.
     */
    public int getRating() {
        return rating;
    }

    public String getReview() {
        return AppUtils.trimOrEmpty(review);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rating);
        dest.writeString(review);
    }
}
