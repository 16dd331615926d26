/*
 * Open helper for the app database that creates tables through the DaoMaster chain and, on a
 * version increase, drops and recreates the favourites table, so stored rows do not survive an
 * upgrade.
 */
package com.welneto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseHelper extends DaoMaster.DevOpenHelper {

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Only a rise in version, e.g. stored 1 against SCHEMA_VERSION 2, reaches the drop and
        // recreate below.
        if (newVersion > oldVersion) {
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, true);
        }
    }
}
