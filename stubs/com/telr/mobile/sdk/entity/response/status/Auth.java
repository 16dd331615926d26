// Stand-in for the Telr payment SDK's Auth (status response entity): not the real library. Holds
// the authorisation status code ("A" means authorised), its message and the transaction reference.
package com.telr.mobile.sdk.entity.response.status;

import java.io.Serializable;

/**
 * Authorisation part of a payment status. Field names are the JSON keys Gson reads and writes.
 */
public class Auth implements Serializable {

    private String status;
    private String message;
    private String tranref;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTranref() {
        return tranref;
    }

    public void setTranref(String tranref) {
        this.tranref = tranref;
    }
}
