// Stand-in for Google Play services' LocationServices (play-services-location): not the real
// library. Hands out the fused location client stand-in, which reads the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
