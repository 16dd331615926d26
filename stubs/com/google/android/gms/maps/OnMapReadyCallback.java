// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): not the real library.
// Receives the map of a SupportMapFragment stand-in once the fragment's view exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
