// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location): not
// the real library. The last location is the platform LocationManager's last known fix of the GPS
// provider, else the network provider, else the passive provider; null when none has one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Succeeds with the last known fix or null. Fails with the platform's SecurityException when
     * the app holds no location permission.
     */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            // The returned task is already complete, so its listeners never wait; the real client
            // completes the task later, when Play services returns a fix.
            source.setResult(lastKnownFix());
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
                continue;
            }
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
