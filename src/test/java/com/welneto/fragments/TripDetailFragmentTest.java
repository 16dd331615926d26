/*
 * Opens trip detail screens for trips in three states, created through TripListFragmentTest's
 * booking helper and the local ApiServer, and checks what each state shows and allows. A pending
 * later trip shows its details and can be rescheduled. An accepted trip shows the driver, live
 * tracking and a dial button. A closed trip asks for a rating before its invoice can be opened.
 * fetch reads trips back from the server so screen values are compared with server data, and
 * result reads the trip the screen hands back to its caller.
 */
package com.welneto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daddyservice.hellopickup.R;
import com.sylaria.sdk.core.Sylaria;
import com.sylaria.sdk.models.TrackingBuilder;
import com.welneto.TestSupport;
import com.welneto.activities.ActNavigation;
import com.welneto.models.Trip;
import com.welneto.server.ApiServer;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ResourceArrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TripDetailFragmentTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "971500000017");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans only the first page of myTrips and returns null when the id is not on it.
     */
    private static Trip fetch(int id) throws Exception {
        for (Trip trip : TestSupport.post("myTrips?page=1", "{}").getData().getTrips()) {
            if (trip.getId() == id) return trip;
        }
        return null;
    }

    private static ActNavigation open(int id) throws Exception {
        // Builds the intent the app uses for a trip and opens it through
        // TripListFragmentTest.open.
        return TripListFragmentTest.open(AppUtils.tripDetailIntent(RuntimeEnvironment.getApplication(), fetch(id)));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The trip the screen set as its result, read after an action that updates it.
     */
    private static Trip result(Activity activity) {
        return shadowOf(activity).getResultIntent().getParcelableExtra("trip");
    }

    /** Taps Reschedule and picks a day, then a time, as the user does. */
    private static void reschedule(Activity activity, Calendar day, int hour, int minute) {
        // The date dialog must be confirmed before the time dialog exists. Idling after each
        // confirm lets the next dialog, or the update request, start.
        activity.findViewById(R.id.btn_right).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsAPendingTripAndReschedulesItToALaterTime() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A LATER booking takes its pickup time as a UTC date-time string, here one day ahead of
        // now.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        int id = TripListFragmentTest.book("LATER", utc.format(tomorrow.getTime()));
        ActNavigation activity = open(id);
        Trip trip = fetch(id);

        // Pairs each view with the text it should show. Date, distance and cost come from the
        // fetched trip, so the screen's formatting of server values is what gets tested.
        int[] ids = {R.id.txt_trip_id, R.id.txt_type, R.id.txt_status, R.id.txt_start, R.id.txt_date,
                R.id.txt_distance, R.id.txt_goods_type, R.id.txt_total, R.id.txt_pay_mode, R.id.btn_left};
        String[] shown = {"#" + id, activity.getString(ResourceArrays.truckNameIds[0]), activity.getString(R.string.txt_pending),
                "Marina", AppUtils.formatDateTimeDisplay(trip.getPickupDate()), trip.getDistance() + " km",
                activity.getString(R.string.txt_goods_type) + " : Furniture",
                AppUtils.formatCurrencyFloat(activity, trip.getCostEstimate()), activity.getString(R.string.txt_cash),
                activity.getString(R.string.txt_cancel)};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(activity, ids[i]));
        // A pending trip shows no notes or rating section, and its map image stays on the
        // placeholder.
        assertEquals(View.GONE, activity.findViewById(R.id.view_notes).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_rating).getVisibility());
        ImageView map = activity.findViewById(R.id.img_map);
        assertEquals(R.drawable.ic_map_holder, shadowOf(map.getDrawable()).getCreatedFromResId());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_right).getVisibility());
        // Today at 00:00 is already past, so it is refused with a toast and the server's pickup
        // time stays the same.
        reschedule(activity, Calendar.getInstance(), 0, 0);
        assertEquals(activity.getString(R.string.txt_select_f_time), ShadowToast.getTextOfLatestToast());
        assertEquals(trip.getPickupDate(), fetch(id).getPickupDate());
        // Tomorrow at 10:30 is accepted, and the server, the result trip and the date text all
        // take the new time.
        reschedule(activity, tomorrow, 10, 30);
        TestSupport.waitFor(() -> shadowOf(activity).getResultIntent() != null);
        String moved = fetch(id).getPickupDate();
        assertNotEquals(trip.getPickupDate(), moved);
        assertEquals(moved, result(activity).getPickupDate());
        assertEquals(AppUtils.formatDateTimeDisplay(moved), text(activity, R.id.txt_date));
        assertTrue(AppUtils.formatDateTimeDisplay(moved).endsWith("10:30"));
    }

    @Test
    public void acceptedTripTracksLiveAndCallsTheDriver() throws Exception {
        int id = TripListFragmentTest.book("NOW", "");
        // The trip is accepted on the server before the screen opens, so the screen binds the
        // driver and vehicle.
        server.acceptTrip(id);
        ActNavigation activity = open(id);
        Trip trip = fetch(id);

        String phone = trip.getDriver().getContactNo();
        assertEquals(trip.getDriver().getName(), text(activity, R.id.txt_name));
        assertEquals(phone, text(activity.findViewById(R.id.view_d_detail), R.id.txt_contact));
        assertTrue(text(activity, R.id.txt_reg_no).endsWith(" : " + trip.getVehicleInfo().getRegNo()));
        assertEquals(activity.getString(R.string.txt_live_track), text(activity, R.id.btn_left));
        activity.findViewById(R.id.btn_left).performClick();
        // The tracking screen is started from the application context, so its intent is read from
        // the application's shadow, not the activity's.
        Intent tracking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sylaria.sdk.core.TrackingActivity", tracking.getComponent().getClassName());
        TrackingBuilder builder = tracking.getParcelableExtra(Sylaria.EXTRA_TRACKING);
        // The tracking marker is keyed by the trip id and uses the truck icon of type 0.
        assertEquals(String.valueOf(id), builder.getMarkerOption().getId());
        assertEquals(ResourceArrays.truckMarkerIds[0], builder.getMarkerOption().getIconMarker());

        activity.findViewById(R.id.btn_d_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with the driver's number rather than placing a call.
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void closedTripIsRatedAfterItsChecksAndOpensItsInvoice() throws Exception {
        int id = TripListFragmentTest.book("NOW", "");
        server.acceptTrip(id);
        server.closeTrip(id);
        ActNavigation activity = open(id);
        // A closed trip shows the review dialog as soon as it opens.
        Dialog review = ShadowDialog.getLatestDialog();
        RatingBar stars = review.findViewById(R.id.user_rating);
        EditText comment = review.findViewById(R.id.edt_comment);
        View submit = review.findViewById(R.id.btn_submit);

        submit.performClick();
        // Submitting without stars is refused first. With stars set, a comment as short as this
        // one is refused and the dialog stays up.
        assertEquals(activity.getString(R.string.txt_rating_empty), ShadowToast.getTextOfLatestToast());
        stars.setRating(4);
        comment.setText(" too short ");
        submit.performClick();
        assertEquals(activity.getString(R.string.txt_comment_short), ShadowToast.getTextOfLatestToast());
        assertTrue(review.isShowing());
        comment.setText("Careful with the sofa, thanks");
        submit.performClick();
        // A valid review closes the dialog and shows the rating and comment on the screen. It also
        // places them in the result trip and stores them on the server.
        assertFalse(review.isShowing());
        TestSupport.waitFor(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.user_rating)).getRating(), 0);
        assertEquals("Careful with the sofa, thanks", text(activity, R.id.txt_comment));
        assertEquals(4f, result(activity).getUserRating().getRating(), 0);
        assertEquals(4f, fetch(id).getUserRating().getRating(), 0);

        assertEquals(activity.getString(R.string.txt_mail_inv), text(activity, R.id.btn_left));
        activity.findViewById(R.id.btn_left).performClick();
        // The first invoice tap waits for the server before opening the PDF address, hence the
        // wait.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertTrue(tab.getDataString().endsWith("/invoices/" + id + ".pdf"));
        // With the server stopped, a second tap opens the same address straight away, so opening
        // it again needs no new server reply.
        server.stop();
        activity.findViewById(R.id.btn_left).performClick();
        assertEquals(tab.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
