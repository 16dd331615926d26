/*
 * Gson-filled server reply holding a success flag, message, token and two restriction values. The
 * restriction values arrive as strings and are read back as ints.
 */
package com.sylaria.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sylaria.sdk.util.JsonUtils;

public class TResponse {

    private boolean success;
    private String message;
    private String token;

    @SerializedName("customer_restriction")
    private String customerRestriction;

    @SerializedName("driver_restriction")
    private String driverRestriction;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public int getCustomerRestriction() {
        // A value that normalizes to empty yields 0. Otherwise the field is parsed, so "3" gives
        // 3, and non-numeric text makes Integer.parseInt throw NumberFormatException.
        return JsonUtils.normalize(customerRestriction).isEmpty() ? 0 : Integer.parseInt(customerRestriction);
    }

    public int getDriverRestriction() {
        // Same rule as the customer value: empty after normalizing gives 0, otherwise
        // Integer.parseInt of the stored string.
        return JsonUtils.normalize(driverRestriction).isEmpty() ? 0 : Integer.parseInt(driverRestriction);
    }
}
