/*
 * Describes the customer as read from JSON: most text fields pass through AppUtils.trimOrEmpty on
 * read, while custId, contactNo, firstName and userId are returned as stored.
 */
package com.welneto.models;

import com.google.gson.annotations.SerializedName;
import com.welneto.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppUser {

    private String custId;
    /**
     * Gson fills this from the cust_type key; isOrgUser is true only when it equals 1.
     */
    @SerializedName("cust_type")
    private int type;
    private String companyName;
    private String companyAddress;
    private String vatNo;
    private String firstName;
    private String lastName;
    private String contactNo;
    private String country;
    private String email;
    private String userId;
    @SerializedName("favourite_locations")
    private List<Favourite> favourites;

    public String getCompanyAddress() {
        return AppUtils.trimOrEmpty(companyAddress);
    }

    public String getCompanyName() {
        return AppUtils.trimOrEmpty(companyName);
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getCountry() {
        return AppUtils.trimOrEmpty(country);
    }

    public String getCustId() {
        return custId;
    }

    public String getEmail() {
        return AppUtils.trimOrEmpty(email);
    }

    public List<Favourite> getFavourites() {
        // Never returns null, but a missing list yields a fresh empty ArrayList on each call, so
        // items added to it are not kept on the user.
        return (favourites == null) ? new ArrayList<Favourite>() : favourites;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return AppUtils.trimOrEmpty(lastName);
    }

    public String getUserId() {
        return userId;
    }

    public String getVatNo() {
        return AppUtils.trimOrEmpty(vatNo);
    }

    public boolean isOrgUser() {
        return (1 == type);
    }
}
