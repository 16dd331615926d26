/*
 * Turns a map coordinate into a LocationObj with a readable address line and a region code, using
 * Android's Geocoder on a background thread. Callers use execute(latLng, callback), which stores
 * both values and starts the task. Only the first address is used. The callback gets null when no
 * address is found.
 */
package com.welneto.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.welneto.models.LocationObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask<Void, Void, List<Address>> {

    private Geocoder geocoder;

    private GeocodeCallback callback;

    /**
     * Set by the public execute overload before the task starts, and copied into the result.
     */
    private LatLng latLng;

    public GeocodeTask(Context context) {
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    /**
     * Maps an emirate name in English or Arabic to a three-letter code: "Ajman" or "عجمان" gives
     * "AJM", and any name not listed, including an empty one or "Dubai", falls through to "DXB".
     */
    private String toEmirateCode(String area) {
        switch (area) {
            case "Ras Al Khaimah":
            case "إمارة رأس الخيمة":
                return "RAK";
            case "Fujairah":
                return "FUJ";
            case "Sharjah":
                return "SHJ";
            case "Abu Dhabi":
            case "أبو ظبي":
                return "AUH";
            case "Ajman":
            case "عجمان":
                return "AJM";
            case "Umm Al Quwain":
            case "ام القيوين":
                return "UAQ";
            default:
                return "DXB";
        }
    }

    @Override
    protected List<Address> doInBackground(Void... params) {
        try {
            // Asks for at most one address; a failure, such as no network or no geocoder service,
            // turns into an empty list below.
            return geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Stores the fields before the plain execute() call, so doInBackground reads them; like any
     * AsyncTask, an instance can run only once.
     */
    public void execute(LatLng latLng, GeocodeCallback callback) {
        this.callback = callback;
        this.latLng = latLng;
        execute();
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        super.onPostExecute(addresses);
        try {
            if (callback == null) return;
            // An empty list reports null, so callbacks must handle a missing location.
            if (addresses.isEmpty()) {
                callback.onLocationResult(null);
            } else {
                Address address = addresses.get(0);
                LocationObj locationObj = new LocationObj();
                locationObj.setLatLng(latLng);
                locationObj.setPrimaryTxt(AppUtils.trimOrEmpty(address.getAddressLine(0)));
                // A country code of "BH", in any letter case, gives "BAH" whatever the admin area;
                // every other country is mapped through toEmirateCode.
                locationObj.setLocationTxt("BH".equalsIgnoreCase(AppUtils.trimOrEmpty(address.getCountryCode())) ? "BAH" : toEmirateCode(AppUtils.trimOrEmpty(address.getAdminArea())));
                callback.onLocationResult(locationObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface GeocodeCallback {
        void onLocationResult(LocationObj locationObj);
    }
}
