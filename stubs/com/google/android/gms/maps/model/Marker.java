// Stand-in for Google Maps' Marker (play-services-maps): not the real library. A marker on a
// GoogleMap stand-in; it keeps the values of its options and leaves the map on remove().
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> owner;
    private LatLng position;
    /**
     * Title, snippet, icon and rotation are fixed once the marker is added; the real marker has a
     * setter for each.
     */
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float rotation;

    /**
     * Stand-in only: made by GoogleMap.addMarker, which passes the map's marker list as owner.
     *
     * @throws IllegalArgumentException if the options have no position
     */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is set");
        }
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.rotation = options.getRotation();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getRotation() {
        return rotation;
    }

    /** Stand-in only (the real class has no getter): the icon the marker was added with. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
