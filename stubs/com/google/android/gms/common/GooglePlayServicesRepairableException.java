// Stand-in for Google Play services' GooglePlayServicesRepairableException
// (play-services-basement): not the real library. Play services are unusable in a way the user
// can repair; the status code feeds GoogleApiAvailability.getErrorDialog.
package com.google.android.gms.common;

import android.content.Intent;

/**
 * Extends Exception directly, unlike the real class, which extends UserRecoverableException, so
 * catches of that type miss it.
 */
public class GooglePlayServicesRepairableException extends Exception {

    private final int connectionStatusCode;
    private final Intent intent;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        super(msg);
        this.connectionStatusCode = connectionStatusCode;
        this.intent = intent;
    }

    /** One of the {@link ConnectionResult} codes. */
    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }

    /** An intent that starts the repair (store page or settings of the package). */
    public Intent getIntent() {
        return new Intent(intent);
    }
}
