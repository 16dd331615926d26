/*
 * Holds one notification row parsed by Gson, and both getters pass their values through
 * AppUtils.trimOrEmpty.
 */
package com.welneto.models;

import com.google.gson.annotations.SerializedName;
import com.welneto.utils.AppUtils;

public class NotifyItem {

    @SerializedName("notifyDate")
    private String date;

    @SerializedName("notification_txt")
    private String text;

    public String getDate() {
        return AppUtils.trimOrEmpty(date);
    }

    public String getText() {
        return AppUtils.trimOrEmpty(text);
    }
}
