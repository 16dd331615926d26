/*
 * Wraps a private SharedPreferences file whose name includes the app package name, offering plain
 * string get and put plus accessors for an auth token, a push token and a user id. The getters
 * pass the stored value through JsonUtils.decode, while the setters store the value as given. A
 * single editor created in the constructor is reused for every write, and each write is applied at
 * once.
 */
package com.sylaria.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PrefsStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("sylaria_pref_" + context.getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getString(String key) {
        // A missing key returns an empty string rather than null.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    //Getter, setter methods
    public String getAuthToken() {
        return JsonUtils.decode(this.getString("dots_auth_token"));
    }

    public String getPushToken() {
        return JsonUtils.decode(this.getString("t_push_token"));
    }
    public String getUserId() {
        return JsonUtils.decode(this.getString("sylaria_user_id"));
    }

    public void setAuthToken(String token) {
        this.putString("dots_auth_token", token);
    }

    public void setPushToken(String token) {
        this.putString("t_push_token", token);
    }

    public void setUserId(String id){
        this.putString("sylaria_user_id", id);
    }
}
