/*
 * Drives the home screen end to end under Robolectric. Each test signs in against a local
 * ApiServer, opens ActHome with a GPS Location extra, captures the GoogleMap from the map fragment
 * and waits until trucks are drawn before clicking views. ShadowGeocoderFeed supplies every
 * reverse-geocoded and searched address, so the expected address strings come from the
 * registrations in setUp or in the test. Screens that return a result (ActLocation, ActTruckInfo,
 * the drop editor) are either run for real through firstRow and pick, or answered directly with
 * shadow.receiveResult on the intent the fragment started.
 */
package com.welneto.fragments;

import static com.welneto.ShadowGeocoderFeed.address;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welneto.ShadowGeocoderFeed;
import com.welneto.TestSupport;
import com.welneto.activities.ActHome;
import com.welneto.activities.ActLocation;
import com.welneto.activities.ActTruckInfo;
import com.welneto.database.FavHandler;
import com.welneto.models.Drop;
import com.welneto.models.Favourite;
import com.welneto.models.LocationObj;
import com.welneto.server.ApiServer;
import com.welneto.utils.ResourceArrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderFeed.class)
public class HomeFragmentTest {

    /**
     * Pickup point and second point. setUp registers reverse addresses for exactly these two
     * pairs, so a test that uses another point registers its own, as the Abu Dhabi test does.
     */
    private static final double LAT = 25.2048, LNG = 55.2708, SHJ_LAT = 25.3463, SHJ_LNG = 55.4209;

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActHome activity;
    private ShadowActivity shadow;
    private HomeFragment home;
    private GoogleMap map;
    /**
     * Set by firstRow and read by pick, so pick only works after firstRow has started the search
     * screen in the same test.
     */
    private ActLocation location;

