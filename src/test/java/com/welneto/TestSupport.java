/*
 * Holds helpers the tests build on. startServer must run first, because post and signIn read the
 * api.base.url property it sets. signIn chains post calls and reads the OTP back from the server's
 * record. The snackbar helpers reach into material's SnackbarManager by reflection: one discards
 * its static instance, and the other pins the snackbar queued behind the shown one while the clock
 * runs. waitFor and assertSnackbar drive the paused main looper themselves, so tests call them
 * instead of idling by hand.
 */
package com.welneto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welneto.models.ApiResult;
import com.welneto.server.ApiServer;
import com.welneto.utils.AppPreferences;
import com.welneto.utils.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Shared by the tests: the server replacement on 127.0.0.1, a signed-in user, and waiting for the
 * app's background work (AsyncTasks, stand-in tasks) to reach the paused main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server replacement and points ApiRequestTask at it.
     */
    public static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start(0);
        // This is a JVM-wide property that outlives the test; each test's startServer overwrites
        // it with its own server's address.
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    /**
     * Material keeps the shown snackbar in a static manager; one left by an earlier test would
     * hold back the next test's snackbars, so each test starts with a fresh manager.
     */
    public static void resetSnackbars() throws Exception {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        // The field is static, so it is written with a null owner.
        manager.set(null, null);
    }

    /**
     * Lets the clock run until a snackbar with this text shows: one shown before it first has to
     * be dismissed. Until then material's manager holds the new one only weakly, and the app keeps
     * no reference to it, so a garbage collection meanwhile would drop it: it is held here.
     */
    public static void assertSnackbar(Activity activity, int stringId) throws Exception {
        // Taken before the looper runs, so the queued snackbar's callback stays strongly reachable
        // for the whole wait.
        Object queued = queuedSnackbar();
        String expected = activity.getString(stringId);
        // At most 50 steps of 100 ms, which is five seconds of virtual time. The check comes
        // before the first step, so a snackbar already on screen passes without moving the clock.
        for (int i = 0; i < 50 && !showsSnackbar(activity.getWindow().getDecorView(), expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!showsSnackbar(activity.getWindow().getDecorView(), expected)) {
            throw new AssertionError("no snackbar: " + expected);
        }
        // Keeps queued reachable up to this point; otherwise the runtime may treat the local as
        // dead once read and collect the snackbar mid-wait.
        Reference.reachabilityFence(queued);
    }

    private static Object queuedSnackbar() throws Exception {
        Class<?> type = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        // After resetSnackbars the manager is null, so the instance field read yields null through
        // field() instead of throwing.
        Object next = field(type, field(type, null, "snackbarManager"), "nextSnackbar");
        // nextSnackbar is null when nothing is waiting. Otherwise its callback field holds a
        // Reference whose referent is returned, and that referent may itself be null once
        // collected.
        return next == null ? null : ((Reference<?>) field(next.getClass(), next, "callback")).get();
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // With a null owner, a static field is read normally, but an instance field gives null
        // rather than an exception.
        return owner == null && !Modifier.isStatic(field.getModifiers()) ? null : field.get(owner);
    }

    private static boolean showsSnackbar(View view, String text) {
        // Matches on material's snackbar_text id alone, without checking visibility. A match with
        // other text returns false for that view, but the search goes on through its siblings.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSnackbar(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the condition holds, for up to thirty seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. idle() runs only tasks already due on the paused
        // looper, so delayed messages need the clock advanced separately.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Gives background threads real time to finish and post their results to the looper
            // before the next idle.
            Thread.sleep(20);
        }
    }

    /**
     * Posts a method to the server as the app does, with the stored token.
     */
    public static ApiResult post(String method, String json) throws Exception {
        // Sends the Authorization header even before a token is stored, as in signIn's register
        // call, using whatever AppPreferences returns for the missing key.
        Request request = new Request.Builder().url(System.getProperty("api.base.url") + method)
                .header("Authorization", "Bearer " + new AppPreferences(RuntimeEnvironment.getApplication()).getString("auth_token"))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Uses a new client per call and executes blocking on the calling thread. The reply is
        // parsed with the app's own Gson setup, so fields map as they do in the app.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return AppUtils.createGson().fromJson(body, ApiResult.class);
    }

    /**
     * Registers a new user on the server and stores it as signed in, as ActVerify does.
     */
    public static void signIn(ApiServer server, String contactNo) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("firstName", "Test");
        user.addProperty("lastName", "User");
        user.addProperty("email", "");
        user.addProperty("contactNo", contactNo);
        user.addProperty("country", "UAE");
        user.addProperty("cust_type", 0);
        // register answers with the new user's id, which verifyOTP needs together with the code.
        String userId = post("register", user.toString()).getData().getUserId();
        JsonObject verify = new JsonObject();
        verify.addProperty("userId", userId);
        // The code is read back from the server's record for this contact number, so the number
        // must be written exactly as it was registered.
        verify.addProperty("otp", server.lastOtp(contactNo));
        ApiResult result = post("verifyOTP", verify.toString());
        // Stores the user, the logged-in flag and the bearer token, which later post calls send.
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.saveUser(result.getData().getAppUser());
        preferences.setLoggedIn();
        preferences.setAuthToken(result.getData().getToken());
    }

    /**
     * What a device with Play services and a granted location permission has.
     */
    public static void installPlayServicesAndGrantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        // Only a package record is added under the Play services name, with the same package name
        // on its ApplicationInfo.
        info.packageName = "com.google.android.gms";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Granted for the current application; a test can take it back afterwards with
        // denyPermissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
