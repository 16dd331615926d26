/*
 * Resolves an Android Location into an address string by sending its coordinates to the Google
 * Maps geocoding web service and passing the reply to a LocationCallback. resolveAddress stores
 * the callback and registers this object as the HttpRequester listener, so the reply comes back
 * through onResponse, which parses the JSON into a TGeoLocation. A null location, an empty reply,
 * an unparsable reply or a null parse result each give the callback an empty string. The stored
 * callback is shared state, and each resolveAddress call replaces it.
 */
package com.sylaria.sdk.util;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylaria.sdk.models.TGeoLocation;

import okhttp3.Headers;

public class AddressResolver implements HttpRequester.ResponseListener {
    private final Context context;
    private LocationCallback callback;

    public AddressResolver(Context context) {
        this.context = context;
    }

    public void resolveAddress(final Location location, LocationCallback callback) {
        try {
            this.callback = callback;
            if (location == null) {
                // A null location goes through onResponse with an empty reply, so the callback
                // still receives an empty string.
                onResponse("");
            } else {
                // Builds the latlng value as "latitude,longitude", for example "48.85,2.35".
                String latLngStr = location.getLatitude() + "," + location.getLongitude();
                String parameters = latLngStr + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
                HttpRequester requester = new HttpRequester(context);
                requester.setListener(this);
                requester.request("https://maps.googleapis.com/maps/api/geocode/json?latlng=", parameters, new Headers.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String serverResponse) {
        // With no callback stored there is nowhere to deliver a result, so the reply is dropped.
        if (callback == null) return;
        try {
            if (serverResponse.isEmpty()) {
                callback.onLocationString("");
                return;
            }
            Gson gson = new GsonBuilder().create();
            TGeoLocation geoLocation = gson.fromJson(serverResponse, TGeoLocation.class);
            if (geoLocation != null) {
                callback.onLocationString(geoLocation.getAddress());
            } else {
                callback.onLocationString("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while parsing still gives the caller an empty string.
            callback.onLocationString("");
        }
    }

    public interface LocationCallback {
        void onLocationString(String resolved);
    }
}
