// Stand-in for the Telr payment SDK's WebviewActivity (the package name is misspelt in the real SDK
// too): not the real library. It shows no payment page and charges nothing. It answers every
// payment as NOT authorised: it starts the app's "failedClass" activity with a StatusResponse under
// the extra "auth" and finishes. Only a test that calls setNextAuthorised(...) gets one authorised
// answer (status "A", message "Authorised", its reference), sent to "successClass".
package com.telr.mobile.sdk.activty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telr.mobile.sdk.entity.response.status.Auth;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

/**
 * Started by the app with the extras "com.telr.mobile.sdk.MESSAGE" (the MobileRequest),
 * "successClass" and "failedClass" (activity class names) and "securityEnabled".
 */
public class WebviewActivity extends Activity {

    /** Extra under which the started success/failed activity finds the StatusResponse. */
    public static final String EXTRA_STATUS = "auth";

    /** Reference of the one next payment a test made authorised; null means not authorised. */
    private static String nextAuthorisedRef;

    /**
     * Test hook: makes only the next payment authorised, with the given transaction reference.
     * Nothing in the app calls it.
     */
    public static synchronized void setNextAuthorised(String transactionRef) {
        nextAuthorisedRef = transactionRef;
    }

    /** Returns the reference set by the test hook, if any, and resets the hook. */
    private static synchronized String takeAuthorisedRef() {
        String ref = nextAuthorisedRef;
        nextAuthorisedRef = null;
        return ref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authorisedRef = takeAuthorisedRef();
        boolean authorised = authorisedRef != null;

        Auth auth = new Auth();
        if (authorised) {
            auth.setStatus("A");
            auth.setMessage("Authorised");
            auth.setTranref(authorisedRef);
        } else {
            auth.setStatus("D");
            auth.setMessage("Payment was not authorised");
            auth.setTranref("");
        }
        StatusResponse response = new StatusResponse();
        response.setAuth(auth);

        String target = getIntent().getStringExtra(authorised ? "successClass" : "failedClass");
        if (target != null) {
            Intent intent = new Intent();
            intent.setClassName(this, target);
            intent.putExtra(EXTRA_STATUS, response);
            startActivity(intent);
        }
        setResult(authorised ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
