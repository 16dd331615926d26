/*
 * Holds the data part of a server response as parsed by Gson, where any subset of the fields may
 * be present. Annotated fields bind to the snake_case JSON keys shown, and the rest bind by field
 * name. Several getters fall back to fresh empty objects or lists, while others return the raw
 * value, which may be null.
 */
package com.welneto.models;

import com.google.gson.annotations.SerializedName;
import com.welneto.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelData {

    @SerializedName("user_details")
    private AppUser appUser;

    private CostEstimate costEstimate;

    @SerializedName("fav_location")
    private Favourite favourite;

    @SerializedName("invoice_link")
    private String invoiceLink;

    private List<Mover> movers;

    @SerializedName("notifications")
    private List<NotifyItem> notifyItems;

    private String otp;

    private String token;

    private int total;

    private Trip trip;

    private List<Trip> trips;

    private String userId;

    @SerializedName("user_rating")
    private UserRating userRating;

    /**
     * When the object is absent, each call builds a new AppUser, so changes made to that default
     * are not kept in this object.
     */
    public AppUser getAppUser() {
        return appUser != null ? appUser : new AppUser();
    }

    public CostEstimate getCostEstimate() {
        return costEstimate != null ? costEstimate : new CostEstimate();
    }

    /**
     * Favourite, otp, trip, userId and userRating have no fallback, so these getters can return
     * null.
     */
    public Favourite getFavourite() {
        return favourite;
    }

    public String getInvoiceLink() {
        return AppUtils.trimOrEmpty(invoiceLink);
    }

    /**
     * A missing list gives a new empty ArrayList on each call, so adding to it does not store
     * movers here; the same holds for notifications and trips.
     */
    public List<Mover> getMovers() {
        return movers != null ? movers : new ArrayList<Mover>();
    }

    public List<NotifyItem> getNotifyItems() {
        return notifyItems != null ? notifyItems : new ArrayList<NotifyItem>();
    }

    public String getOtp() {
        return otp;
    }

    public String getToken() {
        return AppUtils.trimOrEmpty(token);
    }

    public int getTotal() {
        return total;
    }

    public Trip getTrip() {
        return trip;
    }

    public List<Trip> getTrips() {
        return trips != null ? trips : new ArrayList<Trip>();
    }

    public String getUserId() {
        return userId;
    }

    public UserRating getUserRating() {
        return userRating;
    }
}
