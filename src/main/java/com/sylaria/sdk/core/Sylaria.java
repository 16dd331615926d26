package com.sylaria.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.sylaria.sdk.models.TrackingBuilder;

/**
 * Entry point of the SDK. init must run once (e.g. in Application.onCreate) before startTracking.
 */
public class Sylaria {

    /** Extra under which the tracking screen finds its TrackingBuilder (a Parcelable). */
    public static final String EXTRA_TRACKING = "sylaria_tracking_builder";

    private static final String TRACKING_ACTIVITY = "com.sylaria.sdk.core.TrackingActivity";

    private static Context appContext;

    /**
     * Keeps the application context, which startTracking starts the tracking screen from.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Opens the tracking screen for the given builder, passed under EXTRA_TRACKING. Started from
     * the application context, so it runs with FLAG_ACTIVITY_NEW_TASK.
     *
     * @throws IllegalStateException when init has not been called
     */
    public static void startTracking(TrackingBuilder builder) {
        if (appContext == null) {
            throw new IllegalStateException("Sylaria.init(context) has not been called");
        }
        Intent intent = new Intent();
        intent.setClassName(appContext, TRACKING_ACTIVITY);
        intent.putExtra(EXTRA_TRACKING, builder);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
