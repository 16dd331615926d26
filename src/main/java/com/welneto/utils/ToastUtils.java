/*
 * Shows short messages as long-duration toasts. The helpers accept a fixed no-internet text, any
 * string resource id, or literal text. All three go through one private method.
 */
package com.welneto.utils;

import android.content.Context;
import android.widget.Toast;

import com.daddyservice.hellopickup.R;

public class ToastUtils {

    public static void showNoInternetToast(Context context) {
        showText(context, context.getString(R.string.txt_no_internet));
    }

    /**
     * stringId must be a string resource, or getString throws Resources.NotFoundException.
     */
    public static void showToast(Context context, int stringId) {
        showText(context, context.getString(stringId));
    }

    /**
     * Every message uses Toast.LENGTH_LONG; this is the one place to change how long messages are
     * shown.
     */
    private static void showText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) {
        showText(context, message);
    }
}
