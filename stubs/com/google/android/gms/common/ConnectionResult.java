// Stand-in for Google Play services' ConnectionResult (play-services-basement): not the real
// library. Only the status codes that the availability check answers with.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;

    /**
     * Cannot be constructed, unlike the real class, which has public constructors.
     */
    private ConnectionResult() {
    }
}
