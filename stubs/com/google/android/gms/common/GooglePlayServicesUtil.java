// Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base): not the real
// library. The older static entry point; it answers through GoogleApiAvailability.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Same dialog as {@link GoogleApiAvailability#getErrorDialog}; null if not resolvable. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode);
    }
}
