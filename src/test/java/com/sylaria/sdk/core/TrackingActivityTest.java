/*
 * Robolectric test of live tracking against a local ApiServer started by TestSupport. It signs in,
 * creates a booking, has the server accept it and set a driver position, then opens the trip
 * detail screen and follows its left button to TrackingActivity. It checks the driver marker's
 * position, its icon and the camera target. It then moves the driver, advances the main looper by
 * TService's poll interval and checks that the single marker and the camera follow.
 */
package com.sylaria.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welneto.TestSupport;
import com.welneto.activities.ActNavigation;
import com.welneto.models.Trip;
import com.welneto.server.ApiServer;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ResourceArrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {

    private ApiServer server;
    /**
     * Filled by the getMapAsync callback; stays null until the map is ready.
     */
    private final GoogleMap[] map = new GoogleMap[1];

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // bindService creates the service and calls onBind, as the platform does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() {
        // Cleared so the property does not carry over into other tests run in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    private LatLng markerAt() {
        // The first marker is taken as the driver's; null while the map shows none.
        return map[0].getMarkers().isEmpty() ? null : map[0].getMarkers().get(0).getPosition();
    }

    @Test
    public void liveTrackingShowsAndFollowsTheDriver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(server, "971500000028");
        int id = TestSupport.post("createBooking", "{\"pickupType\":1,\"pickupLat\":25.2048,\"pickupLong\":55.2708,"
                + "\"drops\":[{\"dropLat\":25.08,\"dropLong\":55.14}],\"goodsType\":\"Boxes\"}").getData().getTrip().getId();
        // The accepted trip from the server's reply is what the detail screen is opened with.
        Trip trip = AppUtils.createGson().fromJson(server.acceptTrip(id).getAsJsonObject("data").get("trip"), Trip.class);
        server.setDriverLocation(id, 25.21, 55.28);

        ActNavigation detail = Robolectric.buildActivity(ActNavigation.class, AppUtils.tripDetailIntent(app, trip)).setup().get();
        detail.findViewById(R.id.btn_left).performClick();
        // The activity started by btn_left is read from the shadow instead of being launched, then
        // built by hand below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), next.getComponent().getClassName());

        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.txt_liv_track), tracking.getSupportActionBar().getTitle().toString());
        ((SupportMapFragment) tracking.getSupportFragmentManager().findFragmentById(android.R.id.custom))
                .getMapAsync(googleMap -> map[0] = googleMap);
        // The map and the marker arrive asynchronously, so the test polls until both exist.
        TestSupport.waitFor(() -> map[0] != null && markerAt() != null);
        assertEquals(new LatLng(25.21, 55.28), markerAt());
        assertEquals(ResourceArrays.truckMarkerIds[1], map[0].getMarkers().get(0).getIcon().getResourceId());
        assertEquals(markerAt(), map[0].getCameraPosition().target);

        server.setDriverLocation(id, 25.23, 55.3);
        // Moves the main looper's clock forward by one poll interval, so the next position poll
        // runs without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TService.POLL_INTERVAL_MS));
        TestSupport.waitFor(() -> new LatLng(25.23, 55.3).equals(markerAt()));
        // Still one marker: the update moves the existing marker instead of adding another.
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(markerAt(), map[0].getCameraPosition().target);
    }
}
