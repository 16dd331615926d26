// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): not the real
// library. Holds the application Context for the other Firebase stand-ins. The real one is
// started by a ContentProvider that its library adds to the manifest; this one must be started
// with initializeApp(Context), e.g. from Application.onCreate.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Starts the default app, or returns it if it already runs for this application. (A new
     * Application object, as a test harness makes for each test, gets a new default app.)
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        if (defaultApp == null || defaultApp.applicationContext != applicationContext) {
            defaultApp = new FirebaseApp(applicationContext);
        }
        // Never null: this stub reads no options, whereas the real initializeApp(Context) returns
        // null when it finds no Firebase options in the app's resources.
        return defaultApp;
    }

    /** @throws IllegalStateException if initializeApp has not run in this process */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process."
                    + " Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
