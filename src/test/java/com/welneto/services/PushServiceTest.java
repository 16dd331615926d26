/*
 * Tests PushService by building the intent a push would arrive in and starting the service through
 * Robolectric. In the first test a type 2 booking screen is put into its wait with onTripCreated.
 * An acceptance push for a different trip must leave that screen alone, while the push for its own
 * trip must finish it, open the type 4 trip detail with the driver filled in, and post no
 * notification. The second test has no screen waiting and checks that pushes then become
 * notifications whose tap opens ActHome with the trip or notifications screen stacked above it.
 */
package com.welneto.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.daddyservice.hellopickup.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welneto.MApplication;
import com.welneto.TestSupport;
import com.welneto.activities.ActHome;
import com.welneto.activities.ActNavigation;
import com.welneto.models.CostEstimate;
import com.welneto.models.Trip;
import com.welneto.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * The closing brace is left off on purpose: callers add "}" or further fields plus "}" to
     * finish the JSON.
     */
    private static final String ROUTE = "{\"pickupType\":0,\"pickupLat\":25.2048,\"pickupLong\":55.2708,"
            + "\"pickupAddress\":\"Deira\",\"drops\":[{\"dropLat\":25.08,\"dropLong\":55.14,\"dropAddress\":\"Marina\"}]";

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.installPlayServicesAndGrantLocation();
        TestSupport.signIn(server, "971500000008");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Books an immediate Furniture pickup on ROUTE and returns the trip from the server's answer.
     */
    private Trip book() throws Exception {
        return TestSupport.post("createBooking", ROUTE + ",\"goodsType\":\"Furniture\",\"pickupWhen\":\"NOW\"}")
                .getData().getTrip();
    }

    /** What the platform does with a push: starts the service with the message's fields as extras. */
    private void deliver(JsonObject push) {
        // The Firebase messaging action, so the intent looks like the one the platform uses to
        // start the service.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (Map.Entry<String, JsonElement> e : push.entrySet()) {
            // Every value is turned into a string extra. getAsString throws on a nested object or
            // array, so only flat pushes can be delivered this way.
            intent.putExtra(e.getKey(), e.getValue().getAsString());
        }
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void acceptedTripMovesTheWaitingScreenToTheTripDetail() throws Exception {
        CostEstimate estimate = TestSupport.post("getPickupCost", ROUTE + "}").getData().getCostEstimate();
        // The estimate is passed as both the estimate and the location extras, and the title is a
        // string resource id.
        Intent booking = new Intent(app, ActNavigation.class).putExtra("type", 2).putExtra("estimate", estimate)
                .putExtra("location", estimate).putExtra("p_when", "NOW").putExtra("p_date", "")
                .putExtra("title", R.string.txt_book_detail);
        ActNavigation activity = Robolectric.buildActivity(ActNavigation.class, booking).setup().get();
        Trip trip = book();
        // A second booking whose acceptance serves as the push the waiting screen must ignore.
        Trip other = book();
        Bundle bundle = new Bundle();
        bundle.putParcelable("trip", trip);
        // Starts the wait for this trip. The test then waits until a receiver for
        // trip_accepted_action is registered and the application reports that a confirmation is
        // active.
        activity.onTripCreated(bundle);
        TestSupport.waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent("trip_accepted_action")).isEmpty());
        assertTrue(((MApplication) app).isConfirmationActive());

        deliver(server.acceptTrip(other.getId()).getAsJsonObject("push"));
        // Waiting for the broadcast and then idling the main looper makes sure the receiver has
        // already run before the test asserts that nothing happened.
        TestSupport.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("another trip's acceptance leaves the wait", activity.isFinishing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        deliver(server.acceptTrip(trip.getId()).getAsJsonObject("push"));
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Type 4 is the trip detail screen, built below from this same intent to check the trip id
        // and the driver's name.
        assertEquals(4, detail.getIntExtra("type", 0));
        ActNavigation screen = Robolectric.buildActivity(ActNavigation.class, detail).setup().get();
        assertEquals("#" + trip.getId(), ((TextView) screen.findViewById(R.id.txt_trip_id)).getText().toString());
        Trip accepted = detail.getParcelableExtra("trip");
        assertEquals(accepted.getDriver().getName(), ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(1, accepted.getLeadStatus());
        // An acceptance that the waiting screen handles must not also post a notification.
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void otherMessagesPostANotificationThatOpensTheirTrip() throws Exception {
        Trip trip = book();
        JsonObject push = server.acceptTrip(trip.getId()).getAsJsonObject("push");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        deliver(push);
        // The same kind of acceptance push, with no screen waiting, must produce exactly one
        // notification.
        TestSupport.waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(push.get("title").getAsString(), shadowOf(shown).getContentTitle().toString());
        assertEquals(push.get("message").getAsString(), shadowOf(shown).getContentText().toString());
        // The notification's intent holds a back stack: ActHome at index 0, and at index 1 the
        // screen that the push's type selects.
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(ActHome.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(4, opens[1].getIntExtra("type", 0));
        assertEquals(trip.getId(), ((Trip) opens[1].getParcelableExtra("trip")).getId());

        // An offer carries no trip, so its notification opens the notifications list.
        JsonObject offer = new JsonObject();
        offer.addProperty("type", "offer");
        offer.addProperty("title", "Weekend offer");
        offer.addProperty("message", "10% off");
        deliver(offer);
        // The wait is on the title because the offer's notification is expected to become the
        // first one listed.
        TestSupport.waitFor(() -> "Weekend offer".equals(shadowOf(shadowOf(manager).getAllNotifications().get(0))
                .getContentTitle().toString()));
        Intent[] saved = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntents();
        assertEquals(ActNavigation.TYPE_NOTIFICATIONS, saved[1].getIntExtra("type", -1));
    }
}
