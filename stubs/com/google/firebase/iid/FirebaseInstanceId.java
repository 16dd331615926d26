// Stand-in for Firebase's FirebaseInstanceId (firebase-iid): not the real library. The push token
// is a random UUID made on first request and kept in the app's SharedPreferences, so it stays the
// same for the install; no server is asked. Needs FirebaseApp.initializeApp(Context) first.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    /** The preferences file the real library keeps its ids in. */
    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    /** @throws IllegalStateException if FirebaseApp is not initialized */
    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /** Succeeds, on the main looper, with the install's token. */
    public Task<InstanceIdResult> getInstanceId() {
        final String token = loadOrCreateToken();
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        // The task is already complete when it is returned, so it never fails, whereas the real
        // call asks Firebase servers and can fail, for example with no network.
        source.setResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
        return source.getTask();
    }

    private String loadOrCreateToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = app.getApplicationContext()
                    .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, token).apply();
            }
            return token;
        }
    }
}
