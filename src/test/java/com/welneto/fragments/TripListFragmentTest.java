/*
 * Robolectric tests of the trips list that ActNavigation shows for TYPE_TRIPS, run against a local
 * ApiServer that is started and signed in before every test. One test books 25 trips through the
 * API, scrolls the list to check that it grows a page at a time, taps a row, and feeds the detail
 * screen's result back so the row shows the changed trip. The other test cuts the network to check
 * the retry state, then restores it to check the empty state and its booking button. The helpers
 * book, open and settle are static, so they hold no per-test state.
 */
package com.welneto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.google.gson.Gson;
import com.welneto.TestSupport;
import com.welneto.activities.ActNavigation;
import com.welneto.models.Trip;
import com.welneto.server.ApiServer;
import com.welneto.utils.AppUtils;
import com.welneto.utils.TabResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripListFragmentTest {

    /**
     * Started in setUp and stopped in tearDown, so each test talks to a server of its own.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "971500000007");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Books a trip as BookingFragment posts it (a Trip as JSON); answers its id. */
    static int book(String when, String date) throws Exception {
        Gson gson = AppUtils.createGson();
        // Only the route is read from this JSON; the time, date and goods are set below. Gson's
        // fromJson accepts the unquoted names and single-quoted strings used here.
        Trip trip = gson.fromJson("{pickupType:0,pickupLat:25.2,pickupLong:55.27,pickupAddress:'Marina',"
                + "pickupLocation:'Dubai',drops:[{dropLat:25.1,dropLong:55.2,dropAddress:'JLT'}]}", Trip.class);
        trip.setPickupWhen(when);
        trip.setPickupDate(date);
        trip.setGoodsType("Furniture");
        // The id is read from the trip that the createBooking answer carries, not from the trip
        // that was sent.
        return TestSupport.post("createBooking", gson.toJson(trip)).getData().getTrip().getId();
    }

    static ActNavigation open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its fragment has sent
        // its first request by the time this returns.
        return Robolectric.buildActivity(ActNavigation.class, intent).setup().get();
    }

    /** Scrolls to the last row and lets any page it asks for come in. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // The last loaded row is shown, which is what makes the list ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    static void settle() throws Exception {
        // Gives background requests about half a second in ten steps. waitFor is given a condition
        // that is already true, so each call only lets its pending work run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            TestSupport.waitFor(() -> true);
        }
    }

    @Test
    public void pagesInAsTheListScrollsAndATappedRowTakesItsReturnedTrip() throws Exception {
        // 25 trips is two full pages and a short one: the row counts traced below are 10, then 20,
        // then 25, and still 25 once the list is exhausted.
        for (int i = 0; i < 25; i++) book("NOW", "");
        ActNavigation activity = open(new Intent().putExtra("type", ActNavigation.TYPE_TRIPS));
        RecyclerView list = activity.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // A small scroll that stays away from the end must not load anything, so the count stays
        // at 10.
        list.scrollBy(0, 20);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(25, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(25, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        settle();
        // The first row is clicked after returning to the top, because getChildAt only reaches
        // rows that are currently laid out.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        Trip trip = detail.getParcelableExtra("trip");
        assertEquals(1025, trip.getId());

        ActNavigation detailScreen = open(detail);
        // The test expects btn_left on the detail screen to give the trip back cancelled; the wait
        // below lasts until that screen sets its result.
        detailScreen.findViewById(R.id.btn_left).performClick();
        TestSupport.waitFor(() -> shadowOf(detailScreen).getResultIntent() != null);
        // Hands the detail screen's result to the list activity under the same intent it was
        // started with, as the platform would.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, shadowOf(detailScreen).getResultIntent());
        settle();
        // Row 0 is read again after settling, so it reflects the trip returned in the result.
        TextView status = list.getChildAt(0).findViewById(R.id.txt_status);
        assertEquals(activity.getString(R.string.txt_cancelled), status.getText().toString());
    }

    @Test
    public void offlineListRetriesThenOffersBooking() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored later in the same test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the list shows its offline state instead of sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActNavigation activity = open(new Intent().putExtra("type", ActNavigation.TYPE_TRIPS));
        TextView title = activity.findViewById(R.id.txt_e_title);
        TextView button = activity.findViewById(R.id.btn_empty_add);
        assertEquals(activity.getString(R.string.txt_net_out), title.getText().toString());
        assertEquals(activity.getString(R.string.txt_retry), button.getText().toString());
        // Retrying while still offline must leave the offline title in place.
        button.performClick();
        assertEquals(activity.getString(R.string.txt_net_out), title.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        button.performClick();
        // This user booked nothing, so once a retry succeeds the list comes back empty and the
        // title becomes the one at index 1 of tripsEmptyIds.
        TestSupport.waitFor(() -> activity.getString(TabResourceIds.tripsEmptyIds[1]).equals(title.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_empty).getVisibility());
        assertEquals(activity.getString(R.string.txt_book_pickup), button.getText().toString());
        button.performClick();
        // When the list is empty, its button finishes the activity instead of retrying.
        assertTrue(activity.isFinishing());
    }
}
