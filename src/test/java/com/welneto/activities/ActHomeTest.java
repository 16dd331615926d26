/*
 * Checks a signed-in user's home screen: the name header, the seven menu rows and what each
 * starts, and switching between the profile and home fragments. Before each test, a fresh server
 * is started, a user is registered and stored under a UAE number, and Play services and location
 * permission are faked; the server is stopped afterwards. ActHome is built directly with a gps
 * Location extra whose coordinates are never set.
 */
package com.welneto.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.TestSupport;
import com.welneto.fragments.HomeFragment;
import com.welneto.fragments.ProfileFragment;
import com.welneto.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The h640dp qualifier makes the screen tall enough for the menu to lay out all seven rows, which
 * the index-based clicks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class ActHomeTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // signIn names the user Test User, which the header check expects.
        TestSupport.signIn(server, "971500000031");
        TestSupport.installPlayServicesAndGrantLocation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuItemsAndProfile() throws Exception {
        ActHome activity = Robolectric.buildActivity(ActHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActHome.class).putExtra("location", new Location("gps")))
                .setup().get();
        assertEquals("Test User", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView menu = activity.findViewById(R.id.list_menu);
        // Seven children means every row is laid out, so child indexes equal menu positions.
        assertEquals(7, menu.getChildCount());

        menu.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so each check reads only the
        // intent started by the click before it.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ActNavigation.class.getName(), next.getComponent().getClassName());
        assertEquals(ActNavigation.TYPE_TRIPS, next.getIntExtra("type", -1));
        menu.getChildAt(2).performClick();
        assertEquals(ActNavigation.TYPE_NOTIFICATIONS, shadow.getNextStartedActivity().getIntExtra("type", -1));
        menu.getChildAt(3).performClick();
        // Row 3 starts a wrapper intent, and the share itself is carried in its EXTRA_INTENT
        // extra.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.txt_invite_msg), share.getStringExtra(Intent.EXTRA_TEXT));
        menu.getChildAt(4).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.url_terms)), shadow.getNextStartedActivity().getData());
        menu.getChildAt(5).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.url_about)), shadow.getNextStartedActivity().getData());

        activity.findViewById(R.id.view_profile).performClick();
        // The switch to ProfileFragment lands later on the looper, so it is waited for. The return
        // through row 0 is then checked at once.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof ProfileFragment);
        menu.getChildAt(0).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof HomeFragment);
    }
}
