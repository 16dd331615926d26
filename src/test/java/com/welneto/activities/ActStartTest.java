/*
 * Checks where the launch screen sends the user in each case: not signed in, closed early, without
 * Play services, GPS on or off, and location permission refused or granted. Each test sets the
 * preferences, the Play services/permission helper and the shadow location manager first, then
 * starts the activity. The activity is driven on Robolectric's simulated main-looper clock. The
 * routing is read from the next started intent, which is consumed from the shadow's queue, and
 * from `isFinishing`.
 */
package com.welneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.daddyservice.hellopickup.R;
import com.welneto.TestSupport;
import com.welneto.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActStartTest {

    /**
     * The one-permission array is used both to deny or grant in the shadow application and as the
     * `permissions` argument of the result callback.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private ActStart start() {
        // `setup()` runs create, start, post-create and resume, then `idle(2)` runs every
        // main-looper task due within two simulated seconds.
        ActStart activity = Robolectric.buildActivity(ActStart.class).setup().get();
        idle(2);
        return activity;
    }

    private static void idle(int seconds) {
        // `idleFor` advances the fake clock and runs tasks posted up to that time, so `idle(0)`
        // runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Sets whether the GPS provider is on and its last known fix; a null latitude stores a null
     * fix, which clears any fix left by an earlier call in the same test.
     */
    private static ShadowLocationManager location(boolean gps, Double latitude) {
        ShadowLocationManager lm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Location fix = null;
        if (latitude != null) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            // The longitude is fixed because the assertions only compare latitude.
            fix.setLongitude(55.27);
        }
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return lm;
    }

    private static void signedIn() {
        new AppPreferences(RuntimeEnvironment.getApplication()).setLoggedIn();
    }

    private static void assertHome(ActStart activity, double latitude) {
        // `getNextStartedActivity` removes the intent from the queue, so each assert helper must
        // see a freshly started intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActHome.class.getName(), next.getComponent().getClassName());
        assertEquals(latitude, ((Location) next.getParcelableExtra("location")).getLatitude(), 1e-9);
        assertTrue(activity.isFinishing());
    }

    private static void assertNoGps(ActStart activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActNavigation.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing "type" extra fail against the expected 3.
        assertEquals(3, next.getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userNotSignedInIsSentToLogin() {
        // Without `signedIn()` the preferences start empty, because Robolectric gives every test a
        // new application.
        ActStart activity = start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void screenClosedDuringTheDelayRoutesNowhere() {
        // The activity is destroyed before the looper runs, so any routing posted during setup
        // comes due only after destroy, and nothing may start.
        ActStart activity = Robolectric.buildActivity(ActStart.class).setup().pause().stop().destroy().get();
        idle(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPlayServicesTheRepairDialogShowsAndClosingItEndsTheApp() {
        signedIn();
        ActStart activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After dismissing, `idle(0)` runs the posted dismiss handling, and only then is the
        // finish visible.
        dialog.dismiss();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsOnGoesHomeWithTheLastFixOrToNoGpsWithoutOne() {
        signedIn();
        TestSupport.installPlayServicesAndGrantLocation();
        location(true, 25.2);
        ActStart activity = start();
        // While the location is still pending, the loading view is on screen.
        assertTrue(activity.findViewById(R.id.view_loading).isShown());
        // The home route appears only after one more simulated second.
        idle(1);
        assertHome(activity, 25.2);

        // The same test reuses the shadow with the provider on but with no fix, which must produce
        // the failure toast and the no-GPS route.
        location(true, null);
        activity = start();
        idle(1);
        assertEquals(activity.getString(R.string.txt_location_fail), ShadowToast.getTextOfLatestToast());
        assertNoGps(activity);
    }

    @Test
    public void gpsOffAsksToOpenSettingsAndFallsBackToNoGpsOnCancel() {
        signedIn();
        TestSupport.installPlayServicesAndGrantLocation();
        location(false, 24.4);
        ActStart activity = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNoGps(activity);

        activity = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // GPS is switched on before the settings result is delivered. Both results in this test
        // carry `RESULT_CANCELED`, so the outcome follows the provider state and not the result
        // code.
        location(true, 24.4);
        shadowOf(activity).receiveResult(settings, ActStart.RESULT_CANCELED, null);
        idle(1);
        assertHome(activity, 24.4);

        location(false, 24.4);
        activity = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // GPS stays off here, and the no-GPS route is checked straight after the result, with no
        // looper idle.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), ActStart.RESULT_CANCELED, null);
        assertNoGps(activity);
    }

    @Test
    public void permissionIsAskedThenRefusedGoesToNoGpsAndGrantedGoesHome() {
        signedIn();
        TestSupport.installPlayServicesAndGrantLocation();
        // Denying after the helper's grant overrides it, so start requests the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(FINE);
        location(true, 25.3);
        ActStart activity = start();
        assertEquals(115, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records a permission request as a started intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(115, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNoGps(activity);

        activity = start();
        // The permission-request intent is discarded so that `assertHome` reads the `ActHome`
        // intent.
        shadowOf(activity).getNextStartedActivity();
        // The shadow grant is set before the callback, so the permission state matches the granted
        // result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        activity.onRequestPermissionsResult(115, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(1);
        assertHome(activity, 25.3);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(FINE);
        activity = start();
        shadowOf(activity).getNextStartedActivity();
        // Empty arrays, which Android delivers when a request is interrupted, must also lead to
        // the no-GPS route.
        activity.onRequestPermissionsResult(115, new String[0], new int[0]);
        assertNoGps(activity);
    }
}
