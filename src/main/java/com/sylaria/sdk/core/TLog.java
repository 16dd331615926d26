/*
 * Writes verbose-level log lines under one fixed tag while the shared static switch set by
 * setVisible is on, skipping null or empty messages.
 */
package com.sylaria.sdk.core;

import android.text.TextUtils;
import android.util.Log;

public class TLog {

    private static final String TAG = "SYLARIA::";

    private static boolean isVisible = true;

    public static void log(String message) {
        if (isVisible) {
            if (!TextUtils.isEmpty(message)) {
                Log.v(TAG, message);
            }
        }
    }

    public static void setVisible(boolean isVisible) {
        TLog.isVisible = isVisible;
    }
}
