// Stand-in for Google Maps' Circle (play-services-maps): not the real library. A circle on a
// GoogleMap stand-in; it keeps its centre, radius and colours and leaves the map on remove().
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {

    private final Collection<Circle> owner;
    /**
     * The centre and colours are fixed once the circle is added; the real circle also has setters
     * for them.
     */
    private final LatLng center;
    private final int fillColor;
    private final int strokeColor;
    private double radius;

    /**
     * Stand-in only: made by GoogleMap.addCircle, which passes the map's circle list as owner.
     *
     * @throws IllegalArgumentException if the options have no centre or a negative radius
     */
    public Circle(CircleOptions options, Collection<Circle> owner) {
        if (options.getCenter() == null) {
            throw new IllegalArgumentException("center cannot be null - a center is required.");
        }
        this.owner = owner;
        this.center = options.getCenter();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        setRadius(options.getRadius());
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    /** Radius in metres. */
    public void setRadius(double radius) {
        if (radius < 0) {
            throw new IllegalArgumentException("radius cannot be negative: " + radius);
        }
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** Takes the circle off its map. */
    public void remove() {
        owner.remove(this);
    }
}
