// Stand-in for Google Maps' Polyline (play-services-maps): not the real library. A line on a
// GoogleMap stand-in; it keeps its points, colour and width and leaves the map on remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> owner;
    private List<LatLng> points;
    private int color;
    private float width;

    /** Stand-in only: made by GoogleMap.addPolyline, which passes the map's line list as owner. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    /** A copy of the points, as the real one returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /** Takes the line off its map. */
    public void remove() {
        owner.remove(this);
    }
}
