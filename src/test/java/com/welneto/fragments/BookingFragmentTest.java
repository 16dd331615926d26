/*
 * Drives the booking flow end to end against a local test server from `TestSupport`. Each test
 * signs in and gets a real cost estimate from "getPickupCost", then opens `ActNavigation` with the
 * extras that home passes. It then clicks through goods types, helpers, the installer, packing,
 * floors and the lift, receiver contacts and card payment. Totals are checked against the
 * estimate's own charges, and the created trips through `ConfirmationFragment` and the server.
 * `controller` and `activity` are replaced by every `open`, so the helper methods always act on
 * the latest screen; the book-later test starts from `ActHome` with a fixed reverse geocoder.
 */
package com.welneto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;
import com.daddyservice.hellopickup.R;
import com.dravovex.android.scrollablennumberpicker.IdResources;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telr.mobile.sdk.activty.WebviewActivity;
import com.welneto.TestSupport;
import com.welneto.activities.ActHome;
import com.welneto.activities.ActNavigation;
import com.welneto.activities.ActPayment;
import com.welneto.models.CostEstimate;
import com.welneto.models.Drop;
import com.welneto.models.LocationObj;
import com.welneto.models.Trip;
import com.welneto.server.ApiServer;
import com.welneto.utils.AppUtils;
import com.welneto.views.ProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.github.dvegasa.arcpointer.ArcPointer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {

    /**
     * NEAR gives an estimate below the minimum-rate distance and FAR one above it (asserted in the
     * totals test); the drop charges depend on that.
     */
    private static final double[] NEAR = {25.2048, 55.2708};
    private static final double[] FAR = {25.3463, 55.4209};
    /**
     * The app's own Gson setup is used, so estimates and trips serialise exactly as the app reads
     * them.
     */
    private final Gson gson = AppUtils.createGson();
    private ApiServer server;
    private ActivityController<ActNavigation> controller;
    private ActNavigation activity;

    /** Home's reverse geocoding: every point is a Dubai street. */
    @Implements(Geocoder.class)
    public static class DubaiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Financial Centre Road");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server starts before sign-in, because `signIn` talks to it.
        server = TestSupport.startServer();
        TestSupport.signIn(server, "971500000001");
        TestSupport.installPlayServicesAndGrantLocation();
    }

    @After
    public void tearDown() {
        // Stopping the server per test lets the next `startServer` begin with no trips left over.
        server.stop();
    }

    /** Opens booking details with the extras HomeFragment.onResult gives, the server's estimate. */
    private CostEstimate open(String date, int vehicleType, double[]... points) throws Exception {
        CostEstimate sent = new CostEstimate();
        sent.setPickupType(vehicleType);
        sent.setPickupAddress("Dubai Mall");
        // The pickup is fixed at these coordinates, which the confirmation map test compares with
        // its marker and circle.
        sent.setPickupLat(25.1972);
        sent.setPickupLong(55.2744);
        List<Drop> drops = new ArrayList<>();
        for (double[] point : points) {
            Drop drop = new Drop();
            drop.setDropLat(point[0]);
            drop.setDropLong(point[1]);
            drops.add(drop);
        }
        sent.setDrops(drops);
        // The posted request is the same object later passed as "location", so the screen gets
        // both the request with its drops and the server's estimate.
        CostEstimate estimate = TestSupport.post("getPickupCost", gson.toJson(sent)).getData().getCostEstimate();
        open(new Intent(RuntimeEnvironment.getApplication(), ActNavigation.class).putExtra("estimate", estimate)
                .putExtra("p_date", date).putExtra("p_when", "NOW").putExtra("location", sent)
                .putExtra("v_type", vehicleType).putExtra("type", 2).putExtra("title", R.string.txt_book_detail));
        // Tests compute the expected totals from this returned estimate, the same charges the
        // screen received.
        return estimate;
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(ActNavigation.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Formats the current time with the app's date format in UTC, the same form home puts in
     * "p_date".
     */
    private static String now() {
        SimpleDateFormat format = AppUtils.createDateFormat();
        format.setTimeZone(AppUtils.getUtcTimeZone());
        return format.format(new Date());
    }

    private static void idle() {
        // `idle()` runs only tasks that are already due; the clock does not advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // Several ids are all clicked first, and the posted work is run once afterwards.
        idle();
    }

    private void chooseGoods(int position) {
        click(R.id.view_qty);
        // The goods picker is a `BottomSheet` whose grid is reached by the library's own view id;
        // the position also serves as the item id.
        GridView types = ((BottomSheet) ShadowDialog.getLatestDialog()).findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        types.performItemClick(null, position, position);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void assertTotal(float expected) {
        // `Math.round` on the float total gives an int, so for example 152.6 is shown as "Total
        // AED 153".
        assertEquals("Total AED " + Math.round(expected), text(R.id.txt_amt));
    }

    private Trip waitForTrip() throws Exception {
        // Booking completes asynchronously, so the test polls until the container holds
        // `ConfirmationFragment` and then reads its "trip" argument.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof ConfirmationFragment);
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_container).getArguments().getParcelable("trip");
    }

    /** Picks, in the system picker the contact sheet opens, a contact of the contacts provider. */
    private static void pickContact(Activity host, Dialog sheet) {
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
                cursor.addRow(new Object[]{" Sara Khan ", "0501234567"});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        sheet.findViewById(R.id.btn_add).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        // The add button must start a phone-contact pick, which is recognised by its MIME type.
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The picked contact is only applied after the sheet's OK button is pressed.
        sheet.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Test
    public void detailsShowLabelsGoodsTypesAndFloorWithLiftPrompt() throws Exception {
        // A fixed 2030 date keeps the date part of the pickup-time label stable; only that prefix
        // is checked.
        CostEstimate estimate = open("2030-01-01 10:00:00", 1, FAR);
        assertEquals("Booking Details", activity.getSupportActionBar().getTitle());
        assertEquals("Distance: " + estimate.getDistanceKm() + "km", text(R.id.txt_distance));
        assertEquals("Vehicle type: 3 Ton", text(R.id.txt_v_type));
        assertTrue(text(R.id.txt_time).startsWith("Pickup time: Jan 01 2030 - "));

        View installer = activity.findViewById(R.id.view_installer);
        // Goods position 1 shows the installer option; choosing position 2 after selecting the
        // installer must hide it and clear its selection.
        chooseGoods(1);
        assertEquals("Home Appliances", text(R.id.txt_type));
        assertEquals(View.VISIBLE, installer.getVisibility());
        click(R.id.view_installer);
        chooseGoods(2);
        assertEquals("Boxes and Cartons", text(R.id.txt_type));
        assertEquals(View.GONE, installer.getVisibility());
        assertFalse(installer.isSelected());

        View lift = activity.findViewById(R.id.view_lift);
        // The floor number picker's increase button triggers the lift question. A no answer shows
        // the lift-charge notice and leaves `view_lift` visible but unselected.
        click(IdResources.button_increase);
        assertEquals(activity.getString(R.string.txt_lift_facility), alert());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.txt_lift_charge), alert());
        assertEquals(View.VISIBLE, lift.getVisibility());
        assertFalse(lift.isSelected());
        // Going back down hides the lift option; stepping up again and answering yes selects it.
        click(IdResources.button_decrease);
        assertEquals(View.GONE, lift.getVisibility());
        click(IdResources.button_increase);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(lift.isSelected());
    }

    @Test
    public void totalAddsHelpersInstallerPackingExtraDropsAndDiscount() throws Exception {
        CostEstimate c = open(now(), 0, NEAR);
        // The distance is below the minimum-rate distance, so the plain helper and installer
        // charges apply.
        assertTrue(c.getDistanceKm() < c.getMinRateDistance());
        assertTotal(c.getMovingCostEstimate());
        chooseGoods(0);
        // Helper one, the installer and packing are all added.
        click(R.id.img_helper_one, R.id.view_installer, R.id.view_packing);
        assertTotal(c.getMovingCostEstimate() + c.getHelperCharge() + c.getInstallerCharge() + c.getPackagingCost());
        // Helper two replaces helper one with twice the helper charge, and a second packing click
        // removes packing again.
        click(R.id.img_helper_two, R.id.view_packing);
        assertTotal(c.getMovingCostEstimate() + 2 * c.getHelperCharge() + c.getInstallerCharge());
        // Goods position 3 drops the installer charge from the total, while the two helpers stay.
        chooseGoods(3);
        assertTotal(c.getMovingCostEstimate() + 2 * c.getHelperCharge());

        c = open(now(), 1, FAR);
        // Above the minimum-rate distance, the "Above" helper and installer charges are used
        // instead.
        assertTrue(c.getDistanceKm() > c.getMinRateDistance());
        chooseGoods(1);
        click(R.id.img_helper_two, R.id.view_installer);
        assertTotal(c.getMovingCostEstimate() + 2 * c.getHelperAboveCharge() + c.getInstallerAboveCharge());

        // Three drops mean two extra drops. Each adds its location, helper and installer charge on
        // top of the "Above" helper and installer charges.
        c = open(now(), 0, NEAR, FAR, NEAR);
        chooseGoods(0);
        click(R.id.img_helper_one, R.id.view_installer);
        float extraDrop = c.getAdLocationCharge() + c.getAdHelperCharge() + c.getAdInstallerCharge();
        assertTotal(c.getMovingCostEstimate() + c.getHelperAboveCharge() + c.getInstallerAboveCharge() + 2 * extraDrop);

        // A discount of 10 is injected into the estimate's JSON and the same three-drop intent is
        // reopened. With only packing chosen, each extra drop adds just its location charge. The
        // discount is taken as a percentage, so a total of 300 shows 270.
        JsonObject discounted = gson.toJsonTree(c).getAsJsonObject();
        discounted.addProperty("discount", 10);
        open(activity.getIntent().putExtra("estimate", gson.fromJson(discounted, CostEstimate.class)));
        click(R.id.view_packing);
        float total = c.getMovingCostEstimate() + c.getPackagingCost() + 2 * c.getAdLocationCharge();
        assertTotal(total - total * 10 / 100);
    }

    @Test
    public void receiverContactForOneDropIsCheckedOrPickedFromContacts() throws Exception {
        open(now(), 0, NEAR);
        assertEquals("Add receiver contact", text(R.id.txt_contact));
        click(R.id.view_r_contact);
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText name = sheet.findViewById(R.id.edt_name);
        EditText number = sheet.findViewById(R.id.edt_no);
        // Each row holds a name, a number and the expected error string's resource name; a name
        // containing "contact" means the error shows on the number field.
        String[][] checks = {{"", "", "txt_enter_name"}, {"Al", "", "txt_short_name"}, {"Al1", "", "text_name_invalid"},
                {"Ali", "", "txt_enter_contact_no"}, {"Ali", "12", "txt_enter_valid_rev_contact"}};
        for (String[] check : checks) {
            name.setText(check[0]);
            number.setText(check[1]);
            sheet.findViewById(R.id.btn_ok).performClick();
            TextInputLayout failed = sheet.findViewById(check[2].contains("contact") ? R.id.input_no : R.id.input_name);
            // `getIdentifier` resolves the string resource by its name, so the rows can hold names
            // instead of ids.
            int expected = activity.getResources().getIdentifier(check[2], "string", activity.getPackageName());
            assertEquals(activity.getString(expected), failed.getError().toString());
        }
        pickContact(activity, sheet);
        assertEquals("Sara Khan", name.getText().toString());
        assertEquals("0501234567", number.getText().toString());
        // A valid pick closes the sheet and changes the label from "Add" to "Change".
        assertFalse(sheet.isShowing());
        assertEquals("Change receiver contact", text(R.id.txt_contact));
    }

    @Test
    public void receiverContactsForSeveralDropsComeBackFromTheirScreen() throws Exception {
        // With two drops the contacts are edited on a separate `ActNavigation` screen, which is
        // started from the returned request intent.
        open(now(), 0, NEAR, FAR);
        assertEquals("Add receiver contacts", text(R.id.txt_contact));
        click(R.id.view_r_contact);
        Intent request = shadowOf(activity).getNextStartedActivity();
        ActNavigation contacts = Robolectric.buildActivity(ActNavigation.class, request).setup().get();
        assertEquals("Receiver Contacts", contacts.getSupportActionBar().getTitle());
        RecyclerView list = contacts.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The update button on row 1 opens the same contact sheet for that drop.
        list.getChildAt(1).findViewById(R.id.txt_update).performClick();
        idle();
        pickContact(contacts, ShadowDialog.getLatestDialog());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.txt_contact)).getText().toString().endsWith(": Sara Khan / 0501234567"));
        contacts.findViewById(R.id.btn_confirm).performClick();
        // The contacts screen's own result code and intent are handed back, as the system would
        // after confirm.
        shadowOf(activity).receiveResult(request, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("Change receiver contacts", text(R.id.txt_contact));
        chooseGoods(0);
        click(R.id.btn_right);
        Trip trip = waitForTrip();
        // Only the edited drop carries a receiver contact; the untouched one stays null.
        assertNull(trip.getDrops().get(0).getRevContact());
        assertEquals("0501234567", trip.getDrops().get(1).getRevContact().getContactNo());
    }

    @Test
    public void bookNowWithCashWaitsUntilADriverAccepts() throws Exception {
        open(now(), 0, NEAR, FAR);
        chooseGoods(2);
        click(R.id.btn_right);
        Trip trip = waitForTrip();
        assertEquals("Boxes and Cartons", trip.getGoodsType());
        // No payment option is clicked, so the booking is cash.
        assertTrue(trip.isCashModePay());
        Fragment confirmation = activity.getSupportFragmentManager().findFragmentById(R.id.view_container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) confirmation.getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        TestSupport.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        LatLng pickup = new LatLng(25.1972, 55.2744);
        assertEquals(pickup, map[0].getMarkers().get(0).getPosition());
        assertEquals(pickup, map[0].getCircles().get(0).getCenter());
        ArcPointer arc = activity.findViewById(R.id.arc_pointer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 simulated seconds the waiting arc must show part-way progress, between 0.2 and
        // 0.7.
        assertTrue(arc.getValue() > 0.2f && arc.getValue() < 0.7f);

        // The broadcasts are sent only after a pause and resume cycle, so the screen must still
        // receive them in the resumed state.
        controller.pause().resume();
        // A trip whose id differs by one must be ignored, leaving the screen open.
        Trip other = gson.fromJson("{id:" + (trip.getId() + 1) + "}", Trip.class);
        activity.sendBroadcast(new Intent("trip_accepted_action").putExtra("trip", other));
        idle();
        assertFalse(activity.isFinishing());
        // The server accepts the real trip and returns it under data.trip. Broadcasting it
        // finishes the screen and opens type 4 for that trip id.
        Trip accepted = gson.fromJson(server.acceptTrip(trip.getId()).getAsJsonObject("data").get("trip"), Trip.class);
        activity.sendBroadcast(new Intent("trip_accepted_action").putExtra("trip", accepted));
        idle();
        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, detail.getIntExtra("type", 0));
        assertEquals(trip.getId(), ((Trip) detail.getParcelableExtra("trip")).getId());
    }

    /** The Telr screen the app starts answers, ActPayment keeps its status, the result comes back. */
    private void pay() {
        click(R.id.btn_right);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Only `create()` runs on the Telr screen; its start of `ActPayment` is replayed so
        // `ActPayment` records the status, and its result goes back to the booking screen.
        WebviewActivity telr = Robolectric.buildActivity(WebviewActivity.class, request).create().get();
        Robolectric.buildActivity(ActPayment.class, shadowOf(telr).getNextStartedActivity()).create();
        shadowOf(activity).receiveResult(request, shadowOf(telr).getResultCode(), shadowOf(telr).getResultIntent());
        idle();
    }

    @Test
    public void cardPaymentBooksOnlyWhenAuthorisedThenNoTruckAlert() throws Exception {
        open(now(), 0, NEAR);
        chooseGoods(0);
        click(R.id.view_wallet);
        pay();
        // Without `setNextAuthorised`, the payment comes back unauthorised and the booking screen
        // stays.
        assertEquals("Payment was not authorised", alert());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof BookingFragment);

        // The given reference must end up as the trip's transaction reference.
        WebviewActivity.setNextAuthorised("TR-5521");
        pay();
        Trip trip = waitForTrip();
        assertEquals("TR-5521", trip.getTransRef());
        assertFalse(trip.isCashModePay());
        // After 20 seconds there is no alert yet; after 31 the no-truck alert is shown, so it
        // fires in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(activity.getString(R.string.txt_no_truck), alert());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the no-truck alert returns `RESULT_OK` and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardPaymentLeftWithBackDoesNotBookOnAnEarlierAuthorisedStatus() throws Exception {
        open(now(), 0, NEAR);
        chooseGoods(0);
        click(R.id.view_wallet);
        // The first booking is authorised, so a paid status with this reference already exists.
        WebviewActivity.setNextAuthorised("TR-7781-AUTH");
        pay();
        assertEquals("TR-7781-AUTH", waitForTrip().getTransRef());

        open(now(), 0, FAR);
        chooseGoods(1);
        click(R.id.view_wallet, R.id.btn_right);
        // The second payment is cancelled straight from the payment screen without running Telr.
        // No progress dialog may appear, the screen stays on booking, and the server must still
        // list just one trip.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof BookingFragment);
        assertEquals(1, TestSupport.post("myTrips?page=1", "{}").getData().getTrips().size());
    }

    /** Picks a day and a time in the pickers home's "book later" opens. */
    private static void pickLater(ActHome home, Calendar day, int hour) {
        // The left button on home opens a date picker, and confirming it opens a time picker.
        home.findViewById(R.id.btn_left).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    @Config(shadows = DubaiGeocoder.class)
    public void bookLaterFromHomeRefusesAPastTimeAndBooksAFutureOne() throws Exception {
        // Home starts at the pickup coordinates; the shadow geocoder fills the pickup label, which
        // the test polls for.
        Location here = new Location("gps");
        here.setLatitude(25.1972);
        here.setLongitude(55.2744);
        ActHome home = Robolectric.buildActivity(ActHome.class, new Intent(RuntimeEnvironment.getApplication(), ActHome.class)
                .putExtra("location", here)).setup().get();
        TestSupport.waitFor(() -> ((TextView) home.findViewById(R.id.txt_p_loc)).length() > 0);
        // The drop picker's result is faked with a place at NEAR.
        home.findViewById(R.id.view_drop).performClick();
        LocationObj place = new LocationObj();
        place.setPrimaryTxt("Burj Khalifa");
        place.setLatLng(new LatLng(NEAR[0], NEAR[1]));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("location", place));
        idle();

        // Today at 00:00 is in the past, so a toast is shown and nothing is started.
        pickLater(home, Calendar.getInstance(), 0);
        assertEquals(home.getString(R.string.txt_select_f_time), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        tomorrow.set(Calendar.MINUTE, 0);
        // The seconds are zeroed because the time picker sets only the hour and minute, and
        // "p_date" is compared to the second.
        tomorrow.set(Calendar.SECOND, 0);
        pickLater(home, tomorrow, 12);
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent booking = shadowOf(home).getNextStartedActivity();
        assertEquals("LATER", booking.getStringExtra("p_when"));
        SimpleDateFormat utc = AppUtils.createDateFormat();
        utc.setTimeZone(AppUtils.getUtcTimeZone());
        // The chosen local time is sent in "p_date" formatted in UTC.
        assertEquals(utc.format(tomorrow.getTime()), booking.getStringExtra("p_date"));

        open(booking);
        chooseGoods(0);
        click(R.id.btn_right);
        // A later booking ends on the later-booking message instead of the confirmation screen.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(home.getString(R.string.txt_later_msg), alert());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Fragment before = home.getSupportFragmentManager().findFragmentById(R.id.view_container);
        // Handing the booking screen's result back to home must replace home's container fragment.
        shadowOf(home).receiveResult(booking, shadowOf(activity).getResultCode(), null);
        assertNotSame(before, home.getSupportFragmentManager().findFragmentById(R.id.view_container));
    }
}
