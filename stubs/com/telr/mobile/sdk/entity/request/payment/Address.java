// Stand-in for the Telr payment SDK's Address (request entity): not the real library. It only
// holds the values the app sets; the stand-in WebviewActivity does not send them anywhere.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

/**
 * Billing address of the paying customer.
 */
public class Address implements Serializable {

    private String city;
    private String region;
    private String line1;
    private String country;

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
