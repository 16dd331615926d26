// Stand-in for the Telr payment SDK's Name (request entity): not the real library. It only
// holds the values the app sets; the stand-in WebviewActivity does not send them anywhere.
package com.telr.mobile.sdk.entity.request.payment;

import java.io.Serializable;

/**
 * The customer's name.
 */
public class Name implements Serializable {

    private String first;
    private String last;
    private String title;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
