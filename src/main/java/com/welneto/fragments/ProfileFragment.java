/*
 * Lets the user view and edit their profile, then sends the changes to the API. onViewCreated
 * binds the fields and the update button, then fills them from the stored current user; this also
 * sets isOrgUser and shows or hides the company section. submitProfile checks the fields in a
 * fixed order and shows only the first error it finds. When every check passes and the network is
 * up, it sends a JSON body to the update endpoint. On a successful reply the returned user data is
 * saved, the listener is notified, and the screen closes through a back press.
 */
package com.welneto.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.daddyservice.hellopickup.R;
import com.welneto.models.ApiResult;
import com.welneto.models.AppUser;
import com.welneto.utils.ApiRequestTask;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ToastUtils;
import com.welneto.utils.Validator;

import org.json.JSONObject;

public class ProfileFragment extends Fragment implements ApiRequestTask.ResponseListener {

    private Activity activity;
    private EditText firstNameEdit, lastNameEdit, contactEdit, emailEdit,
            companyNameEdit, companyAddressEdit, vatEdit;
    private TextView customerTypeText;
    private View companyLayout;

    private ProfileListener listener;
    /**
     * Set from the stored user in populateFields; it decides whether company name and address are
     * required on submit.
     */
    private boolean isOrgUser;

    private void showError(@StringRes int messageId) {
        ToastUtils.showToast(activity, messageId);
    }

    private void populateFields() {
        try {

            // Any exception in this block is caught and printed, which leaves the fields after the
            // failing step unfilled.
            AppUser user = AppUtils.getCurrentUser(activity);
            isOrgUser = user.isOrgUser();
            firstNameEdit.setText(user.getFirstName());
            lastNameEdit.setText(user.getLastName());
            emailEdit.setText(user.getEmail());
            contactEdit.setText(user.getContactNo());

            // The company fields below are filled even for individual users, whose company section
            // is hidden.
            companyLayout.setVisibility(isOrgUser ? View.VISIBLE : View.GONE);
            customerTypeText.setText(isOrgUser ? R.string.txt_business : R.string.txt_individual);
            companyNameEdit.setText(user.getCompanyName());
            companyAddressEdit.setText(user.getCompanyAddress());
            vatEdit.setText(user.getVatNo());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitProfile() {
        try {

            String firstName = firstNameEdit.getText().toString().trim();
            String lastName = lastNameEdit.getText().toString().trim();
            String email = emailEdit.getText().toString().trim();
            String companyName = companyNameEdit.getText().toString().trim();
            String companyAddress = companyAddressEdit.getText().toString().trim();
            String vatNo = vatEdit.getText().toString().trim();

            // Checks stop at the first failure, so one tap shows one message; e.g. the first name
            // "Al" gets the short-name error before its format is tested.
            if (firstName.isEmpty()) showError(R.string.txt_enter_f_name);
            else if (firstName.length() < 3) showError(R.string.txt_short_f_name);
            else if (!Validator.isValidName(firstName)) showError(R.string.text_name_invalid);
            else if (lastName.isEmpty()) showError(R.string.txt_enter_l_name);
            else if (lastName.length() < 3) showError(R.string.txt_short_l_name);
            else if (!Validator.isValidName(lastName)) showError(R.string.text_name_invalid);
            else if (!email.isEmpty() && !Validator.isValidEmail(email)) showError(R.string.txt_enter_valid_email);
            else if (isOrgUser && companyName.isEmpty()) showError(R.string.txt_enter_company);
            else if (isOrgUser && companyAddress.isEmpty()) showError(R.string.txt_enter_address);
            else if (!vatNo.isEmpty() && vatNo.length() < 3)
                showError(R.string.txt_enter_valid_vat);
            else if (!AppUtils.isNetworkAvailable(activity)) ToastUtils.showNoInternetToast(activity);
            else {

                // The body carries the six trimmed values below; the contact number is not among
                // them.
                JSONObject json = new JSONObject();
                json.put("firstName", firstName);
                json.put("lastName", lastName);
                json.put("email", email);
                json.put("companyName", companyName);
                json.put("companyAddress", companyAddress);
                json.put("vatNo", vatNo);

                ApiRequestTask task = new ApiRequestTask(activity);
                task.setListener(this);
                task.sendJson("update", json);
            }

        } catch (Exception ex) {
            // A JSONException from put, or any other error, ends here with only a printed stack
            // trace.
            ex.printStackTrace();
        }
    }

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String tag, ApiResult result) {
        try {
            // The server's message is shown whether the update succeeded or failed.
            ToastUtils.showMessage(activity, result.getMessage());
            if (result.isSuccess()) {
                // The returned user data is saved before the listener runs and the screen closes.
                AppUtils.saveUserData(activity, result);
                listener.onProfileSaved();
                activity.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.activity = getActivity();
        firstNameEdit = view.findViewById(R.id.edt_f_name);
        lastNameEdit = view.findViewById(R.id.edt_l_name);
        contactEdit = view.findViewById(R.id.edt_contact);
        emailEdit = view.findViewById(R.id.edt_email);
        customerTypeText = view.findViewById(R.id.txt_cust_type);
        companyNameEdit = view.findViewById(R.id.edt_c_name);
        companyAddressEdit = view.findViewById(R.id.edt_c_address);
        vatEdit = view.findViewById(R.id.edt_vat);
        companyLayout = view.findViewById(R.id.view_company);

        view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        populateFields();
    }

    public interface ProfileListener {
        void onProfileSaved();
    }
}
