// Stand-in for the Telr payment SDK's Device (request entity): not the real library. It only
// holds the values the app sets; the stand-in WebviewActivity does not send them anywhere.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

/**
 * The device the payment is made on.
 */
public class Device implements Serializable {

    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
