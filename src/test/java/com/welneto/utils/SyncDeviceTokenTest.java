/*
 * Tests AppUtils.syncDeviceToken and ActHome's use of it. Starting the home screen must store the
 * install token from FirebaseInstanceId in AppPreferences and record it on the server for the
 * signed-in user. Offline, nothing is stored or sent. A token already stored is sent as it is.
 */
package com.welneto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welneto.TestSupport;
import com.welneto.activities.ActHome;
import com.welneto.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncDeviceTokenTest {

    private ApiServer server;
    private Application app;
    private AppPreferences preferences;
    /**
     * The key under which the server records this user's device token.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.installPlayServicesAndGrantLocation();
        TestSupport.signIn(server, "971500000018");
        preferences = new AppPreferences(app);
        userId = AppUtils.getCurrentUser(app).getUserId();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeSendsTheInstallTokenToTheServerAndStoresIt() throws Exception {
        Robolectric.buildActivity(ActHome.class).setup();
        // The stored push token is the empty string until a sync stores one, so a non-empty value
        // means the sync has finished.
        TestSupport.waitFor(() -> !preferences.getPushToken().isEmpty());
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, preferences.getPushToken());
        assertEquals(token, server.deviceToken(userId));
    }

    @Test
    public void storedTokenIsSentAgainAndNothingIsSentOffline() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppUtils.syncDeviceToken(app);
        // Runs anything the sync posted to the main thread before the test asserts that nothing
        // was stored or sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", preferences.getPushToken());
        assertNull(server.deviceToken(userId));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once a token is stored, that token is the one sent, not the Firebase one.
        preferences.setPushToken("stored-token");
        AppUtils.syncDeviceToken(app);
        TestSupport.waitFor(() -> server.deviceToken(userId) != null);
        assertEquals("stored-token", server.deviceToken(userId));
    }
}
