// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps): not the real library.
// Makes camera changes: to a point and zoom, to a whole CameraPosition, or to the zoom and centre
// that fit a LatLngBounds into a view, worked out on the Web Mercator projection the real map
// uses (the world is 256 dp wide at zoom 0 and doubles with each zoom level).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    /** Centres on the point at the zoom, keeping the tilt and bearing. */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, float density) {
                return new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, float density) {
                return new CameraPosition(cameraPosition.target, clampZoom(cameraPosition.zoom),
                        cameraPosition.tilt, cameraPosition.bearing);
            }
        });
    }

    /**
     * Centres on the bounds with the largest zoom at which they fit in a width x height pixel
     * view less padding pixels on each side; tilt and bearing go back to 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
                                               final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, float density) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double xFraction = lngSpan / 360.0;
                double yFraction = (mercatorY(bounds.northeast.latitude)
                        - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                double availableWidth = (width - 2.0 * padding) / density;
                double availableHeight = (height - 2.0 * padding) / density;
                float zoom = MAX_ZOOM;
                if (availableWidth <= 0 || availableHeight <= 0) {
                    zoom = MIN_ZOOM;
                } else {
                    if (xFraction > 0) {
                        zoom = (float) Math.min(zoom, log2(availableWidth / (256.0 * xFraction)));
                    }
                    if (yFraction > 0) {
                        zoom = (float) Math.min(zoom, log2(availableHeight / (256.0 * yFraction)));
                    }
                }
                return new CameraPosition(bounds.getCenter(), clampZoom(zoom), 0f, 0f);
            }
        });
    }

    /**
     * Every zoom is held to [2, 21] wherever the camera is; a real map takes its limits from its
     * minimum and maximum zoom levels, which vary with the map type and the place.
     */
    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
