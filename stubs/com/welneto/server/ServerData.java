// Stand-in for the app's REST server (records, fleet and rate table): written for local runs and
// tests from how the app reads its answers, not the real server.
package com.welneto.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * In-memory records of {@link ApiServer}. Non-transient fields are written by Gson under the keys
 * the app's models read; transient fields are the server's own bookkeeping.
 */
final class ServerData {

    /** Country codes by city: 0 UAE, 1 Bahrain (as AppUtils.getFullPhoneNumber). */
    static final String[] COUNTRY_CODES = {"971", "973"};
    static final String[] COUNTRIES = {"UAE", "BAHRAIN"};

    /** Assumed truck speed for ETAs, km/h (the same as HomeFragment.updateEstimatedTime). */
    static final double SPEED_KMH = 50;

    private ServerData() {
    }

    /** Read as com.welneto.models.AppUser (user_details). */
    static final class User {
        String custId;
        @SerializedName("cust_type")
        int type;
        String companyName;
        String companyAddress;
        String vatNo;
        String firstName;
        String lastName;
        String contactNo;
        String country;
        String email;
        String userId;
        @SerializedName("favourite_locations")
        List<Fav> favourites = new ArrayList<>();

        transient String otp;
        transient long otpIssuedAt;
        transient Set<String> staleOtps = new HashSet<>();
        transient String token;
        transient String deviceToken;
        transient String deviceType;
        transient String deviceDetails;
        transient String appVersion;
    }

    /** Read as com.welneto.models.Favourite (fav_location, favourite_locations). */
    static final class Fav {
        long id;
        String title;
        String address;
        String region;
        Double latitude;
        Double longitude;
    }

    /** Read as com.welneto.models.RevContact (receiver_contact). */
    static final class Contact {
        String contactNo;
        String name;
    }

    /** Read as com.welneto.models.Drop. */
    static final class DropRec {
        int id;
        int status;
        String dropLocation;
        String dropAddress;
        double dropLat;
        double dropLong;
        @SerializedName("receiver_contact")
        Contact revContact;
    }

    /** Read as com.welneto.models.Driver (a trip's mover). */
    static final class DriverRec {
        String name;
        String contactNo;
        int rating;
    }

    /** Read as com.welneto.models.VehicleInfo (vehicle_details). */
    static final class Vehicle {
        @SerializedName("registrationNumber")
        String regNo;
    }

    /** Read as com.welneto.models.UserRating (user_rating). */
    static final class Rating {
        int rating;
        String review;
    }

    /** Read as com.welneto.models.NotifyItem. */
    static final class Notice {
        @SerializedName("notifyDate")
        String date;
        @SerializedName("notification_txt")
        String text;
    }

    /** Read as com.welneto.models.Trip. */
    static final class TripRec {
        int id;
        int custId;
        int pickupType;
        int helperCount;
        int installer;
        int pickupStatus;
        int leadStatus;
        int packageReq;
        int helperCharge;
        int liftFacility;
        int packageCharge;
        int installerCharge;
        int paymentMode;
        float distance;
        float costEstimate;
        float baseCharge;
        float discount;
        int additionalCharges;
        double pickupLat;
        double pickupLong;
        String pickupAddress;
        String pickupDate;
        String pickupNotes;
        String pickupLocation;
        String pickupWhen;
        String floorNo;
        String startsAt;
        String endsAt;
        String goodsType;
        String transRef;
        @SerializedName("invoice_link")
        String invoiceLink;
        List<DropRec> drops = new ArrayList<>();
        @SerializedName("mover")
        DriverRec driver;
        @SerializedName("vehicle_details")
        Vehicle vehicleInfo;
        @SerializedName("user_rating")
        Rating userRating;

        transient String userId;
        transient Truck truck;
        transient Double driverLat;
        transient Double driverLng;
    }

    /** One truck of the fleet with its driver. */
    static final class Truck {
        int type;
        double lat;
        double lng;
        String driverName;
        String driverPhone;
        int driverRating;
        String regNo;
        boolean busy;
    }

