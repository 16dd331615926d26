/*
 * Checks the one-time code for a user id passed in the intent. loadUserInfo reads the id, number
 * and country from the extras. Verify sends the code and id to "verifyOTP", and resend sends the
 * id to "resendOTP" through a separate listener. A successful verification stores the user, the
 * logged-in flag and the token in AppPreferences, then restarts ActStart in a new task so its
 * routing now sees a logged-in user.
 */
package com.welneto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daddyservice.hellopickup.R;
import com.welneto.models.ApiResult;
import com.welneto.models.AppUser;
import com.welneto.models.ModelData;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppPreferences;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ToastUtils;

import org.json.JSONObject;

public class ActVerify extends AppCompatActivity implements View.OnClickListener, ApiRequestTask.ResponseListener {

    private View rootView;
    private TextView txtCode;
    private EditText edtMobileNo;
    private EditText edtOtp;

    private ImageView imgCountry;
    /**
     * Read once from the extras and sent with every verify and resend request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verify);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        rootView = findViewById(R.id.view_root);
        txtCode = findViewById(R.id.txt_code);

        imgCountry = findViewById(R.id.img_country);
        edtMobileNo = findViewById(R.id.edt_mobile_no);
        edtOtp = findViewById(R.id.edt_otp);

        AppUtils.setClickListeners(this, new View[]{findViewById(R.id.btn_verify),
                findViewById(R.id.btn_resend), findViewById(R.id.txt_change)});
        loadUserInfo();
    }

    private void loadUserInfo() {
        // A missing bundle throws here and is only printed, leaving the fields empty and userId
        // null.
        try {
            Bundle extras = getIntent().getExtras();
            userId = extras.getString("userId");
            int city = extras.getInt("city", 0);
            AppUtils.showCountryFlag(city, imgCountry, txtCode);
            edtMobileNo.setText(extras.getString("contactNo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verifyOtp() {
        try {
            String otp = edtOtp.getText().toString();
            // The code must have at least 6 characters and is not trimmed: "12345" is rejected,
            // while 6 or more characters are sent.
            if (otp.isEmpty() || otp.length() < 6) {
                AppUtils.showSnackbar(rootView, R.string.txt_enter_code);
            } else if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showNoInternet(rootView);
            } else {
                JSONObject requestJson = new JSONObject();
                requestJson.put("otp", otp);
                requestJson.put("userId", userId);
                ApiRequestTask requestTask = new ApiRequestTask(this);
                requestTask.setListener(this);
                requestTask.sendJson("verifyOTP", requestJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resendOtp() {
        try {
            if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showNoInternet(rootView);
            } else {
                JSONObject requestJson = new JSONObject();
                requestJson.put("userId", userId);
                ApiRequestTask requestTask = new ApiRequestTask(this);
                // A separate listener keeps resend responses out of onResult, which would treat
                // any success as a completed login.
                requestTask.setListener(new ResendCallback());
                requestTask.sendJson("resendOTP", requestJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String from, ApiResult result) {
        try {
            if (result.isSuccess()) {
                ModelData data = result.getData();
                AppUser appUser = data.getAppUser();
                // User, logged-in flag and token are all saved before ActStart is launched, which
                // reads the login state to route.
                AppPreferences preferences = new AppPreferences(this);
                preferences.saveUser(appUser);
                preferences.setLoggedIn();
                preferences.setAuthToken(data.getToken());
                // NEW_TASK with CLEAR_TASK drops the login and registration screens from the back
                // stack, so back cannot return to them.
                startActivity(new Intent(this, ActStart.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            } else ToastUtils.showMessage(this, result.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // btn_verify has no case of its own and is handled by default.
            switch (v.getId()) {
                case R.id.btn_resend:
                    resendOtp();
                    break;
                case R.id.txt_change:
                    // Tells the caller the user chose to change the number rather than finish
                    // verification.
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                default:
                    verifyOtp();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ResendCallback implements ApiRequestTask.ResponseListener {
        @Override
        public void onResult(String from, ApiResult result) {
            // The server message is shown whether the resend succeeded or failed.
            ToastUtils.showMessage(ActVerify.this, result.getMessage());
        }
    }

}
