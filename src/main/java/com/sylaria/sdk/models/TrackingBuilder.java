package com.sylaria.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one tracking screen: the marker to follow and the screen title. Every with method
 * returns this builder so calls can be chained; build returns the finished builder, which
 * Sylaria.startTracking hands to the tracking screen as a Parcelable extra.
 */
public class TrackingBuilder implements Parcelable {

    public static final Creator<TrackingBuilder> CREATOR = new Creator<TrackingBuilder>() {
        @Override
        public TrackingBuilder createFromParcel(Parcel in) {
            return new TrackingBuilder(in);
        }

        @Override
        public TrackingBuilder[] newArray(int size) {
            return new TrackingBuilder[size];
        }
    };

    private final MarkerOption markerOption;
    private String title;

    public TrackingBuilder(MarkerOption markerOption) {
        this.markerOption = markerOption;
    }

    /**
     * Reads the marker, then the title, the order writeToParcel uses.
     */
    private TrackingBuilder(Parcel in) {
        markerOption = in.readParcelable(MarkerOption.class.getClassLoader());
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(markerOption, flags);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TrackingBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns this builder itself, not a copy, so later with calls still change it.
     */
    public TrackingBuilder build() {
        return this;
    }

    public MarkerOption getMarkerOption() {
        return markerOption;
    }

    public String getTitle() {
        return title;
    }
}
