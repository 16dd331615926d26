// Stand-in for Google Play services' ProviderInstaller (play-services-basement): not the real
// library. It runs the same availability check as GoogleApiAvailability and fails as the real one
// does when Play services are missing or disabled. When they are there it installs nothing: the
// platform's own security provider stays in use.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    private ProviderInstaller() {
    }

    /**
     * @throws GooglePlayServicesRepairableException when Play services are missing or disabled
     * @throws GooglePlayServicesNotAvailableException on any other unavailability
     */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            return;
        }
        if (availability.isUserResolvableError(status)) {
            Intent repair = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE));
            throw new GooglePlayServicesRepairableException(status,
                    "Google Play services not available", repair);
        }
        throw new GooglePlayServicesNotAvailableException(status);
    }
}
