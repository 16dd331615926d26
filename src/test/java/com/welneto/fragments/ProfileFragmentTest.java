/*
 * Exercises the profile screen reached from ActHome's menu entry: filling the form from the
 * signed-in user, saving edits to the server and the stored user, and the order in which invalid
 * input is refused. activity must be built before openProfile runs. update assumes that each tap
 * ends in a toast naming the first failing check.
 */
package com.welneto.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daddyservice.hellopickup.R;
import com.welneto.TestSupport;
import com.welneto.activities.ActHome;
import com.welneto.server.ApiServer;
import com.welneto.utils.AppPreferences;
import com.welneto.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private ApiServer server;
    private ActHome activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "971500000037");
        TestSupport.installPlayServicesAndGrantLocation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The switch from home happens after the click, so this waits until the container holds
     * ProfileFragment.
     */
    private void openProfile() throws Exception {
        activity.findViewById(R.id.view_profile).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.view_container)
                instanceof ProfileFragment);
    }

    private EditText field(int id) {
        return activity.findViewById(R.id.view_container).findViewById(id);
    }

    /**
     * Changes one field, taps update and expects the given refusal as the newest toast. Other
     * fields keep their earlier values, so each call reaches the next check in line.
     */
    private void update(int field, String value, int refusal) {
        field(field).setText(value);
        activity.findViewById(R.id.btn_update).performClick();
        assertEquals(activity.getString(refusal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedProfileIsStoredShownAndFilledNextTime() throws Exception {
        activity = Robolectric.buildActivity(ActHome.class).setup().get();
        openProfile();
        // The form is filled from the signed-in user that the app holds, including the contact
        // number used to sign in.
        assertEquals("Test", field(R.id.edt_f_name).getText().toString());
        assertEquals("User", field(R.id.edt_l_name).getText().toString());
        assertEquals("971500000037", field(R.id.edt_contact).getText().toString());
        assertEquals(activity.getString(R.string.txt_individual),
                ((TextView) activity.findViewById(R.id.txt_cust_type)).getText().toString());

        // Surrounding spaces in the first name are trimmed before saving: both the header text and
        // the reopened form show the name without them.
        field(R.id.edt_f_name).setText(" Sara ");
        field(R.id.edt_l_name).setText("Al-Hashimi");
        field(R.id.edt_email).setText("sara@example.com");
        activity.findViewById(R.id.btn_update).performClick();
        TextView name = activity.findViewById(R.id.txt_name);
        TestSupport.waitFor(() -> "Sara Al-Hashimi".equals(name.getText().toString()));
        // A successful save returns to HomeFragment and updates the stored user's email.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof HomeFragment);
        assertEquals("sara@example.com", AppUtils.getCurrentUser(activity).getEmail());

        openProfile();
        assertEquals("Sara", field(R.id.edt_f_name).getText().toString());
        assertEquals("Al-Hashimi", field(R.id.edt_l_name).getText().toString());
        assertEquals("sara@example.com", field(R.id.edt_email).getText().toString());
    }

    @Test
    public void checksRefuseInOrderAndSendNothing() throws Exception {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // Rewrites the stored user JSON to customer type 1 before the activity is built, so the
        // profile shows the company fields and applies their checks.
        preferences.putString("user_details", preferences.getString("user_details").replace("\"cust_type\":0", "\"cust_type\":1"));
        activity = Robolectric.buildActivity(ActHome.class).setup().get();
        openProfile();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_company).getVisibility());

        // VAT, email and last name start out invalid. As the first name is fixed, the later checks
        // then fail one after another.
        field(R.id.edt_vat).setText("12");
        field(R.id.edt_email).setText("sara@");
        field(R.id.edt_l_name).setText("Al");
        update(R.id.edt_f_name, " ", R.string.txt_enter_f_name);
        update(R.id.edt_f_name, "Al", R.string.txt_short_f_name);
        update(R.id.edt_f_name, "Sara2", R.string.text_name_invalid);
        update(R.id.edt_f_name, "Sara", R.string.txt_short_l_name);
        update(R.id.edt_l_name, "", R.string.txt_enter_l_name);
        update(R.id.edt_l_name, "Khan--Ali", R.string.text_name_invalid);
        update(R.id.edt_l_name, "Khan", R.string.txt_enter_valid_email);
        // An empty email is accepted, because the refusal that follows is for the company name.
        update(R.id.edt_email, "", R.string.txt_enter_company);
        update(R.id.edt_c_name, "Movers LLC", R.string.txt_enter_address);
        update(R.id.edt_c_address, "Deira, Dubai", R.string.txt_enter_valid_vat);
        TestSupport.waitFor(() -> true);
        // After every refusal the screen is still the profile and the stored first name is
        // unchanged, so no update reached the stored user.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof ProfileFragment);
        assertEquals("Test", AppUtils.getCurrentUser(activity).getFirstName());
    }
}
