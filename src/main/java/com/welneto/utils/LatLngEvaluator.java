/*
 * Moves a LatLng in a straight line between two points for property animations by interpolating
 * latitude and longitude on their own.
 */
package com.welneto.utils;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

public class LatLngEvaluator implements TypeEvaluator<LatLng> {
    @Override
    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
        // With a fraction of 0.25, going from latitude 10 to 20 gives 10 + 0.25 × 10 = 12.5.
        return new LatLng(
                startValue.latitude + fraction * (endValue.latitude - startValue.latitude),
                startValue.longitude + fraction * (endValue.longitude - startValue.longitude)
        );
    }
}
