// Stand-in for the Telr payment SDK's StatusResponse: not the real library. The stand-in
// WebviewActivity hands one to the app's success/failed activity; it holds only the Auth part.
package com.telr.mobile.sdk.entity.response.status;

import java.io.Serializable;

/**
 * Outcome of a payment. Serializable for the intent extra, and Gson-friendly for the app, which
 * stores it as JSON.
 */
public class StatusResponse implements Serializable {

    private Auth auth;

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }
}
