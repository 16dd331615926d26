// Stand-in for Google Maps' CameraUpdate (play-services-maps): not the real library. A camera
// change made by CameraUpdateFactory; a GoogleMap stand-in applies it to its current camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Computes the new camera from the current one and the screen density of the map. */
    interface Change {
        CameraPosition apply(CameraPosition current, float density);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current, float density) {
        return change.apply(current, density);
    }
}
