package com.sylaria.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The marker the tracking screen shows for one tracked item: its id and the drawable used as its
 * icon. Parcelable so it travels inside a TrackingBuilder extra.
 */
public class MarkerOption implements Parcelable {

    public static final Creator<MarkerOption> CREATOR = new Creator<MarkerOption>() {
        @Override
        public MarkerOption createFromParcel(Parcel in) {
            return new MarkerOption(in);
        }

        @Override
        public MarkerOption[] newArray(int size) {
            return new MarkerOption[size];
        }
    };

    private final String id;
    private int iconMarker;

    public MarkerOption(String id) {
        this.id = id;
    }

    /**
     * Reads id, then the icon, the order writeToParcel uses.
     */
    private MarkerOption(Parcel in) {
        id = in.readString();
        iconMarker = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(iconMarker);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    /**
     * Drawable resource id of the marker icon; 0 when none was set.
     */
    public int getIconMarker() {
        return iconMarker;
    }

    public void setIconMarker(int iconMarker) {
        this.iconMarker = iconMarker;
    }
}
