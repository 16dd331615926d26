/*
 * Stores the signed-in user, auth token, push token and login flag in one private
 * SharedPreferences file per app. Every write goes through a single shared editor and uses apply,
 * so it is saved asynchronously. The user object is stored as Gson JSON text.
 */
package com.welneto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welneto.models.AppUser;

public class AppPreferences {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        // The file name is the package name followed by "_app", so different builds keep separate
        // stores.
        prefs = context.getSharedPreferences(context.getPackageName() + "_app", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }


    public String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return AppUtils.trimOrEmpty(prefs.getString(key, ""));
    }

    /**
     * Removes every key at once, including the token, the user and the login flag.
     */
    public void clear() {
        editor.clear();
        editor.apply();
    }

    public void saveUser(AppUser user) {
        putString("user_details", AppUtils.createGson().toJson(user));
    }


    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public AppUser getUser() {
        return AppUtils.createGson().fromJson(getString("user_details"), AppUser.class);
    }

    public void setAuthToken(String authToken) {
        putString("auth_token", authToken);
    }

    String getAuthToken() {
        return AppUtils.trimOrEmpty(getString("auth_token"));
    }

    void setPushToken(String token) {
        putString("push_token", token);
    }

    public String getPushToken() {
        return AppUtils.trimOrEmpty(getString("push_token"));
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("is_logged_in", false);
    }

    public void setLoggedIn() {
        editor.putBoolean("is_logged_in", true);
        editor.apply();
    }
}
