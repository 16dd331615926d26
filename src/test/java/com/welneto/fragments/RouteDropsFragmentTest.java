/*
 * Exercises the route drops screen opened in ActNavigation with type 5, one drop and a pickup. It
 * covers map markers, list height, removing drops, adding them through the menu, replacing one by
 * tapping its row, returning the edited list, and MapAnimator drawing a route. Route work runs as
 * AsyncTask jobs on the serial executor. shown therefore drains that queue and idles the main
 * looper before reading markers, while pickPlace answers the ActLocation request the fragment
 * started.
 */
package com.welneto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welneto.TestSupport;
import com.welneto.activities.ActLocation;
import com.welneto.activities.ActNavigation;
import com.welneto.models.Drop;
import com.welneto.models.LocationObj;
import com.welneto.utils.AppUtils;
import com.welneto.utils.MapAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RouteDropsFragmentTest {

    private static final LatLng PICKUP = new LatLng(25.1972, 55.2744);
    private ActNavigation activity;
    private GoogleMap map;
    private RecyclerView list;

    /** The place ActLocation returns, delivered to the request the fragment made. */
    private void pickPlace(String address, double lat, double lng) {
        // Takes the intent the fragment started, so each call uses up exactly one pending
        // ActLocation request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActLocation.class.getName(), request.getComponent().getClassName());
        LocationObj place = new LocationObj();
        place.setPrimaryTxt(address);
        place.setLatLng(new LatLng(lat, lng));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("location", place));
        // Idling runs the result handling posted to the main thread before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Marker titles and latitudes, once the route tasks have added their drop markers, and the list
     * height in dp. Waits for every route task (they run one after another on AsyncTask's serial
     * executor) as a user waits for the route.
     */
    private String shown(int markers) throws Exception {
        // A no-op task queued behind all route tasks. The serial executor runs tasks one at a time
        // in order, so its completion means every earlier task has finished.
        FutureTask<Void> tasksDone = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone);
        tasksDone.get(30, TimeUnit.SECONDS);
        // Idling then runs the results those tasks posted to the main thread, which is where the
        // markers are added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(markers, map.getMarkers().size());
        // A TreeSet sorts the entries, so the string does not depend on marker order.
        TreeSet<String> titles = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle() + " " + marker.getPosition().latitude);
        }
        // Height in dp, rounded: px*100/dpToPx(100). The asserts below show 40 for one drop, 90
        // for two and 140 for three.
        return titles + " " + Math.round(list.getLayoutParams().height * 100f / AppUtils.dpToPx(100));
    }

    @Test
    public void dropsAreRemovedAddedReplacedAndReturnedHome() throws Exception {
        TestSupport.resetSnackbars();
        TestSupport.installPlayServicesAndGrantLocation();
        Drop first = new Drop();
        first.setDropAddress("Burj Khalifa");
        first.setDropLat(25.2048);
        first.setDropLong(55.2708);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActNavigation.class).putExtra("type", 5)
                .putExtra("title", R.string.txt_drop_locations).putExtra("location", "Dubai Mall").putExtra("p_loc", PICKUP)
                .putParcelableArrayListExtra("drops", new ArrayList<>(Arrays.asList(first)));
        activity = Robolectric.buildActivity(ActNavigation.class, intent).setup().get();
        assertEquals("Drop Locations", activity.getSupportActionBar().getTitle());
        RouteDropsFragment fragment = (RouteDropsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.view_container);
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(m -> map = m);
        list = activity.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> map != null);
        // One drop gives a Final Drop marker at its latitude plus a Pickup marker.
        assertEquals("[Final Drop 25.2048, Pickup 25.1972] 40", shown(2));

        list.getChildAt(0).findViewById(R.id.img_remove).performClick();
        // Removing the only drop clears the map, including the pickup marker.
        assertTrue(map.getMarkers().isEmpty());
        activity.findViewById(R.id.btn_route).performClick();
        TestSupport.assertSnackbar(activity, R.string.txt_drop_error);
        // The route button refuses an empty list, shows the drop error and keeps the screen open.
        assertFalse(activity.isFinishing());

        double[][] places = {{25.2522, 55.3325}, {25.3463, 55.4209}, {25.0805, 55.1403}};
        for (int i = 0; i < places.length; i++) {
            shadowOf(activity).clickMenuItem(R.id.action_drop);
            pickPlace("Place " + i, places[i][0], places[i][1]);
            // Each added drop must be drawn before the next is added; i + 2 counts the drops so
            // far plus the pickup.
            shown(i + 2);
        }
        // Intermediate drops are labelled by position, and the last one is labelled Final Drop.
        assertEquals("[Drop 1 25.2522, Drop 2 25.3463, Final Drop 25.0805, Pickup 25.1972] 140", shown(4));
        list.getChildAt(0).performClick();
        // Tapping a row replaces that drop in place, and it keeps its label.
        pickPlace("Burj Khalifa", 25.2048, 55.2708);
        assertEquals("[Drop 1 25.2048, Drop 2 25.3463, Final Drop 25.0805, Pickup 25.1972] 140", shown(4));

        // A drop removed and another picked again while the earlier route request is still to run.
        CountDownLatch requestsHeld = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                requestsHeld.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        list.getChildAt(1).findViewById(R.id.img_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        pickPlace("Burj Khalifa", 25.2048, 55.2708);
        requestsHeld.countDown();
        // Once released, the map reflects only the latest list: two drops and the pickup, at 90
        // dp, with no route polyline.
        assertEquals("[Drop 1 25.2048, Final Drop 25.0805, Pickup 25.1972] 90", shown(3));
        assertTrue(map.getPolylines().isEmpty());

        activity.findViewById(R.id.btn_route).performClick();
        // The route button finishes with RESULT_OK and hands back the edited drops in list order.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Drop> drops = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("drops");
        assertEquals(2, drops.size());
        assertEquals("Burj Khalifa", drops.get(0).getDropAddress());
        assertEquals(25.0805, drops.get(1).getDropLat(), 0);

        List<LatLng> route = Arrays.asList(PICKUP, new LatLng(25.20, 55.27), new LatLng(25.2048, 55.2708));
        // animateRoute draws over looper time; after three seconds the polyline holds every point
        // of the route.
        MapAnimator.getInstance().animateRoute(map, route);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(route, map.getPolylines().get(0).getPoints());
    }
}
