/*
 * Shadows android.location.Geocoder for Robolectric tests using two static address lists that
 * tests fill and the shadowed lookups read. Every entry point first calls lists(), which clears
 * both lists when RuntimeEnvironment reports a different application than the last one seen, so
 * addresses fed in one test never reach the next. Reverse lookups sort a copy of their list by
 * distance from the queried point. Name lookups ignore the query text. Both return a fresh list
 * trimmed by first(), and the listener variants pass that same list to onGeocode before returning.
 */
package com.welneto;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Platform Geocoder for tests (@Config(shadows = ShadowGeocoderFeed.class)): reverse lookups answer
 * the addresses given to {@link #reverse}, nearest to the point first; name lookups those given to
 * {@link #search}, in order; blocking or through the listener, at most maxResults. Both start
 * empty in each test.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderFeed {

    private static final List<Address> fromLocation = new ArrayList<>();
    private static final List<Address> fromName = new ArrayList<>();
    /**
     * The application seen by the last lists() call; a different instance marks a new test and
     * triggers the reset.
     */
    private static Application owner;

    /** An address at the point: first line, emirate (admin area), in the UAE. */
    public static Address address(double lat, double lng, String line, String adminArea) {
        Address address = new Address(Locale.US);
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setAddressLine(0, line);
        address.setAdminArea(adminArea);
        address.setCountryCode("AE");
        return address;
    }

    /**
     * Appends rather than replaces, so several calls in one test add up. The reset runs first, so
     * a test's first call never adds to the previous test's entries.
     */
    public static void reverse(Address... addresses) {
        lists();
        fromLocation.addAll(Arrays.asList(addresses));
    }

    public static void search(Address... addresses) {
        lists();
        fromName.addAll(Arrays.asList(addresses));
    }

    /** Empties the lists when a new test (a new application) has begun. */
    private static synchronized void lists() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            fromLocation.clear();
            fromName.clear();
        }
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        lists();
        // Sorting a copy leaves the fed order intact for later lookups.
        List<Address> sorted = new ArrayList<>(fromLocation);
        // The distance is Math.hypot of raw degree differences, not a geodesic one. From (25.0,
        // 55.0), an address at (25.1, 55.0) is 0.1 away and one at (25.0, 55.3) is 0.3 away, so
        // the first comes first. List.sort is stable, so ties keep their feed order.
        sorted.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return first(sorted, maxResults);
    }

    @Implementation(minSdk = 33)
    protected void getFromLocation(double latitude, double longitude, int maxResults,
                                   Geocoder.GeocodeListener listener) {
        // The listener is called on the caller's thread before this method returns, not posted to
        // a looper.
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        lists();
        // locationName is never consulted; every search answers the same fed list in feed order.
        return first(fromName, maxResults);
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults,
                                       Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(locationName, maxResults));
    }

    private static List<Address> first(List<Address> addresses, int maxResults) {
        // The sublist is copied, so changes to the returned list never reach the static lists. A
        // maxResults of 0 gives an empty list. A negative one makes subList throw.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
