// Stand-in for the Places compatibility library's Places entry point (places-compat): not the
// real library. Hands out the GeoDataClient stand-in, which answers from the platform Geocoder.
package com.google.android.libraries.places.compat;

import android.content.Context;

public class Places {

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient(context);
    }
}
