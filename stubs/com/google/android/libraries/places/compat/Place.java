// Stand-in for the Places compatibility library's Place (places-compat): not the real library.
// A place found by id: its name, address and point.
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
