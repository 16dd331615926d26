/*
 * Saves the payment status that the Telr SDK put in the intent, as JSON under the "payment"
 * preference, then finishes at once without showing anything, so the screen that started the
 * payment resumes and can read it.
 */
package com.welneto.activities;

import android.app.Activity;
import android.os.Bundle;

import com.telr.mobile.sdk.activty.WebviewActivity;
import com.welneto.utils.AppPreferences;
import com.welneto.utils.AppUtils;

/**
 * Telr's success and failed class: stores the payment status JSON under "payment", where
 * BookingFragment reads it when the payment screen returns.
 */
public class ActPayment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppPreferences(this).putString("payment",
                AppUtils.createGson().toJson(getIntent().getSerializableExtra(WebviewActivity.EXTRA_STATUS)));
        finish();
    }
}
