// Stand-in for Google Play services' GooglePlayServicesNotAvailableException
// (play-services-basement): not the real library. Play services are unusable and the user
// cannot repair it.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
