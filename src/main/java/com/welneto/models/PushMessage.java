/*
 * Holds a push payload's type, title, message, push id and trip id; Gson fills it, and it moves
 * between components as a Parcelable. The constructor reads the five strings in the order
 * writeToParcel writes them: type, title, message, pushId, tripId.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welneto.utils.AppUtils;

public class PushMessage implements Parcelable {

    private String message;
    private String title;
    private String type;

    /**
     * pushId has no getter but is still parcelled, so it survives a round trip.
     */
    @SerializedName("push_id")
    private String pushId;

    @SerializedName("trip_id")
    private String tripId;

    /**
     * The read order differs from the declaration order, and only the match with writeToParcel
     * matters; reordering one side alone would swap values such as title and message.
     */
    private PushMessage(Parcel source) {
        type = source.readString();
        title = source.readString();
        message = source.readString();
        pushId = source.readString();
        tripId = source.readString();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return AppUtils.trimOrEmpty(message);
    }

    public String getTitle() {
        return AppUtils.trimOrEmpty(title);
    }

    /**
     * tripId is a string here, while Trip.getId returns an int, so comparing them needs a
     * conversion.
     */
    public String getTripId() {
        return AppUtils.trimOrEmpty(tripId);
    }

    public String getType() {
        return AppUtils.trimOrEmpty(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(pushId);
        dest.writeString(tripId);
    }
}
