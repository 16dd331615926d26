package com.welneto;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.FirebaseApp;
import com.sylaria.sdk.core.Sylaria;
import com.welneto.database.DaoMaster;
import com.welneto.database.DaoSession;
import com.welneto.database.DataBaseHelper;

/**
 * Application class named in the manifest. It opens the favourites database once and keeps the
 * greenDAO session for FavHandler, and holds the flag telling the push service whether the
 * confirmation screen is waiting for a driver.
 */
public class MApplication extends Application {

    private static final String DATABASE_NAME = "hello_pickup.db";

    private DaoSession daoSession;

    /**
     * Written on the main thread by ConfirmationFragment and read by the push service on its own
     * thread, hence volatile.
     */
    private volatile boolean confirmationActive;

    @Override
    public void onCreate() {
        super.onCreate();
        SQLiteDatabase db = new DataBaseHelper(this, DATABASE_NAME, null).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        FirebaseApp.initializeApp(this);
        Sylaria.init(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Set to true while ConfirmationFragment waits for a driver to accept the trip, false once it
     * pauses.
     */
    public void setConfirmationActive(boolean confirmationActive) {
        this.confirmationActive = confirmationActive;
    }

    public boolean isConfirmationActive() {
        return confirmationActive;
    }
}
