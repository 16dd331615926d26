// Stand-in for the Places compatibility library's GeoDataClient (places-compat): not the real
// library. Predictions come from the platform Geocoder's getFromLocationName, run on a background
// thread; tasks deliver on the main looper. A place id encodes the point and texts of its
// prediction, so getPlaceById reads it back without a second lookup.
package com.google.android.libraries.places.compat;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataClient {

    /** Most addresses asked of the Geocoder for one query. */
    private static final int MAX_RESULTS = 5;

    private final Context context;

    GeoDataClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Predictions for the query: addresses inside the bounds (if given) come first, addresses
     * outside the filter's country (if set) are left out. The task fails with an IOException when
     * the device has no Geocoder or the Geocoder fails.
     */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(
            final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
        final TaskCompletionSource<AutocompletePredictionBufferResponse> source =
                new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                geocode(query, new AddressCallback() {
                    @Override
                    public void onAddresses(List<Address> addresses) {
                        source.setResult(new AutocompletePredictionBufferResponse(
                                toPredictions(addresses, query, bounds, filter)));
                    }

                    @Override
                    public void onError(IOException e) {
                        source.setException(e);
                    }
                });
            }
        }, "GeoDataClient").start();
        return source.getTask();
    }

    /**
     * The places of ids made by this client's predictions, in the same order. The task fails with
     * an IllegalArgumentException when an id is not such an id.
     */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        TaskCompletionSource<PlaceBufferResponse> source = new TaskCompletionSource<>();
        try {
            List<Place> places = new ArrayList<>();
            for (String id : placeIds) {
                places.add(GeocodedPlace.fromId(id));
            }
            source.setResult(new PlaceBufferResponse(places));
        } catch (IllegalArgumentException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private interface AddressCallback {
        void onAddresses(List<Address> addresses);

        void onError(IOException e);
    }

    /**
     * Asks the Geocoder on the calling thread; from API 33 through its listener form, the others
     * being deprecated there.
     */
    @SuppressWarnings("deprecation")
    private void geocode(String query, final AddressCallback callback) {
        if (!Geocoder.isPresent()) {
            callback.onError(new IOException("No Geocoder on this device"));
            return;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    callback.onAddresses(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    callback.onError(new IOException(errorMessage));
                }
            });
        } else {
            try {
                List<Address> addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
                callback.onAddresses(addresses != null ? addresses : new ArrayList<Address>());
            } catch (IOException e) {
                callback.onError(e);
            }
        }
    }

    private static List<AutocompletePrediction> toPredictions(List<Address> addresses, String query,
                                                              LatLngBounds bounds,
                                                              AutocompleteFilter filter) {
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            if (filter != null && filter.getCountry() != null
                    && !filter.getCountry().equalsIgnoreCase(address.getCountryCode())) {
                continue;
            }
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            GeocodedPlace prediction = toPrediction(address, latLng, query);
            if (prediction == null) {
                continue;
            }
            if (bounds == null || bounds.contains(latLng)) {
                inside.add(prediction);
            } else {
                outside.add(prediction);
            }
        }
        inside.addAll(outside);
        return inside;
    }

    /**
     * Primary text: the feature name, else the first address line. Secondary text: the address
     * lines after what the primary text already says. Null when the address has no text at all.
     */
    private static GeocodedPlace toPrediction(Address address, LatLng latLng, String query) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (!TextUtils.isEmpty(line)) {
                lines.add(line.trim());
            }
        }
        String full = TextUtils.join(", ", lines);
        String feature = address.getFeatureName() == null ? "" : address.getFeatureName().trim();
        String primary;
        String secondary;
        if (!feature.isEmpty()) {
            primary = feature;
            secondary = full.startsWith(feature)
                    ? full.substring(feature.length()).replaceFirst("^[\\s,\\-]+", "") : full;
        } else if (!lines.isEmpty()) {
            primary = lines.get(0);
            secondary = TextUtils.join(", ", lines.subList(1, lines.size()));
        } else {
            return null;
        }
        return new GeocodedPlace(latLng, primary, secondary, query);
    }
}
