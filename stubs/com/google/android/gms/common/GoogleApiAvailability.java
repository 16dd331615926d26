// Stand-in for Google Play services' GoogleApiAvailability (play-services-base): not the real
// library. Asks the platform PackageManager whether com.google.android.gms is installed and
// enabled, as a device would (no version check), and offers a dialog that sends the user to the
// store page of the package when it is not.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * {@link ConnectionResult#SUCCESS} when the Play services package is installed and enabled,
     * {@link ConnectionResult#SERVICE_DISABLED} when installed but disabled,
     * {@link ConnectionResult#SERVICE_MISSING} when not installed.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** Missing and disabled are resolvable by the user (install or enable the package). */
    public boolean isUserResolvableError(int errorCode) {
        // The real class also counts an out-of-date package as resolvable; this stub has no code
        // for that case.
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * A dialog that explains the error and, on its positive button, opens the store page (missing)
     * or the app settings (disabled) of the Play services package with startActivityForResult.
     * Null when the error is not user resolvable.
     */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        final Intent intent = errorCode == ConnectionResult.SERVICE_MISSING
                ? new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE))
                : new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + GOOGLE_PLAY_SERVICES_PACKAGE));
        // Fixed English text, where the real dialog uses localized strings from the library's
        // resources.
        String message = errorCode == ConnectionResult.SERVICE_MISSING
                ? "This app won't run without Google Play services, which are missing from your phone."
                : "This app won't run unless you enable Google Play services.";
        String button = errorCode == ConnectionResult.SERVICE_MISSING
                ? "Get Google Play services" : "Enable Google Play services";
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            // No store on the device: the dialog just closes.
                        }
                    }
                })
                .create();
    }
}
