/*
 * Carries a push notification's target user ids, payload and message text. Only payload and
 * message go through the parcel, so an instance rebuilt by CREATOR has no users and getUsers
 * reports an empty array. The two text getters pass the stored strings through JsonUtils.normalize
 * before returning them.
 */
package com.sylaria.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylaria.sdk.util.JsonUtils;

public class PushData implements Parcelable {

    public static final Creator<PushData> CREATOR = new Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel in) {
            return new PushData(in);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };

    private String[] users;
    private String payload;
    private String message;

    private PushData(Parcel in) {
        payload = in.readString();
        message = in.readString();
    }

    /**
     * Wraps a single id in a one-element array, so single and multiple recipients share one field.
     */
    public PushData(String user) {
        users = new String[]{user};
    }

    public PushData(String[] users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payload);
        dest.writeString(message);
    }

    public String[] getUsers() {
        // A null array becomes zero-length, so callers can loop without a null check.
        return users == null ? new String[0] : users;
    }

    public String getPayload() {
        return JsonUtils.normalize(payload);
    }

    public String getMessage() {
        return JsonUtils.normalize(message);
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
