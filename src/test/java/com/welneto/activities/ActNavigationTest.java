/*
 * Walks through the screen ActNavigation shows for type 3 when the app lacks the fine-location
 * permission and GPS is off. Once the permission is granted and GPS is turned on, the activity
 * must finish and open ActHome with the last known fix. The test plays both system round trips by
 * hand: it answers the permission request and then returns a result from the settings screen the
 * activity started.
 */
package com.welneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.daddyservice.hellopickup.R;
import com.welneto.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActNavigationTest {

    @Test
    public void noGpsScreenGetsThePermissionAndLocationSettingsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.installPlayServicesAndGrantLocation();
        // Play services stays installed, but the permission is taken back, and GPS is off, so the
        // enable button has both steps to go through.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.1972);
        // Only the latitude is set; the final assertion compares it exactly, with zero tolerance.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ActNavigation activity = Robolectric.buildActivity(ActNavigation.class,
                new Intent(app, ActNavigation.class).putExtra("type", 3)).setup().get();

        activity.findViewById(R.id.btn_enable).performClick();
        // The request code is read from the shadow and passed back so the activity's handler sees
        // a matching grant. The permission is granted on the app first so later checks agree with
        // the callback.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result is CANCELED even though GPS is now on, so the activity must move on because
        // the provider is enabled, not because of the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // waitFor keeps running the looper until the activity finishes; only then is the ActHome
        // intent read.
        TestSupport.waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActHome.class.getName(), home.getComponent().getClassName());
        assertEquals(25.1972, ((Location) home.getParcelableExtra("location")).getLatitude(), 0);
    }
}
