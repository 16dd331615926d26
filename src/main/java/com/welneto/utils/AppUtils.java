/*
 * Static helpers shared across the app's screens. They cover dp conversion, date strings moved
 * between device time and UTC in the "yyyy-MM-dd HH:mm:ss" form, currency labels chosen from the
 * stored user's country, empty/offline placeholder views, pickers, fragments, notifications,
 * location lookup, push-token upload and logout. Location runs in order: checkLocationPermission
 * requests the permission, onLocationPermissionResult forwards a grant to requestLocation, and
 * that either fetches the last fix after a one-second delay or shows a location-off dialog that
 * leads to settings. Token upload runs syncDeviceToken, then updateDeviceToken, then
 * buildDeviceDetails. AppPreferences holds the state these helpers share: the logged-in user and
 * the last uploaded push token.
 */
package com.welneto.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welneto.Styleable;
import com.welneto.activities.ActHome;
import com.welneto.activities.ActLogin;
import com.welneto.activities.ActNavigation;
import com.welneto.activities.ActVerify;
import com.welneto.database.FavHandler;
import com.welneto.models.ApiResult;
import com.welneto.models.AppUser;
import com.welneto.models.Drop;
import com.welneto.models.RevContact;
import com.welneto.models.Trip;
import com.welneto.views.AlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class AppUtils {

    /**
     * Parallel to flagResources: index i in both arrays belongs to the same country, so
     * getFullPhoneNumber and showCountryFlag accept only 0 or 1; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] countryCodes = {"+971", "+973"};
    /**
     * Kept in the same order as countryCodes; a new country needs an entry at the same index in
     * both arrays.
     */
    private static final int[] flagResources = {R.drawable.flag_ae, R.drawable.flag_bh};

    /**
     * Uses the system display metrics rather than an Activity's, and the cast truncates: 10 dp at
     * density 2.75 is 27.5, returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns null when the attribute set has no font entry or anything throws; both
     * applyCustomFont methods check for null before setting the typeface.
     */
    private static Typeface loadCustomTypeface(Context context, AttributeSet attributeSet) {
        Typeface typeface = null;
        try {
            TypedArray attrs = context.obtainStyledAttributes(attributeSet, Styleable.CustomWidget);
            for (int a = 0; a < attrs.getIndexCount(); a++) {
                int attr = attrs.getIndex(a);
                // Index 0 of the CustomWidget styleable holds a font path relative to the assets
                // folder; if several indices match, the last one read wins.
                if (attr == 0) {
                    String fontName = attrs.getString(attr);
                    typeface = Typeface.createFromAsset(context.getResources().getAssets(), fontName);
                }
            }
            attrs.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    /**
     * text is a string resource id; the button is only shown here and is hidden again by
     * showEmptyState.
     */
    public static View showEmptyAddButton(View view, int text) {
        TextView textView = view.findViewById(R.id.btn_empty_add);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    /**
     * The channel id given to the builder is the package name; showNotification overrides it with
     * its own channel on API 26 and above. Auto-cancel removes the notification when tapped, and
     * only-alert-once silences updates to one already shown.
     */
    private static NotificationCompat.Builder createNotificationBuilder(Context context) {
        String packageName = context.getPackageName();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, packageName);
        mBuilder.setSmallIcon(R.drawable.ic_stat_name);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setOnlyAlertOnce(true);
        // Priority drives heads-up behaviour only below API 26; from 26 on the channel importance
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        return mBuilder;
    }

    /**
     * code picks the prefix from countryCodes, and every plus sign is stripped from the joined
     * string, so code 0 with "501234567" gives "971501234567".
     */
    public static String getFullPhoneNumber(int code, String phone) {
        String countryCode = countryCodes[code];
        return (countryCode + phone).replace("+", "");
    }

    // Converts the given local date and time to UTC
    public static String formatDateTime(int year, String month, String day, int hour, int minute) {
        // The string is built in device time; month and day are inserted exactly as passed. If
        // parsing fails, this unconverted local string is returned, so the result is UTC only on
        // success.
        String date = (year + "-" + month + "-" + day + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":00");
        try {
            SimpleDateFormat formatter = createDateFormat();
            Date parsed = formatter.parse(date);
            // The conversion happens here: parse read the text in the device zone, and formatting
            // the same instant in UTC shifts the clock. On a device at +4 hours, 09:05 comes back
            // as 05:05 of the same day, while 02:00 moves to 22:00 of the previous day.
            formatter.setTimeZone(getUtcTimeZone());
            date = formatter.format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatCurrencyFloat(Context context, float value) {
        return prefixCurrency(context, String.valueOf(value));
    }

    public static String formatCurrencyInt(Context mContext, int value) {
        return prefixCurrency(mContext, String.valueOf(value));
    }

    /**
     * Reads the stored user on every call through getCurrencySymbol. Floats print in Java's
     * default form, so formatCurrencyFloat with 12f gives the symbol followed by " 12.0".
     */
    private static String prefixCurrency(Context context, String value) {
        return getCurrencySymbol(context) + " " + value;
    }

    /**
     * Returns an empty string when the drop has no contact; otherwise "name / number", with a
     * missing field printed as "null".
     */
    public static String getContactLabel(Drop drop) {
        RevContact revContact = drop.getRevContact();
        return revContact == null ? "" : revContact.getName() + " / " + revContact.getContactNo();
    }

    public static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Any value below 10 gets a leading zero: 7 gives "07" and 12 gives "12". The check is only <
     * 10, so -3 gives "0-3".
     */
    public static String padTwoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * A new instance on each call, because SimpleDateFormat keeps mutable state and is not
     * thread-safe; it uses the device zone until a caller changes it.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * Reads the text as UTC but returns a Calendar in the device zone, so fields read from it are
     * local. "… 05:05:00" on a +4 device yields HOUR_OF_DAY 9. On a parse failure the exception is
     * printed and the calendar keeps the current time, so callers see "now" rather than an error.
     */
    private static Calendar parseUtcCalendar(String dateString) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTime(dateFormat.parse(dateString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Returns quietly when no view has focus, because the window token comes from the focused
     * view.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (imm == null || view == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index must be 0 or 1, matching the two parallel arrays.
     */
    public static void showCountryFlag(int index, ImageView imgFlag, TextView txtCode) {
        imgFlag.setImageResource(flagResources[index]);
        txtCode.setText(countryCodes[index]);
    }

    /**
     * menu is a menu resource id that the sheet inflates; listener receives the tapped item.
     * Errors while building or showing are printed and the sheet is skipped.
     */
    public static void showBottomSheetMenu(Activity activity, int menu, MenuItem.OnMenuItemClickListener listener) {
        try {
            BottomSheet.Builder builder = new BottomSheet.Builder(activity);
            builder.title(R.string.txt_option);
            builder.sheet(menu);
            builder.listener(listener);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDatePicker(Activity activity, DatePickerDialog.OnDateSetListener listener) {

        // Opens on today's date. Calendar.MONTH is zero-based, which is what DatePickerDialog
        // expects.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        DatePickerDialog dialog = new DatePickerDialog(activity, R.style.CDPicker, listener, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        long currentDate = System.currentTimeMillis() - 1000;
        // The range runs from one second before now to seven days ahead.
        long nextWeek = currentDate + DateUtils.WEEK_IN_MILLIS;
        // The picker allows only whole calendar days between these bounds. Putting the minimum one
        // second in the past keeps today selectable.
        datePicker.setMinDate(currentDate);
        datePicker.setMaxDate(nextWeek);
        dialog.show();
    }

    public static void showTimePicker(Activity activity, TimePickerDialog.OnTimeSetListener listener) {
        Calendar c = Calendar.getInstance();
        // Thirty minutes from now, carried into the hour.
        c.add(Calendar.MINUTE, 30);
        // Adding 30 minutes can cross midnight: at 23:45 the calendar becomes 00:15 of the next
        // day, and only hour 0 and minute 15 reach the dialog, so the date change is lost.
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // false gives a 12-hour AM/PM clock face; the listener still receives hourOfDay in 0–23.
        TimePickerDialog mTimePicker = new TimePickerDialog(activity, R.style.CDPicker,
                listener, hour, minute, false);
        mTimePicker.setTitle(R.string.empty);
        mTimePicker.show();
    }

    public static void openHomeWithLocation(Activity activity, Location location) {
        Intent intent = new Intent(activity, ActHome.class);
        // Location is Parcelable and sent under the key "location"; finishing the caller means
        // Back from home does not return here.
        intent.putExtra("location", location);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The caller's extras bundle is changed by adding "userId", and getData() must be non-null.
     * The result arrives in the caller's onActivityResult with request code 111.
     */
    public static void startVerify(Activity activity, Bundle extras, ApiResult result) {
        extras.putString("userId", result.getData().getUserId());
        Intent intent = new Intent(activity, ActVerify.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * data must hold three resource ids in order: image, title, message. Fewer throws, which is
     * caught and printed. When online, only those three views are filled and no visibility is
     * changed. When offline, the empty container and a retry button are shown instead.
     */
    public static void showEmptyOrRetry(Activity activity, View rootView, Refreshable refreshCb, int ...data) {
        try {
            ImageView imgEmpty = rootView.findViewById(R.id.img_empty);
            TextView txtTitle = rootView.findViewById(R.id.txt_e_title);
            TextView txtMessage = rootView.findViewById(R.id.txt_empty);
            TextView btnLink = rootView.findViewById(R.id.btn_empty_add);

            if (isNetworkAvailable(activity)) {
                imgEmpty.setImageResource(data[0]);
                txtTitle.setText(data[1]);
                txtMessage.setText(data[2]);
            } else {
                rootView.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
                btnLink.setText(R.string.txt_retry);
                btnLink.setVisibility(View.VISIBLE);
                imgEmpty.setImageResource(R.drawable.ic_no_internet);
                txtTitle.setText(R.string.txt_net_out);
                txtMessage.setText(R.string.txt_no_net);
                btnLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked again at click time, not taken from when the
                        // placeholder was built.
                        checkNetworkAndRun(activity, refreshCb);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh runs only when online and refreshCb is non-null. Offline, a snackbar is anchored to
     * view_root, so the activity's layout must contain that id.
     */
    private static void checkNetworkAndRun(Activity activity, Refreshable network) {
        if (!isNetworkAvailable(activity)) {
            showNoInternet(getViewRoot(activity));
        } else {
            if (network != null) {
                network.refresh();
            }
        }
    }

    public static void bindToolbarBack(Activity activity, Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Only the GPS provider is checked, so a device with network-only location counts as off. In
     * that case nothing is fetched; confirming the dialog opens system settings with request code
     * 22, and the caller must request location again when it returns.
     */
    public static void requestLocation(Activity activity, OnSuccessListener<Location> fetchListener) {
        boolean isLocationOn = isGpsEnabled(activity);
        if (isLocationOn) {
            fetchLastLocation(activity, fetchListener);
        } else {
            createLocationOffDialog(activity).setListener(new AlertDialogBuilder.AlertListener() {
                @Override
                public void onAction(boolean value) {
                    if (value) {
                        openLocationSettings(activity);
                    }
                }
            });
        }
    }

    /**
     * Meant to be called from onRequestPermissionsResult. Only the first result is read; an empty
     * array throws, which is caught. A denial does nothing.
     */
    public static void onLocationPermissionResult(final Activity activity, int[] grantResults, OnSuccessListener<Location> fetchListener) {
        try {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation(activity, fetchListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotification(Context context, Intent intent, String title, String messages) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {return;}
        NotificationCompat.Builder mBuilder = createNotificationBuilder(context);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(messages);

        // Listed first, so ActHome sits under the given intent in a fresh task; Back from the
        // opened screen lands on home.
        Intent home = new Intent(context, ActHome.class);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A fixed request code 0 with FLAG_UPDATE_CURRENT means each call rewrites the extras of
        // the same pending intent, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivities(context,
                0,
                new Intent[]{home, intent},
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();
        bs.setBigContentTitle(title);
        bs.bigText(messages);
        mBuilder.setStyle(bs);
        // From API 26 a notification needs a registered channel or it is not shown. Re-registering
        // the same id on each call is accepted, but once the channel exists the system ignores
        // later changes to its importance and lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "hello_pickups_007";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.txt_notifications), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.canBypassDnd();
            notificationChannel.setDescription(context.getString(R.string.txt_not_description));
            mBuilder.setChannelId(channelId);
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 makes each new notification replace the one already shown.
        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * A null or blank url sets errSrc directly without Glide. Otherwise errSrc serves as both the
     * loading placeholder and the error image, and every cache level is used.
     */
    public static void loadImage(Context c, ImageView view, String url, int errSrc) {

        if (trimOrEmpty(url).isEmpty()) {
            view.setImageResource(errSrc);
        } else {
            Glide.with(c).load(url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(errSrc)
                            .error(errSrc))
                    .into(view);
        }
    }

    public static void setStatusText(Context c, TextView txtStatus, int status, int arrivalStatus) {

        int mColor, mStatus;

        // arrivalStatus is read only when status is 1: 0, 1 and 2 pick arriving, reached and
        // going, and any other value falls back to confirmed. So status 1 with arrivalStatus 5
        // shows confirmed in green. Any status other than 1, 2 or 3, including 0, shows pending.
        switch (status) {
            case 1: //confirmed
                mColor = R.color.colorGreen;
                mStatus = arrivalStatus == 0
                        ? R.string.txt_arriving : arrivalStatus == 1
                        ? R.string.txt_reached : arrivalStatus == 2
                        ? R.string.txt_going : R.string.txt_confirmed;
                break;
            case 2: //cancelled
                mColor = R.color.colorRed;
                mStatus = R.string.txt_cancelled;
                break;
            case 3: //completed
                mColor = R.color.colorOk;
                mStatus = R.string.txt_completed;
                break;
            default: //pending
                mColor = R.color.colorYellow;
                mStatus = R.string.txt_pending;
                break;
        }

        txtStatus.setText(mStatus);
        txtStatus.setTextColor(getColorCompat(c, mColor));
    }

    public static void setLinearLayout(Context context, RecyclerView view) {
        view.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * With nested scrolling off, an enclosing scroll container does the scrolling instead of the
     * list.
     */
    public static void setNonScrollingLinearLayout(Context context, RecyclerView view) {
        setLinearLayout(context, view);
        view.setNestedScrollingEnabled(false);
    }

    public static void setGridLayout(Context context, RecyclerView view, int span) {
        view.setLayoutManager(new GridLayoutManager(context, span));
        view.setNestedScrollingEnabled(false);
    }

    /**
     * An unsuccessful result changes nothing. On success, the stored user later read by
     * getCurrentUser and getCurrencySymbol is replaced, and the user's favourites go into the
     * local database.
     */
    public static void saveUserData(Context context, ApiResult result) {
        if (result.isSuccess()) {
            AppUser appUser = result.getData().getAppUser();
            new AppPreferences(context).saveUser(appUser);
            new FavHandler(context).insertData(appUser.getFavourites());
        }
    }

    public static void updateDeviceToken(final Context context, final AppPreferences ps, final String token) {

        try {
            // Offline or with an empty token, nothing is sent and nothing is stored; a null token
            // throws on isEmpty, which is caught.
            if (!isNetworkAvailable(context)) { return; }
            if (token.isEmpty()) {return;}

            JSONObject obj = new JSONObject();
            obj.put("token", token);
            obj.put("deviceType", "android");
            obj.put("deviceDetails", buildDeviceDetails(context));
            // The app's versionName from the package manager; a lookup failure jumps to the catch
            // and nothing is sent.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            obj.put("version", version);

            ApiRequestTask task = new ApiRequestTask(context);
            task.setShowProgress(false);
            task.setListener(new ApiRequestTask.ResponseListener() {
                @Override
                public void onResult(String apiName, ApiResult apiResult) {
                    // The token is saved as synced in any callback, without checking apiResult;
                    // syncDeviceToken then reuses the stored value on later runs.
                    ps.setPushToken(token);
                }
            });
            task.sendJson("updateDeviceToken", obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public static void fetchLastLocation(final Context context, final OnSuccessListener<Location> fetchListener) {
        // Handler() binds to the calling thread's Looper, so the caller must be on a Looper thread
        // such as the main thread. The lookup starts one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Permission is assumed to be granted already, via checkLocationPermission.
                    // getLastLocation can succeed with null when no fix is cached, so
                    // fetchListener must handle a null Location; failures reach no listener.
                    LocationServices
                            .getFusedLocationProviderClient(context)
                            .getLastLocation()
                            .addOnSuccessListener(fetchListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure.ANDROID_ID; used as device_id in buildDeviceDetails.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void openLocationSettings(Activity activity) {
        // The user's return from settings arrives in the caller's onActivityResult with request
        // code 22.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 22);
    }

    public static void showContact(Context context, String drName, TextView textView) {
        // Produces the txt_contact text, then " : ", then the name.
        textView.setText(context.getString(R.string.txt_contact) + " : " + drName);
    }

    public static void openUrlInCustomTab(Context context, String finalUrl) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // The toolbar colours come from the R class of a bundled SDK package, not the app's
            // own resources.
            builder.setToolbarColor(getColorCompat(context, com.telr.mobile.sdk.R.color.colorPrimary));
            builder.setSecondaryToolbarColor(getColorCompat(context, com.telr.mobile.sdk.R.color.colorPrimaryDark));
            builder.build().launchUrl(context, Uri.parse(finalUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tintDrawable(Drawable d, int color) {
        if (d != null) {
            // mutate gives this drawable its own state, so the filter does not tint other
            // drawables loaded from the same resource.
            d.mutate();
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setClickListeners(View.OnClickListener listener, View... views) {
        // A null entry in views throws a NullPointerException; it is not caught here.
        for (View v : views) { v.setOnClickListener(listener);}
    }

    public static void showNoInternet(View v) {
        showSnackbar(v, R.string.txt_no_internet);
    }

    public static void showSnackbar(View v, int string) {
        // A custom duration of 2000 ms, in place of the LENGTH constants.
        Snackbar snackbar = Snackbar.make(v, string, 2000);
        snackbar.show();
    }

    /**
     * Takes the same three resource ids as showEmptyOrRetry: image, title, message. It also hides
     * the action button that the offline path may have shown.
     */
    public static void showEmptyState(View rootView, int ... data) {
        try {
            ImageView imgEmpty = rootView.findViewById(R.id.img_empty);
            TextView txtTitle = rootView.findViewById(R.id.txt_e_title);
            TextView txtMessage = rootView.findViewById(R.id.txt_empty);
            TextView btnLink = rootView.findViewById(R.id.btn_empty_add);
            btnLink.setVisibility(View.GONE);
            imgEmpty.setImageResource(data[0]);
            txtTitle.setText(data[1]);
            txtMessage.setText(data[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTitleText(View rootView, int resId) {
        // rootView must contain txt_title, or setText throws.
        TextView mTitle = rootView.findViewById(R.id.txt_title);
        mTitle.setText(resId);
    }

    public static void applyCustomFontEditText(EditText editText, Context context, AttributeSet attrs) {
        try {
            Typeface typeface = loadCustomTypeface(context, attrs);
            if (typeface != null) {
                editText.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyCustomFontTextView(TextView textView, Context context, AttributeSet attrs) {
        try {
            Typeface typeface = loadCustomTypeface(context, attrs);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setupActionBar(ActionBar supportActionBar, int titleRes) {
        try {
            // A null action bar, as in a theme without one, throws; it is caught and printed.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle(titleRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceFragment(Fragment fragment, FragmentManager fManager, String tag) {
        try {
            FragmentTransaction ft = fManager.beginTransaction();
            // A fragment equal to the one already in view_container is not added again. ft.commit()
            // still runs either way.
            if (!fragment.equals(fManager.findFragmentById(R.id.view_container))) {
                // The class name serves as the back-stack entry name, so all instances of one
                // fragment class share one entry; tag is used only on the replace below.
                String fName = fragment.getClass().getName();
                // If an entry with this class name exists, the stack is popped back to it with the
                // entry kept, and the existing instance returns while the passed fragment is
                // dropped. Only when no entry exists is the new fragment added and placed in
                // view_container.
                if (!fManager.popBackStackImmediate(fName, 0)) {
                    ft.addToBackStack(fName);
                    ft.replace(R.id.view_container, fragment, tag);
                }
            }
            // commit is asynchronous. Committing after the activity has saved its state throws
            // IllegalStateException, which is caught and printed.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setupMap(FragmentManager supportFragmentManager, OnMapReadyCallback mapCallback) {
        // Does nothing when the layout has no fragment at map_view; mapCallback is called later,
        // once the map is ready.
        SupportMapFragment mapFragment = (SupportMapFragment) supportFragmentManager.findFragmentById(R.id.map_view);
        if (mapFragment != null) {
            mapFragment.getMapAsync(mapCallback);
        }
    }

    public static void showFieldError(TextInputLayout inputLayout , String error) {
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(error);
        // requestFocus moves focus to the field so the error is in view.
        inputLayout.requestFocus();
    }

    public static void toggleViews(boolean shouldShow, View tempView, View dataView) {
        // true shows the data view and hides the placeholder; false does the reverse, using GONE
        // so the hidden view takes no space.
        if (shouldShow) {
            tempView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        } else {
            tempView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
        }
    }

    public static void clearFieldErrors(TextInputLayout ... layouts) {
        for (TextInputLayout ti : layouts) {
            // Disabling the error also removes the space reserved for the error text.
            ti.setErrorEnabled(false);
            ti.setError(null);
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) { return false; }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static Intent tripDetailIntent(Context context, Trip trip) {
        // The title is passed as an int resource id, not resolved text, so ActNavigation must read
        // it with getIntExtra.
        return new Intent(context, ActNavigation.class).putExtra("type", 4)
                .putExtra("trip", trip).putExtra("title", R.string.txt_t_detail);
    }

    private static String getMonthAbbreviation(int position) {
        try {
            Calendar cal = Calendar.getInstance();
            // Day 1 first, so that a shorter month does not roll over into the next.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // position is the zero-based Calendar month, 0 to 11; on any exception the method
            // returns an empty string.
            cal.set(Calendar.MONTH, position);
            // The name follows the device locale, so month 0 gives "Jan" only in an English
            // locale.
            SimpleDateFormat monthDate = new SimpleDateFormat("MMM", Locale.getDefault());
            monthDate.setCalendar(cal);

            return monthDate.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests it and
     * returns false, and the answer comes to onRequestPermissionsResult with request code 115,
     * where it should be passed to onLocationPermissionResult.
     */
    public static boolean checkLocationPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 115);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 115);
        }
        return false;
    }

    public static String formatCompactDate(String date) {
        // Splits after the fourth character: "123456" becomes "1234 - 56". Inputs shorter than
        // four characters throw StringIndexOutOfBoundsException.
        return date.substring(0, 4) + " - " + date.substring(4);
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static String formatDateTimeDisplay(String dateString) {
        try {
            // An empty string is returned as is. A null input throws, is caught, and null is
            // returned.
            if (dateString.isEmpty()) {return dateString;}
            // The UTC stamp is shown in device time: "… 05:05:00" on a +4 device shows as the
            // month abbreviation, two-digit day and year, then " - 09:05". Text that cannot be
            // parsed shows the current time, because parseUtcCalendar falls back to now.
            Calendar calendar = parseUtcCalendar(dateString);
            return getMonthAbbreviation(calendar.get(Calendar.MONTH)) + " " + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
                    + " " + calendar.get(Calendar.YEAR) +" - "
                    + padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":" + padTwoDigits(calendar.get(Calendar.MINUTE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String formatTime(String dateString) {
        try {
            if (dateString.isEmpty()) {return dateString;}
            // Same parsing and device-time shift as formatDateTimeDisplay, but only HH:mm, with
            // the hour in 24-hour form.
            Calendar calendar = parseUtcCalendar(dateString);
            return padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":" + padTwoDigits(calendar.get(Calendar.MINUTE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static boolean validateFutureTime(Context context, String serverStampedDate) {
        try {
            Calendar selectedCal = parseUtcCalendar(serverStampedDate);
            Calendar currentCal = Calendar.getInstance();
            // Setting the zone does not change the instant held, so the comparison is in epoch
            // milliseconds. A moment before now shows a toast and returns false; an equal or later
            // moment returns true, as does any exception.
            currentCal.setTimeZone(getUtcTimeZone());
            if (currentCal.getTimeInMillis() > selectedCal.getTimeInMillis()) {
                ToastUtils.showToast(context, R.string.txt_select_f_time);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static View getViewRoot(Activity activity) {
        // Returns null if the layout has no view_root; showNoInternet then has no anchor for its
        // snackbar.
        return getContentRootView(activity).findViewById(R.id.view_root);
    }

    private static View getContentRootView(Activity a) {
        return a.findViewById(android.R.id.content).getRootView();
    }

    public static AlertDialogBuilder createLocationOffDialog(Activity activity) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setTitle(R.string.txt_location_off);
        alertDialogBuilder.setMessage(R.string.txt_loc_off);
        alertDialogBuilder.build();
        // The dialog is built and shown before any listener is attached; callers such as
        // requestLocation set it on the returned builder afterwards.
        alertDialogBuilder.show();
        return alertDialogBuilder;
    }


    public static String getCurrencySymbol(Context context) {
        // Compares the stored user's country with "UAE", ignoring case; any other value, including
        // null, selects txt_bhd_symbol.
        return context.getString("UAE".equalsIgnoreCase(getCurrentUser(context).getCountry()) ? R.string.txt_uae_symbol : R.string.txt_bhd_symbol);
    }

    public static AppUser getCurrentUser(Context context) {
        return new AppPreferences(context).getUser();
    }

    public static Gson createGson() {
        return new GsonBuilder().create();
    }

    public static int getColorCompat(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is both available and connected; a missing
        // ConnectivityManager gives false.
        return cm != null && (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected());
    }

    public static boolean isAbuDhabiCode(String code) {
        // Case-insensitive, and a null code returns false rather than throwing.
        return "AUH".equalsIgnoreCase(code);
    }

    public static void syncDeviceToken(final Context context) {
        try {
            final AppPreferences ps = new AppPreferences(context);
            String token = ps.getPushToken();
            // A stored token is sent again on every call. With none stored, a token is fetched
            // asynchronously from Firebase Instance ID, trimmed, and sent from the success
            // callback. A null from getPushToken throws, which is caught.
            if (token.isEmpty()) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>(){
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = trimOrEmpty(instanceIdResult.getToken());
                        updateDeviceToken(context, ps, token);
                    }
                });
            } else {
                updateDeviceToken(context, ps, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildDeviceDetails(Context context) {
        String deviceDetails = "";
        try {
            JSONObject detailsJson = new JSONObject();
            detailsJson.put("device_id", getAndroidId(context));
            detailsJson.put("device_model", Build.MODEL);
            detailsJson.put("device_brand", Build.BRAND);
            // JSONObject serialises the Locale through its toString, giving a string such as
            // "en_US".
            detailsJson.put("device_country", Locale.getDefault());
            detailsJson.put("device_os_v", Build.VERSION.RELEASE);
            detailsJson.put("package_name", context.getPackageName());
            // The details go in as a JSON string nested inside the outer request, not as an
            // object; any failure returns an empty string.
            deviceDetails = detailsJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceDetails;
    }

    public static void logoutUser(Activity activity) {
        try {
            // Favourites and preferences are cleared before login opens, so the next session
            // starts empty. No task-clearing flags are set, so only this activity finishes and
            // others left in the back stack stay.
            new FavHandler(activity).deleteAll();
            new AppPreferences(activity).clear();
            activity.startActivity(new Intent(activity, ActLogin.class));
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