    /**
     * Rates per truck type (0 small pickup, 1 medium truck, 2 large truck). The moving cost is the
     * base fare up to minRateDistance km plus perKm for every km above it; helper and installer
     * charges are per trip, with the "above" rate when the distance passes minRateDistance.
     */
    static final class Rates {
        final int baseFare;
        final float perKm;
        final int minRateDistance;
        final int helperCharge;
        final int helperAboveCharge;
        final int installerCharge;
        final int installerAboveCharge;
        final int packagingCharge;
        final int adLocationCharge;
        final int adHelperCharge;
        final int adInstallerCharge;

        Rates(int baseFare, float perKm, int minRateDistance, int helperCharge,
              int helperAboveCharge, int installerCharge, int installerAboveCharge,
              int packagingCharge, int adLocationCharge, int adHelperCharge,
              int adInstallerCharge) {
            this.baseFare = baseFare;
            this.perKm = perKm;
            this.minRateDistance = minRateDistance;
            this.helperCharge = helperCharge;
            this.helperAboveCharge = helperAboveCharge;
            this.installerCharge = installerCharge;
            this.installerAboveCharge = installerAboveCharge;
            this.packagingCharge = packagingCharge;
            this.adLocationCharge = adLocationCharge;
            this.adHelperCharge = adHelperCharge;
            this.adInstallerCharge = adInstallerCharge;
        }

        /** Moving cost for a route of km kilometres, rounded to 2 decimals. */
        float movingCost(double km) {
            double cost = baseFare + Math.max(0, km - minRateDistance) * perKm;
            return (float) (Math.round(cost * 100) / 100.0);
        }
    }

    static final Rates[] RATES = {
            new Rates(120, 4.0f, 10, 50, 70, 100, 130, 60, 40, 25, 50),
            new Rates(180, 5.5f, 10, 60, 80, 120, 150, 90, 50, 30, 60),
            new Rates(280, 7.5f, 10, 70, 90, 150, 190, 120, 70, 35, 75),
    };

    /** Great-circle distance in km (haversine, mean earth radius 6371 km). */
    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Minutes to cover km at {@link #SPEED_KMH}, at least 1. */
    static int etaMinutes(double km) {
        return Math.max(1, (int) Math.round(km / SPEED_KMH * 60));
    }

    /**
     * Builds the fleet: for each city (Dubai, Abu Dhabi, Sharjah, Manama) and each of the three
     * truck types, four trucks spread on rings 1.5 to 11 km from the city centre.
     */
    static List<Truck> buildFleet() {
        double[][] centres = {{25.2048, 55.2708}, {24.4539, 54.3773}, {25.3463, 55.4209},
                {26.2285, 50.5860}};
        String[] plates = {"DXB", "AUH", "SHJ", "BH"};
        String[] names = {"Rashid Khan", "Imran Ali", "Joseph Mathew", "Sanjay Kumar",
                "Ahmed Saleh", "Bilal Hussain", "Tariq Aziz", "Ramesh Nair", "Yousef Hamad",
                "Faisal Noor", "Anil Thomas", "Omar Farouk"};
        List<Truck> fleet = new ArrayList<>();
        int n = 0;
        for (int c = 0; c < centres.length; c++) {
            for (int type = 0; type < 3; type++) {
                for (int k = 0; k < 4; k++) {
                    double r = 1.5 + 2.5 * k + type * 0.7;
                    double angle = Math.toRadians(k * 90 + type * 35 + c * 17);
                    Truck t = new Truck();
                    t.type = type;
                    t.lat = centres[c][0] + r * Math.cos(angle) / 111.32;
                    t.lng = centres[c][1] + r * Math.sin(angle)
                            / (111.32 * Math.cos(Math.toRadians(centres[c][0])));
                    t.driverName = names[n % names.length];
                    boolean bahrain = c == 3;
                    t.driverPhone = bahrain ? String.format("9733%07d", 3100000 + n * 37)
                            : String.format("9715%08d", 50100000 + n * 37);
                    t.driverRating = 4 + (n % 2);
                    t.regNo = plates[c] + " " + (char) ('A' + type) + " " + (10231 + n * 7);
                    fleet.add(t);
                    n++;
                }
            }
        }
        return fleet;
    }
}
