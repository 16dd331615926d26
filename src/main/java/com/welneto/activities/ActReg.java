/*
 * Collects a new customer's name, optional email and, for organization accounts, company details,
 * checks them in a fixed order and posts them as JSON to the "register" endpoint. The phone number
 * and country index come from the launching intent in loadIntentData, which runs from onPostCreate
 * before any click can reach submitRegistration, so city and contactNo are set before use. The
 * radio group switches isOrganization and the company section together. A successful response
 * forwards the same extras and the result to AppUtils.startVerify, and a failure shows the
 * server's message.
 */
package com.welneto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daddyservice.hellopickup.R;
import com.welneto.models.ApiResult;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ToastUtils;
import com.welneto.utils.Validator;

import org.json.JSONObject;

public class ActReg extends AppCompatActivity implements View.OnClickListener, ApiRequestTask.ResponseListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Indexed by city, so 0 sends "UAE" and 1 sends "BAHRAIN" as the country field.
     */
    private static final String[] COUNTRIES = {"UAE", "BAHRAIN"};

    private View rootView, companyView;
    private TextView txtCode;
    private EditText edtMobileNo, edtFName;
    private EditText edtLName, edtEmail;
    private EditText edtCName, edtCAddress, edtVat;

    private ImageView imgCountry;
    /**
     * Country index from the intent, default 0; it picks the flag, the dialing code and the
     * COUNTRIES entry.
     */
    private int city;
    private String contactNo;
    /**
     * Kept so the same bundle can be handed on to verification after a successful registration.
     */
    private Bundle extras;
    /**
     * Starts false, so the company checks are skipped until the organization option is checked.
     */
    private boolean isOrganization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        rootView = findViewById(R.id.view_root);
        txtCode = findViewById(R.id.txt_code);

        imgCountry = findViewById(R.id.img_country);
        edtMobileNo = findViewById(R.id.edt_mobile_no);
        edtFName = findViewById(R.id.edt_f_name);
        edtLName = findViewById(R.id.edt_l_name);
        edtEmail = findViewById(R.id.edt_email);

        edtCName = findViewById(R.id.edt_c_name);
        edtCAddress = findViewById(R.id.edt_c_address);
        edtVat = findViewById(R.id.edt_vat);

        companyView = findViewById(R.id.view_company);

        RadioGroup radioGroup = findViewById(R.id.radio_grp);
        radioGroup.setOnCheckedChangeListener(this);

        AppUtils.setClickListeners(this, new View[]{findViewById(R.id.btn_register),
                findViewById(R.id.txt_change)});
        loadIntentData();
    }

    private void showError(int msgId) {
        AppUtils.showSnackbar(rootView, msgId);
    }

    private void loadIntentData() {
        extras = getIntent().getExtras();
        city = extras.getInt("city", 0);
        contactNo = extras.getString("contactNo");
        AppUtils.showCountryFlag(city, imgCountry, txtCode);
        edtMobileNo.setText(contactNo);
    }

    /**
     * Checks run in order and the first failure shows its snackbar and stops, so nothing is sent;
     * for example a first name "Al" gets the short-name error before the name pattern or any later
     * field is looked at.
     */
    private void submitRegistration() {
        try {
            String fName = edtFName.getText().toString().trim();
            String lName = edtLName.getText().toString().trim();
            String email = edtEmail.getText().toString().trim();
            String cName = edtCName.getText().toString().trim();
            String cAddress = edtCAddress.getText().toString().trim();
            String vatNo = edtVat.getText().toString().trim();

            // Each name must be non-empty, at least 3 characters after trimming, and pass
            // Validator.isValidName; a pattern failure falls through to the matching else branch
            // with text_name_invalid.
            if (fName.isEmpty()) {
                showError(R.string.txt_enter_f_name);
            } else if (fName.length() < 3) {
                showError(R.string.txt_short_f_name);
            } else if (Validator.isValidName(fName)) {
                if (lName.isEmpty()) {
                    showError(R.string.txt_enter_l_name);
                } else if (lName.length() < 3) {
                    showError(R.string.txt_short_l_name);
                } else if (Validator.isValidName(lName)) {
                    // Email is optional: an empty value passes and only a non-empty one is
                    // checked.
                    if (!email.isEmpty() && !Validator.isValidEmail(email)) {
                        showError(R.string.txt_enter_valid_email);
                    } else if (isOrganization && cName.isEmpty()) {
                        showError(R.string.txt_enter_company);
                    } else if (isOrganization && cAddress.isEmpty()) {
                        showError(R.string.txt_c_address);
                    } else if (isOrganization && !vatNo.isEmpty() && vatNo.length() < 3) {
                        showError(R.string.txt_enter_valid_vat);
                    } else if (!AppUtils.isNetworkAvailable(this)) {
                        AppUtils.showNoInternet(rootView);
                    } else {
                        // Company fields are sent whatever the account type; cust_type 1 marks an
                        // organization and 0 an individual.
                        JSONObject requestJson = new JSONObject();
                        requestJson.put("firstName", fName);
                        requestJson.put("lastName", lName);
                        requestJson.put("email", email);
                        // The number comes from the intent extra, not from edtMobileNo, so text
                        // typed in that field is not sent.
                        requestJson.put("contactNo", AppUtils.getFullPhoneNumber(city, contactNo));
                        requestJson.put("companyName", cName);
                        requestJson.put("companyAddress", cAddress);
                        requestJson.put("vatNo", vatNo);
                        requestJson.put("country", COUNTRIES[city]);
                        requestJson.put("cust_type", isOrganization ? 1 : 0);

                        ApiRequestTask requestTask = new ApiRequestTask(this);
                        requestTask.setListener(this);
                        requestTask.sendJson("register", requestJson);
                    }
                } else {
                    showError(R.string.text_name_invalid);
                }
            } else {
                showError(R.string.text_name_invalid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String from, ApiResult result) {
        try {
            if (result.isSuccess()) {
                AppUtils.startVerify(this, extras, result);
            } else {
                ToastUtils.showMessage(this, result.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 coming back cancelled closes this screen as well.
        if (requestCode == 111 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than radio_org counts as an individual and hides the company
        // fields.
        isOrganization = checkedId == R.id.radio_org;
        companyView.setVisibility(isOrganization ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The change text closes this screen; btn_register, the only other registered view,
        // submits.
        if (R.id.txt_change == v.getId()) {
            finish();
        } else {
            submitRegistration();
        }
    }

}
