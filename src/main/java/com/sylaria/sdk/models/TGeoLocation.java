package com.sylaria.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A position read by Gson. A tracking response fills "lnglat" (longitude first, as in Pickup and
 * Drop) and "address"; a Google geocode response fills "results", whose first formatted address
 * stands in for a missing "address".
 */
public class TGeoLocation {

    @SerializedName("lnglat")
    private List<Double> latLongs;

    private String address;

    private List<GeocodeResult> results;

    /**
     * The "address" value when present, else the first geocode result's formatted address, else
     * an empty string.
     */
    public String getAddress() {
        if (address != null && !address.isEmpty()) {
            return address;
        }
        if (results != null && !results.isEmpty() && results.get(0).formattedAddress != null) {
            return results.get(0).formattedAddress;
        }
        return "";
    }

    /**
     * True when "lnglat" holds both coordinates.
     */
    public boolean hasPosition() {
        return latLongs != null && latLongs.size() >= 2
                && latLongs.get(0) != null && latLongs.get(1) != null;
    }

    /**
     * Second "lnglat" entry; only valid when hasPosition is true.
     */
    public double getLatitude() {
        return latLongs.get(1);
    }

    /**
     * First "lnglat" entry; only valid when hasPosition is true.
     */
    public double getLongitude() {
        return latLongs.get(0);
    }

    private static class GeocodeResult {
        @SerializedName("formatted_address")
        private String formattedAddress;
    }
}
