/*
 * First step of sign-in: the user picks a country and enters a mobile number, and submitNumber
 * posts it as the "login" request through ApiRequestTask. The answer arrives in onResult. Success
 * hands the extras Bundle to AppUtils.startVerify, error code 404 opens ActReg with the same
 * Bundle, and any other failure is shown as a toast. The extras are rebuilt just before each
 * request is sent, so onResult sees the city and local number of the latest submission.
 */
package com.welneto.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daddyservice.hellopickup.R;
import com.welneto.models.ApiResult;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Number entry, the start of sign-in. A known number goes on to ActVerify, a new one to ActReg.
 */
public class ActLogin extends AppCompatActivity implements View.OnClickListener, ApiRequestTask.ResponseListener {

    /**
     * The server answers an unknown number with this error code.
     */
    private static final int ERROR_UNKNOWN_NUMBER = 404;

    private View rootView;
    private TextView txtCode;
    private EditText edtMobileNo;
    private ImageView imgCountry;
    /**
     * 0 UAE, 1 Bahrain: the index AppUtils.showCountryFlag and getFullPhoneNumber take.
     */
    private int city;
    /**
     * Built in submitNumber and read in onResult; it holds "city" and the number as typed, without
     * the country prefix.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        rootView = findViewById(R.id.view_root);
        txtCode = findViewById(R.id.txt_code);
        imgCountry = findViewById(R.id.img_country);
        edtMobileNo = findViewById(R.id.edt_mobile_no);
        // city starts at 0, so the first country's flag and code show until another is picked.
        AppUtils.showCountryFlag(city, imgCountry, txtCode);
        AppUtils.setClickListeners(this, findViewById(R.id.view_country), findViewById(R.id.btn_submit));
    }

    private void chooseCountry() {
        AppUtils.createAlertBuilder(this)
                .setItems(R.array.array_country, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row of array_country, so that array's order must
                        // match the indices showCountryFlag and getFullPhoneNumber take.
                        city = which;
                        AppUtils.showCountryFlag(city, imgCountry, txtCode);
                    }
                })
                .show();
    }

    private void submitNumber() {
        try {
            String contactNo = edtMobileNo.getText().toString().trim();
            // The text is trimmed, so an all-spaces number counts as empty and no request is sent.
            if (contactNo.isEmpty()) {
                AppUtils.showSnackbar(rootView, R.string.txt_enter_mobile);
            } else if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showNoInternet(rootView);
            } else {
                extras = new Bundle();
                extras.putInt("city", city);
                extras.putString("contactNo", contactNo);

                JSONObject requestJson = new JSONObject();
                // The server gets the number with the country prefix added by getFullPhoneNumber,
                // while the Bundle keeps the local digits.
                requestJson.put("contactNo", AppUtils.getFullPhoneNumber(city, contactNo));
                ApiRequestTask requestTask = new ApiRequestTask(this);
                requestTask.setListener(this);
                requestTask.sendJson("login", requestJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String from, ApiResult result) {
        if (result.isSuccess()) {
            AppUtils.startVerify(this, extras, result);
        } else if (ERROR_UNKNOWN_NUMBER == result.getErrorCode()) {
            startActivity(new Intent(this, ActReg.class).putExtras(extras));
        } else {
            ToastUtils.showMessage(this, result.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the country row and the submit button get this listener, so any other click is a
        // submit.
        if (R.id.view_country == v.getId()) {
            chooseCountry();
        } else {
            submitNumber();
        }
    }
}
