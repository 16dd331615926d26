// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): not the real library. Names
// the image of a marker; here it only keeps the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only (the real class has no getter): the drawable resource id of the image. */
    public int getResourceId() {
        return resourceId;
    }
}
