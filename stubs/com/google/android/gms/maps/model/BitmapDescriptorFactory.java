// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps): not the real library.
// Makes marker images from drawable resources; nothing is decoded until a map would draw it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Works before any map exists; the real factory throws until the Maps library is initialised.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