    @Before
    public void setUp() throws Exception {
        // The server must be up before signIn, which goes through it; every test starts its own,
        // and tearDown stops it.
        server = TestSupport.startServer();
        TestSupport.signIn(server, "971500000021");
        TestSupport.installPlayServicesAndGrantLocation();
        ShadowGeocoderFeed.reverse(address(LAT, LNG, "Sheikh Zayed Rd, Dubai", "Dubai"),
                address(SHJ_LAT, SHJ_LNG, "Al Majaz Waterfront, Sharjah", "Sharjah"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens home as AppUtils.openHomeWithLocation does and waits for the pickup and its trucks. */
    private void openHome(double lat, double lng) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // setup() takes the activity through create, start and resume, so HomeFragment and its map
        // fragment exist by the time they are looked up below.
        activity = Robolectric.buildActivity(ActHome.class,
                new Intent(app, ActHome.class).putExtra("location", location)).setup().get();
        shadow = shadowOf(activity);
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.view_container);
        ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(m -> map = m);
        // Waiting for a marker, not just the map, means tests only begin once the nearby trucks of
        // the default type have been drawn.
        TestSupport.waitFor(() -> map != null && !map.getMarkers().isEmpty());
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    private String text(int id) {
        return text(home.getView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The child index is used as the truck type, which holds only while every tile is laid out as
     * a direct child, in type order.
     */
    private View tile(int type) {
        return ((RecyclerView) view(R.id.list_view)).getChildAt(type);
    }

    /**
     * An empty ETA marks a tile whose type is not selected, as the first test asserts.
     */
    private String eta(int type) {
        return text(tile(type), R.id.txt_min);
    }

    /**
     * Fails on an empty map, then requires every marker to use the truck icon of the given type,
     * so a stray pickup or drop marker also fails it.
     */
    private void assertTruckMarkers(int type) {
        assertFalse(map.getMarkers().isEmpty());
        for (Marker marker : map.getMarkers()) {
            assertEquals(ResourceArrays.truckMarkerIds[type], marker.getIcon().getResourceId());
        }
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string. It is
     * used on the decor view to find messages shown outside the fragment's own layout.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition rechecks instanceof on every pass, so a view that is not a ViewGroup
        // runs zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts ActLocation from its intent, types the query and waits for the list's first row. */
    private View firstRow(Intent search, String query, int list) throws Exception {
        // The intent is the one the home fragment started, so ActLocation gets the same extras the
        // app would pass.
        location = Robolectric.buildActivity(ActLocation.class, search).setup().get();
        ((EditText) location.findViewById(R.id.edt_search)).setText(query);
        RecyclerView rows = location.findViewById(list);
        // Rows only appear once the search or favourites query completes, hence the wait before
        // reading child 0.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    private Intent pick(View row) throws Exception {
        row.performClick();
        // Clicking a row finishes ActLocation. Waiting for isFinishing makes sure the result code
        // and intent are set before they are read.
        TestSupport.waitFor(location::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        return shadowOf(location).getResultIntent();
    }

    @Test
    public void showsPassedLocationAndNearbyTrucksOfTheChosenType() throws Exception {
        openHome(LAT, LNG);
        assertEquals("Sheikh Zayed Rd, Dubai", text(R.id.txt_p_loc));
        // The camera starts on the passed location, not on a device fix.
        assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
        assertTruckMarkers(0);
        float[] km = new float[1];
        LatLng nearest = map.getMarkers().get(0).getPosition();
        Location.distanceBetween(nearest.latitude, nearest.longitude, LAT, LNG, km);
        // The ETA is the straight-line distance to the first marker at 50 km/h. distanceBetween
        // writes metres into km[0], so 6000 m gives 6000/1000/50*60 = 7.2, which rounds to "7
        // min".
        assertEquals(Math.round(km[0] / 1000 / 50 * 60) + " min", eta(0));
        assertEquals("", eta(1));

        // Selecting another type moves the ETA to that tile, clears the old tile's ETA and redraws
        // the markers with that type's icon.
        tile(1).performClick();
        TestSupport.waitFor(() -> !eta(1).isEmpty());
        assertEquals("", eta(0));
        assertTruckMarkers(1);

        // The selected tile opens truck info once until that screen returns.
        tile(1).performClick();
        Intent info = shadow.getNextStartedActivity();
        assertEquals(ActTruckInfo.class.getName(), info.getComponent().getClassName());
        // p_loc carries the index of the selected truck type, not a location.
        assertEquals(1, info.getIntExtra("p_loc", -1));
        tile(1).performClick();
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(info, Activity.RESULT_CANCELED, null);
        tile(1).performClick();
        assertEquals(ActTruckInfo.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dropChosenBySearchFillsTheDropAndMoreDropsShowTheLabel() throws Exception {
        // The address line starts with the feature name. The row shows that name as primary text
        // and the rest after it, "Al Majaz 3, Sharjah", as secondary text.
        Address place = address(SHJ_LAT, SHJ_LNG, "Al Majaz Waterfront, Al Majaz 3, Sharjah", "Sharjah");
        place.setFeatureName("Al Majaz Waterfront");
        ShadowGeocoderFeed.search(place);
        openHome(LAT, LNG);

        view(R.id.view_drop).performClick();
        Intent search = shadow.getNextStartedActivity();
        assertEquals(ActLocation.class.getName(), search.getComponent().getClassName());
        // A type of false marks a drop search; the pickup search at the end of this test carries
        // true.
        assertFalse(search.getBooleanExtra("type", true));
        View row = firstRow(search, "Majaz", R.id.list_predictions);
        assertEquals("Al Majaz Waterfront", text(row, R.id.txt_primary));
        assertEquals("Al Majaz 3, Sharjah", text(row, R.id.txt_secondary));
        Intent result = pick(row);
        LocationObj picked = result.getParcelableExtra("location");
        assertEquals(new LatLng(SHJ_LAT, SHJ_LNG), picked.getLatLng());
        assertEquals("Al Majaz Waterfront", picked.getPrimaryTxt());
        // The region text is the short code "SHJ", not the locality "Sharjah" that the feed
        // returned.
        assertEquals("SHJ", picked.getLocationTxt());

        // On return the fragment first shows the picked primary text and moves the camera there.
        // Only after the camera settles does the reverse lookup replace that text.
        shadow.receiveResult(search, Activity.RESULT_OK, result);
        assertEquals("Al Majaz Waterfront", text(R.id.txt_d_loc));
        assertEquals(new LatLng(SHJ_LAT, SHJ_LNG), map.getCameraPosition().target);
        // The camera settles and the centre is read back as the drop's address.
        TestSupport.waitFor(() -> text(R.id.txt_d_loc).equals("Al Majaz Waterfront, Sharjah"));
        assertEquals("Sheikh Zayed Rd, Dubai", text(R.id.txt_p_loc));
        // With a single drop, the end line is shown and the multiple-drops label stays hidden.
        assertEquals(View.VISIBLE, view(R.id.line_end).getVisibility());
        assertEquals(View.GONE, view(R.id.txt_multiple).getVisibility());

        view(R.id.btn_add).performClick();
        Intent editor = shadow.getNextStartedActivity();
        // Type 5 and the drops list are the extras that RouteDropsFragmentTest also passes to
        // ActNavigation to open the route drops screen.
        assertEquals(5, editor.getIntExtra("type", 0));
        assertEquals("Sheikh Zayed Rd, Dubai", editor.getStringExtra("location"));
        // A copy, as the editor gets one through the parcel.
        ArrayList<Drop> drops = new ArrayList<>(editor.<Drop>getParcelableArrayListExtra("drops"));
        assertEquals(1, drops.size());
        Drop marina = new Drop();
        marina.setDropAddress("Dubai Marina");
        marina.setDropLat(25.08);
        marina.setDropLong(55.14);
        drops.add(marina);
        // Returning two drops switches the card to its multiple-drops state: the label is shown,
        // the add button is hidden and the drop text shows the last drop.
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("drops", drops));
        TestSupport.waitFor(() -> true);
        assertEquals(View.VISIBLE, view(R.id.txt_multiple).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_add).getVisibility());
        assertEquals("Dubai Marina", text(R.id.txt_d_loc));
        // Exactly two markers remain after the edit, and the second uses the end pin icon.
        assertEquals(2, map.getMarkers().size());
        assertEquals(R.drawable.ic_end_pin, map.getMarkers().get(1).getIcon().getResourceId());

        // The pickup tab first recentres on the pickup, then opens the pickup search.
        view(R.id.view_pickup).performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
        view(R.id.view_pickup).performClick();
        assertTrue(shadow.getNextStartedActivity().getBooleanExtra("type", false));
    }

    @Test
    public void favouriteNeedsANewNameThenIsSavedStarredAndOfferedInActLocation() throws Exception {
        // A favourite titled "Home" exists before the screen opens, so that name must be refused
        // as a duplicate.
        new FavHandler(app).insertData(new Favourite(900L, "Home", "Villa 3, Jumeirah", "DXB", 25.2, 55.25));
        openHome(LAT, LNG);
        View star = view(R.id.btn_fav);
        assertFalse(star.isSelected());
        star.performClick();
        // The name sheet is a child fragment of home, and its presence is what this wait checks.
        TestSupport.waitFor(() -> home.getChildFragmentManager().findFragmentByTag("") != null);
        View sheet = home.getChildFragmentManager().findFragmentByTag("").getView();
        EditText name = sheet.findViewById(R.id.edt_name);
        sheet.findViewById(R.id.btn_ok).performClick();
        // An empty name is refused first and a taken name second. Each refusal only toasts and
        // leaves the sheet open for another try.
        assertEquals(activity.getString(R.string.txt_invalid_name), ShadowToast.getTextOfLatestToast());
        name.setText("Home");
        sheet.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.txt_name_exists), ShadowToast.getTextOfLatestToast());
        name.setText("Office");
        sheet.findViewById(R.id.btn_ok).performClick();
        // Saving selects the star and dismisses the sheet. The stored favourite takes its address
        // and region code from the current pickup; only the title comes from the typed name.
        TestSupport.waitFor(star::isSelected);
        assertNull(home.getChildFragmentManager().findFragmentByTag(""));
        // get(0) is the new entry, so getFavourites lists it ahead of the pre-inserted one.
        Favourite office = new FavHandler(app).getFavourites().get(0);
        assertEquals("Office", office.getTitle());
        assertEquals("Sheikh Zayed Rd, Dubai", office.getAddress());
        assertEquals("DXB", office.getRegion());

        view(R.id.view_drop).performClick();
        // An empty query shows the favourites list. Its first row is the favourite just saved, and
        // picking it returns that favourite's stored position and texts.
        LocationObj picked = pick(firstRow(shadow.getNextStartedActivity(), "", R.id.list_favourites))
                .getParcelableExtra("location");
        assertEquals(new LatLng(LAT, LNG), picked.getLatLng());
        assertEquals("Sheikh Zayed Rd, Dubai", picked.getPrimaryTxt());
        assertEquals("DXB", picked.getLocationTxt());
    }

    @Test
    public void bookingNeedsADropAndAnAbuDhabiPickupIsRefused() throws Exception {
        // Adds a reverse address for the Abu Dhabi point, which the pickup resolves to when home
        // opens.
        ShadowGeocoderFeed.reverse(address(24.4539, 54.3773, "Corniche Rd, Abu Dhabi", "Abu Dhabi"));
        openHome(24.4539, 54.3773);
        View root = activity.getWindow().getDecorView();
        // Booking with no drop is refused. The drop error appears somewhere in the window, so it
        // is searched for through the decor view.
        view(R.id.btn_right).performClick();
        TestSupport.waitFor(() -> shows(root, activity.getString(R.string.txt_drop_error)));

        view(R.id.view_drop).performClick();
        LocationObj drop = new LocationObj();
        drop.setLatLng(new LatLng(24.4539, 54.3773));
        drop.setPrimaryTxt("Corniche Beach");
        // The drop search is answered with a result directly instead of running ActLocation.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("location", drop));
        view(R.id.btn_right).performClick();
        // Once a drop is set, the Abu Dhabi pickup itself is refused and no next screen is
        // started.
        TestSupport.waitFor(() -> shows(root, activity.getString(R.string.txt_no_service_auh)));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void gpsButtonAsksForPermissionThenCentresOnTheDeviceFix() throws Exception {
        openHome(LAT, LNG);
        // The permission is denied after opening, so the GPS button has to request it. The
        // last-known fix is placed on the Sharjah point so that the recentre is visible.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(SHJ_LAT);
        fix.setLongitude(SHJ_LNG);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        view(R.id.btn_gps).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The activity must get this same request code back in onRequestPermissionsResult below.
        assertEquals(115, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer permission requests by itself, so the grant is delivered by
        // hand after the shadow permission is granted.
        activity.onRequestPermissionsResult(115, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets posted work run through a second of looper time before the address is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fix's position is reverse geocoded into the pickup text, and the camera ends on it.
        TestSupport.waitFor(() -> text(R.id.txt_p_loc).equals("Al Majaz Waterfront, Sharjah"));
        assertEquals(new LatLng(SHJ_LAT, SHJ_LNG), map.getCameraPosition().target);
    }
}
