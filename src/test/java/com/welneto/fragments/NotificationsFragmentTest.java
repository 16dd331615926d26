/*
 * Checks the notifications tab of ActNavigation. With no active network it shows an offline empty
 * state with a retry button; back online, retry loads the real empty state. After bookings create
 * notifications, the list loads a first page of ten and fetches the next page when scrolled to its
 * end. Opening and booking go through TripListFragmentTest's helpers against the ApiServer started
 * in setUp.
 */
package com.welneto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.TestSupport;
import com.welneto.activities.ActNavigation;
import com.welneto.server.ApiServer;
import com.welneto.utils.TabResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "971500000027");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offlineRetriesThenShowsEmptyStateAndPagesIn() throws Exception {
        Intent intent = new Intent().putExtra("type", ActNavigation.TYPE_NOTIFICATIONS);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored later. Setting null makes the app see no active
        // connection when it opens.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActNavigation activity = TripListFragmentTest.open(intent);
        View empty = activity.findViewById(R.id.view_empty);
        TextView title = activity.findViewById(R.id.txt_e_title);
        TextView button = activity.findViewById(R.id.btn_empty_add);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.txt_net_out), title.getText().toString());
        assertEquals(activity.getString(R.string.txt_retry), button.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        button.performClick();
        // Retry with the network back replaces the offline title with the notifications empty
        // title. Entries 1 and 2 of notificationsEmptyIds are the title and body texts checked
        // here.
        TestSupport.waitFor(() -> activity.getString(TabResourceIds.notificationsEmptyIds[1]).equals(title.getText().toString()));
        assertEquals(activity.getString(TabResourceIds.notificationsEmptyIds[2]),
                ((TextView) activity.findViewById(R.id.txt_empty)).getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The retry button hides once a load succeeds.
        assertEquals(View.GONE, button.getVisibility());

        for (int i = 0; i < 12; i++) TripListFragmentTest.book("NOW", "");
        ActNavigation again = TripListFragmentTest.open(intent);
        RecyclerView list = again.findViewById(R.id.list_view);
        // The first page holds ten of the twelve notifications. settle then confirms that no
        // second page arrives until the list is scrolled.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        TripListFragmentTest.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.txt_item);
        assertTrue(first.getText().toString().startsWith("Trip #1012 booked"));
        list.scrollToPosition(9);
        // Scrolling to the last row of the first page triggers the next page, which brings in the
        // remaining two.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, again.findViewById(R.id.view_empty).getVisibility());
    }
}
