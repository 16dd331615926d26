// Stand-in for the Telr payment SDK's Billing (request entity): not the real library. It only
// holds the values the app sets; the stand-in WebviewActivity does not send them anywhere.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

/**
 * Billing details: address, name, e-mail and phone.
 */
public class Billing implements Serializable {

    private Address address;
    private Name name;
    private String email;
    private String phone;

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
