/*
 * Drives the sign-in screens one at a time: each activity is built by hand from the intent the
 * previous one started, after checking that the intent names the expected class. Each test gets
 * its own server, and material's snackbar manager is reset so an earlier test's snackbar can't
 * delay this one. Submissions reach the server in the background, so the helpers keep running the
 * looper until a started intent or toast appears. The tests cover a Bahrain number through
 * registration, OTP and home; a known UAE number with wrong and resent codes; registration field
 * checks and the Change links; and logout.
 */
package com.welneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.TestSupport;
import com.welneto.database.FavHandler;
import com.welneto.models.Favourite;
import com.welneto.server.ApiServer;
import com.welneto.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Sign-in as the user runs it: number entry, registration, OTP, and logout from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ActLoginTest {

    private ApiServer server;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.resetSnackbars();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) throws Exception {
        // Waits with peek, which leaves the intent in place, then takes it with get, so the next
        // call sees the following intent.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void toast(String message) throws Exception {
        // Only the latest toast is compared, so a later toast with other text would keep this
        // waiting until it times out.
        TestSupport.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void signedInAs(String contactNo) {
        assertTrue(prefs.isLoggedIn());
        assertEquals(contactNo, prefs.getUser().getContactNo());
        // A non-empty token shows that verifyOTP's token was stored, not just the user.
        assertFalse(prefs.getString("auth_token").isEmpty());
    }

    @Test
    public void newNumberRegistersVerifiesAndReachesHome() throws Exception {
        TestSupport.installPlayServicesAndGrantLocation();
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is on with a last known fix at 26.22, 50.58, which must reach ActHome's intent at
        // the end.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.22);
        fix.setLongitude(50.58);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ActStart start = Robolectric.buildActivity(ActStart.class).setup().get();
        // Advances virtual time so ActStart's delayed work runs and starts ActLogin before next()
        // looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActLogin login = open(ActLogin.class, next(start));
        // +971 is shown before any country is chosen.
        assertEquals("+971", text(login, R.id.txt_code));
        login.findViewById(R.id.btn_submit).performClick();
        TestSupport.assertSnackbar(login, R.string.txt_enter_mobile);
        // An empty number only shows the snackbar and starts nothing.
        assertNull(shadowOf(login).peekNextStartedActivity());

        login.findViewById(R.id.view_country).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("+973", text(login, R.id.txt_code));
        type(login, R.id.edt_mobile_no, "36001122");
        login.findViewById(R.id.btn_submit).performClick();

        Intent regIntent = next(login);
        // city carries the chosen country's list index, 1 here, and contactNo carries the local
        // number without its code.
        assertEquals(1, regIntent.getIntExtra("city", -1));
        assertEquals("36001122", regIntent.getStringExtra("contactNo"));
        ActReg reg = open(ActReg.class, regIntent);
        assertEquals("+973", text(reg, R.id.txt_code));
        assertEquals("36001122", text(reg, R.id.edt_mobile_no));
        type(reg, R.id.edt_f_name, "Sara");
        type(reg, R.id.edt_l_name, "Al-Khalifa");
        reg.findViewById(R.id.btn_register).performClick();

        Intent verifyIntent = next(reg);
        assertEquals(1, verifyIntent.getIntExtra("city", -1));
        assertEquals("36001122", verifyIntent.getStringExtra("contactNo"));
        ActVerify verify = open(ActVerify.class, verifyIntent);
        assertEquals("+973", text(verify, R.id.txt_code));
        // The server keys OTPs by the full number: 973 joined to 36001122.
        type(verify, R.id.edt_otp, server.lastOtp("97336001122"));
        verify.findViewById(R.id.btn_verify).performClick();

        Intent restart = next(verify);
        assertTrue(verify.isFinishing());
        // Verification finishes ActVerify and restarts ActStart with CLEAR_TASK. The stored user's
        // country follows the chosen code, BAHRAIN for +973.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        signedInAs("97336001122");
        assertEquals("BAHRAIN", prefs.getUser().getCountry());

        start = open(ActStart.class, restart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent homeIntent = next(start);
        // The last known fix set at the start arrives as ActHome's location extra.
        assertEquals(26.22, ((Location) homeIntent.getParcelableExtra("location")).getLatitude(), 1e-9);
        ActHome home = open(ActHome.class, homeIntent);
        assertEquals("Sara Al-Khalifa", text(home, R.id.txt_name));
    }

    @Test
    public void knownNumberVerifiesDirectlyAndRefusesAWrongOtp() throws Exception {
        // Registered through the API before the screen opens, so the server already knows this
        // number.
        TestSupport.post("register", new JSONObject().put("firstName", "Omar").put("lastName", "Said")
                .put("email", "").put("contactNo", "971501234567").put("country", "UAE").put("cust_type", 0).toString());
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        type(login, R.id.edt_mobile_no, "501234567");
        login.findViewById(R.id.btn_submit).performClick();

        Intent verifyIntent = next(login);
        // A known number skips ActReg. ActVerify gets city 0, the default +971 entry, and the
        // userId the server holds.
        assertEquals(0, verifyIntent.getIntExtra("city", -1));
        assertEquals("501234567", verifyIntent.getStringExtra("contactNo"));
        assertFalse(verifyIntent.getStringExtra("userId").isEmpty());
        ActVerify verify = open(ActVerify.class, verifyIntent);
        assertEquals("501234567", text(verify, R.id.edt_mobile_no));

        // Five digits are refused locally with a snackbar. Six wrong digits reach the server,
        // whose refusal shows as a toast, and nothing is stored.
        type(verify, R.id.edt_otp, "12345");
        verify.findViewById(R.id.btn_verify).performClick();
        TestSupport.assertSnackbar(verify, R.string.txt_enter_code);
        type(verify, R.id.edt_otp, "000000");
        verify.findViewById(R.id.btn_verify).performClick();
        toast("Invalid OTP");
        assertFalse(prefs.isLoggedIn());

        // The code before the resend is kept so the test can show that the resend replaced it. The
        // toast shows the number with + and its code.
        String sent = server.lastOtp("971501234567");
        verify.findViewById(R.id.btn_resend).performClick();
        toast("A new OTP has been sent to +971501234567");
        assertNotEquals(sent, server.lastOtp("971501234567"));
        assertNull(shadowOf(verify).peekNextStartedActivity());
        type(verify, R.id.edt_otp, server.lastOtp("971501234567"));
        verify.findViewById(R.id.btn_verify).performClick();
        assertEquals(ActStart.class.getName(), next(verify).getComponent().getClassName());
        signedInAs("971501234567");
    }

    @Test
    public void registrationChecksItsFieldsAndChangeGoesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActReg.class)
                .putExtra("city", 0).putExtra("contactNo", "509998877");
        ActReg reg = Robolectric.buildActivity(ActReg.class, intent).setup().get();
        // Each row gives the first name, last name, email and expected message id as text, parsed
        // back to int on use. Each row breaks one rule: an empty first name, Al at two letters,
        // Al1 with a digit, Li at two letters, and sara@ missing its domain.
        String[][] cases = {
                {"", "Khan", "", String.valueOf(R.string.txt_enter_f_name)},
                {"Al", "Khan", "", String.valueOf(R.string.txt_short_f_name)},
                {"Al1", "Khan", "", String.valueOf(R.string.text_name_invalid)},
                {"Sara", "Li", "", String.valueOf(R.string.txt_short_l_name)},
                {"Sara", "Khan", "sara@", String.valueOf(R.string.txt_enter_valid_email)},
        };
        for (String[] c : cases) {
            type(reg, R.id.edt_f_name, c[0]);
            type(reg, R.id.edt_l_name, c[1]);
            type(reg, R.id.edt_email, c[2]);
            reg.findViewById(R.id.btn_register).performClick();
            TestSupport.assertSnackbar(reg, Integer.parseInt(c[3]));
        }
        type(reg, R.id.edt_email, "");
        // Choosing the organisation option shows the company section, whose empty fields then
        // block registration.
        reg.findViewById(R.id.radio_org).performClick();
        assertTrue(reg.findViewById(R.id.view_company).isShown());
        reg.findViewById(R.id.btn_register).performClick();
        TestSupport.assertSnackbar(reg, R.string.txt_enter_company);
        type(reg, R.id.edt_c_name, "Dune Movers");
        type(reg, R.id.edt_c_address, "Al Quoz");
        // VAT 12 is refused; an empty VAT is accepted further down.
        type(reg, R.id.edt_vat, "12");
        reg.findViewById(R.id.btn_register).performClick();
        TestSupport.assertSnackbar(reg, R.string.txt_enter_valid_vat);
        assertNull(shadowOf(reg).peekNextStartedActivity());

        type(reg, R.id.edt_vat, "");
        reg.findViewById(R.id.btn_register).performClick();
        Intent verifyIntent = next(reg);
        ActVerify verify = open(ActVerify.class, verifyIntent);
        // Change on ActVerify finishes it with RESULT_CANCELED, and ActReg finishes too when it
        // receives that result.
        verify.findViewById(R.id.txt_change).performClick();
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(verify).getResultCode());
        // The result is delivered by hand with the same intent, because the two activities were
        // built separately.
        shadowOf(reg).receiveResult(verifyIntent, Activity.RESULT_CANCELED, null);
        assertTrue(reg.isFinishing());
        reg = Robolectric.buildActivity(ActReg.class, intent).setup().get();
        // A fresh ActReg's own Change link finishes it directly.
        reg.findViewById(R.id.txt_change).performClick();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void logoutFromTheMenuClearsFavouritesAndPrefsAndOpensLogin() throws Exception {
        TestSupport.signIn(server, "971507654321");
        TestSupport.installPlayServicesAndGrantLocation();
        FavHandler favourites = new FavHandler(RuntimeEnvironment.getApplication());
        // One favourite is stored so the test can show that logout empties the table.
        favourites.insertData(new Favourite(1L, "Home", "Al Nahda", "SHJ", 25.3, 55.37));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.2);
        location.setLongitude(55.27);
        ActHome home = Robolectric.buildActivity(ActHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActHome.class).putExtra("location", location)).setup().get();
        RecyclerView menu = home.findViewById(R.id.list_menu);
        // Without a height qualifier, only part of the menu is laid out. The logout row at
        // position 6 is scrolled into view, idled into place and looked up by adapter position.
        menu.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        menu.findViewHolderForAdapterPosition(6).itemView.performClick();

        assertEquals(ActLogin.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout finishes home and starts ActLogin. It clears favourites, the logged-in flag, the
        // token and the stored user details.
        assertTrue(favourites.getFavourites().isEmpty());
        assertFalse(prefs.isLoggedIn());
        assertTrue(prefs.getString("auth_token").isEmpty());
        assertTrue(prefs.getString("user_details").isEmpty());
    }
}
