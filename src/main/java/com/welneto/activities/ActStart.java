/*
 * Splash screen that waits two seconds and then routes the user: not logged in goes to login,
 * while a logged-in user passes a Google Play services check and then a GPS check before the last
 * known location is fetched and home is opened with it. Whenever a location cannot be had (GPS
 * declined, permission refused, settings left with GPS off, or a null fix) the user goes to
 * ActNavigation with type 3 instead. The flow resumes through callbacks:
 * onRequestPermissionsResult, onActivityResult for request 22 and onSuccess for the location. The
 * security provider is updated before the delay starts.
 */
package com.welneto.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnSuccessListener;
import com.welneto.utils.AppPreferences;
import com.welneto.utils.AppUtils;
import com.welneto.utils.DebugLog;
import com.welneto.utils.ToastUtils;
import com.welneto.views.AlertDialogBuilder;

public class ActStart extends AppCompatActivity implements OnSuccessListener<Location>,
        DialogInterface.OnDismissListener {

    /**
     * Shown only for a logged-in user who passed the Play services check, while the location is
     * being obtained.
     */
    private View loadingView;
    /**
     * Created with the activity on the main thread, so the delayed routeUser runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadingView = findViewById(R.id.view_loading);
        updateSecurityProvider();
        // Dropped in onDestroy if the screen is closed during the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                routeUser();
            }
        }, 2000);
    }

    /**
     * A user who is not logged in never reaches the Play services or location steps.
     */
    private void routeUser() {
        AppPreferences preferences = new AppPreferences(this);
        if (!preferences.isLoggedIn()) {
            startActivity(new Intent(this, ActLogin.class));
            finish();
        } else if (checkPlayServices()) {
            loadingView.setVisibility(View.VISIBLE);
            if (AppUtils.checkLocationPermission(this)) {
                requestLocation();
            }
        }
    }

    private void requestLocation() {
        // With GPS on, the last location arrives in onSuccess; with it off, the dialog's positive
        // action opens settings and the negative one goes straight to navigation.
        if (AppUtils.isGpsEnabled(this)) {
            AppUtils.fetchLastLocation(this, this);
        } else {
            AppUtils.createLocationOffDialog(this).setListener(new AlertDialogBuilder.AlertListener() {
                @Override
                public void onAction(boolean isPositive) {
                    if (isPositive) AppUtils.openLocationSettings(ActStart.this);
                    else openNavigation();
                }
            });
        }
    }

    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability googlePlay = GoogleApiAvailability.getInstance();
            int result = googlePlay.isGooglePlayServicesAvailable(this);
            // On every outcome other than success, including an exception, this returns false and
            // routing stops.
            if (result == ConnectionResult.SUCCESS) {
                return true;
            } else if (googlePlay.isUserResolvableError(result)) {
                // The dialog uses request code 234; dismissing it ends this screen through
                // onDismiss whether or not the problem was fixed.
                Dialog errorDialog = googlePlay.getErrorDialog(this, result, 234);
                errorDialog.setOnDismissListener(this);
                errorDialog.show();
            } else ToastUtils.showToast(this, R.string.txt_play_error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openNavigation() {
        // The type extra 3 is passed on for ActNavigation to read; this screen is finished so back
        // does not return here.
        startActivity(new Intent(this, ActNavigation.class)
                .putExtra("type", 3));
        finish();
    }

    @Override
    public void onSuccess(Location location) {
        // The last known location can be null, for example when no fix is cached; the user is told
        // and sent on without one.
        if (location == null) {
            ToastUtils.showToast(this, R.string.txt_location_fail);
            openNavigation();
        } else AppUtils.openHomeWithLocation(this, location);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty results and is handled as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) requestLocation();
        else openNavigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning for request 22, location is fetched only if GPS is now on. Otherwise the
        // user goes on to navigation without a location.
        if (22 == requestCode) {
            if (AppUtils.isGpsEnabled(this)) AppUtils.fetchLastLocation(this, this);
            else openNavigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the Play services error dialog registers this listener, so closing it ends the
        // splash screen.
        finish();
    }

    private void updateSecurityProvider() {
        // Failure here only leads to a log or an unshown dialog; routing still runs after the
        // delay.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException gpsException) {
            GooglePlayServicesUtil.getErrorDialog(gpsException.getConnectionStatusCode(), this, 0);
        } catch (Exception exception) {
            DebugLog.log("Exception:update provider exception::");
        }
    }

}
